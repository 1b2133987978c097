package com.rallerel.blued.ui.feed.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramevo.android.activity.PreloadFragment;
import com.bramevo.android.activity.keyboardpage.KeyboardListenLinearLayout;
import com.bramevo.android.chat.listener.SingleSessionListener;
import com.bramevo.android.chat.model.SessionModel;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.similarity.view.PauseOnScrollListener;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.emoticon.model.EmoticonModel;
import com.rallerel.blued.emoticon.model.EmoticonPackageModel;
import com.rallerel.blued.emoticon.ui.EmoticonsIndicatorView;
import com.rallerel.blued.emoticon.ui.EmoticonsPageView;
import com.rallerel.blued.emoticon.ui.EmoticonsToolBarView;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.feed.model.FeedComment;
import com.rallerel.blued.ui.feed.model.SquareFeedExtra;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import unnamed.AppMode;
import unnamed.StatManager;
import unnamed.EmoticonManager;
import unnamed.EmoticonViewListener;
import unnamed.PushTokenApi;
import unnamed.FeedManager;
import unnamed.SquareFeedAdapter;
import unnamed.CommentManager;
import unnamed.FeedChangeManager;
import unnamed.FeedEventManager;
import unnamed.InputBarManager;
import unnamed.FeedUpdateManager;
import unnamed.SessionManager;
import unnamed.EmoticonSpanHelper;
import unnamed.UserManager;
import unnamed.DeviceUtils;
import unnamed.DialogUtils;
import unnamed.CacheUtils;
import unnamed.ImageUrlUtils;
import unnamed.StringUtils;
import unnamed.JsonCallback;
import unnamed.FeedPage;
import unnamed.DataPage;
import unnamed.ImageOptions;
import unnamed.UiHandler;
import unnamed.ToastUtils;
import unnamed.FragmentUtils;
import unnamed.KeyboardUtils;

public class SquareFeedFragment extends PreloadFragment implements FeedChangeManager.Listener,
        FeedEventManager.Listener, FeedUpdateManager.Listener, SingleSessionListener {
    private Context context;
    private LayoutInflater layoutInflater;
    private ListView listView;
    private View headerView;
    private View hintView;
    private NoDataAndLoadFailView noDataView;
    private RoundedImageView headerAvatar;
    private TextView msgNumText;
    private LinearLayout newFeedLayout;

    private RenrenPullToRefreshListView pullToRefreshListView;
    private SquareFeedAdapter feedAdapter;
    // Pauses image loading while the list flings, as the other list pages do; a host may hand in
    // its own listener through setScrollListener.
    private AbsListView.OnScrollListener scrollListener = new PauseOnScrollListener(false, true);

    private LinearLayout bottomEditView;
    private TextView sendButton;

    private Dialog loadingDialog;
    private ProgressBar progressBar;

    public KeyboardListenLinearLayout keyboardLayout;
    public EditText editView;
    public ImageView expressionButton;
    public View emoticonLayout;
    private EmoticonsPageView emoticonsPageView;
    private EmoticonsIndicatorView emoticonsIndicatorView;
    private EmoticonsToolBarView emoticonsToolBarView;
    private EmoticonSpanHelper emoticonSpanHelper;
    private View keyboardView;

    private boolean keyboardVisible;

    //时区
    private String timeZoneOffset;

    private static final int PAGE_SIZE = 12;
    private int pageSize = PAGE_SIZE;
    private int pageIndex;
    private boolean hasMore = true;
    private String feedType = "square";
    private String feedSource = "500";
    private String preMinTtid = "";
    private String responseJson;

    private TextWatcher textWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editView.getSelectionStart();
            editEnd = editView.getSelectionEnd();
            // The watcher is detached while it edits the text and reattached afterwards; otherwise
            // each delete would call afterTextChanged again from inside itself.
            editView.removeTextChangedListener(textWatcher);
            // Trims the text back to 256 characters by deleting one character just before the
            // cursor per pass and moving the cursor back with it, so the text the user just typed
            // or pasted is what gets dropped.
            while (s.length() > 256) {
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            editView.setSelection(editStart);
            editView.addTextChangedListener(textWatcher);
        }
    };

    @Override
    public void setupView(View rootView) {
        context = getActivity();

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.fragment_feed_list, null);
        rootLayout.addView(contentView);

        initViews();
        // Must run after initViews, because the emoticon layout, keyboard layout and edit field
        // are looked up there.
        bindPreloadViews(emoticonLayout, keyboardLayout, editView);
        initListeners();

        FeedEventManager.getInstance().registerListener(this);
        SessionManager.getInstance().registerListener(this);
        FeedUpdateManager.getInstance().registerListener(this);
        FeedChangeManager.getInstance().registerListener(this);

        FeedManager.getInstance().setCurrentTab(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void bindPreloadViews(View emoticonView, KeyboardListenLinearLayout layout, EditText editText) {
        super.bindKeyboardViews(emoticonView, layout, editText);
    }

    public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setNewFeedHintView(View hintView) {
        this.hintView = hintView;
    }

    @Override
    public void onDestroy() {
        // Unregisters the same four listeners registered in setupView; each registration in
        // setupView needs a matching call here.
        FeedEventManager.getInstance().unregisterListener(this);
        SessionManager.getInstance().unregisterListener(this);
        FeedUpdateManager.getInstance().unregisterListener(this);
        FeedChangeManager.getInstance().unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Redraws the list on resume so adapter changes made while the fragment was paused show
        // up.
        if (feedAdapter != null) {
            feedAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    public void hideInputBar() {
        // bottomEditView is null until setupView has run, so this may be called earlier without
        // effect.
        if (bottomEditView == null) {
            return;
        }
        if (bottomEditView.getVisibility() != View.GONE) {
            bottomEditView.setVisibility(View.GONE);
            emoticonLayout.setVisibility(View.GONE);
            InputBarManager.getInstance().setInputBarShowing(false);
        }
    }

    private void saveTimeZoneOffset() {
        Calendar cal = Calendar.getInstance();
        TimeZone zone = cal.getTimeZone();
        int n = zone.getRawOffset();
        // Raw offset is in milliseconds and excludes daylight saving; it is sent as whole seconds
        // in base 2. For UTC+8, 28,800,000 ms gives 28800 s, sent as "111000010000000". Negative
        // offsets come out as the 32-bit two's complement string.
        timeZoneOffset = Integer.toBinaryString(n / 1000);
    }

    private void initViews() {
        loadingDialog = DialogUtils.createLoadingDialog(context);
        progressBar = (ProgressBar) rootLayout.findViewById(R.id.progressBar);
        bottomEditView = (LinearLayout) rootLayout.findViewById(R.id.bottom_edit_view);
        sendButton = (TextView) rootLayout.findViewById(R.id.send_btn);
        layoutInflater = LayoutInflater.from(context);

        headerView = layoutInflater.inflate(R.layout.fragment_new_feed_header, null);
        noDataView = (NoDataAndLoadFailView) headerView.findViewById(R.id.view_nodata);
        headerAvatar = (RoundedImageView) headerView.findViewById(R.id.header_view);
        msgNumText = (TextView) headerView.findViewById(R.id.msg_num);
        newFeedLayout = (LinearLayout) headerView.findViewById(R.id.new_feed_linearLayout);

        pullToRefreshListView = (RenrenPullToRefreshListView) rootLayout.findViewById(R.id.list_view);
        pullToRefreshListView.setRefreshEnabled(true);

        keyboardLayout = (KeyboardListenLinearLayout) rootLayout.findViewById(R.id.keyboardRelativeLayout);
        editView = (EditText) rootLayout.findViewById(R.id.edit_view);
        expressionButton = (ImageView) rootLayout.findViewById(R.id.expression_btn);
        emoticonLayout = rootLayout.findViewById(R.id.emoticon_layout);

        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Both events are forwarded to the current listener.
                scrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        listView.setClipToPadding(false);
        listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_INSET);
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);

        feedAdapter = new SquareFeedAdapter(context, requestHost, listView, "1");
        // The header must be added before setAdapter; older Android versions throw if a header is
        // added after the adapter is set.
        listView.addHeaderView(headerView);
        listView.setAdapter(feedAdapter);

        pullToRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.startRefreshing();
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // timeZoneOffset is only set here, so it stays null until this task has run 100 ms
                // after setup, and a comment sent before then carries null.
                saveTimeZoneOffset();
            }
        }, 100);
        pullToRefreshListView.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                StatManager.getInstance().record("TND", System.currentTimeMillis(), null);
                pageIndex = 1;
                loadFeeds(false);
            }

            @Override
            public void onLoadMore() {
                StatManager.getInstance().record("TNU", System.currentTimeMillis(), null);
                // The page number is advanced before the request; the failure and empty-result
                // paths step it back, so pageIndex always ends up at the last page actually
                // loaded.
                pageIndex++;
                loadFeeds(false);
            }
        });

        emoticonSpanHelper = new EmoticonSpanHelper(context);
        List<EmoticonPackageModel> pg = new ArrayList<>();
        pg.add(EmoticonManager.getDefaultPackage());
        emoticonsPageView = (EmoticonsPageView) emoticonLayout.findViewById(R.id.view_epv);
        emoticonsIndicatorView = (EmoticonsIndicatorView) emoticonLayout.findViewById(R.id.view_eiv);
        emoticonsToolBarView = (EmoticonsToolBarView) emoticonLayout.findViewById(R.id.view_etv);
        emoticonsToolBarView.setModel(true);
        emoticonsToolBarView.setData(pg);
        emoticonsPageView.setData(pg);
        emoticonsPageView.setOnIndicatorListener(new EmoticonsPageView.OnIndicatorListener() {
            @Override
            public void onIndicatorInit(int pageCount) {
                emoticonsIndicatorView.initIndicator(pageCount);
            }

            @Override
            public void onIndicatorCountChanged(int itemPosition) {
                emoticonsIndicatorView.setIndicatorCount(itemPosition);
            }

            @Override
            public void onIndicatorSelected(int curPageIndex) {
                emoticonsIndicatorView.selectIndicator(curPageIndex);
            }

            @Override
            public void onIndicatorMoved(int oldPosition, int curPosition) {
                emoticonsIndicatorView.moveIndicator(oldPosition, curPosition);
            }
        });
        emoticonsPageView.setIViewListener(new EmoticonViewListener() {
            @Override
            public void onItemClick(EmoticonModel emoticonModel) {
                if (editView != null) {
                    editView.setFocusable(true);
                    editView.setFocusableInTouchMode(true);
                    editView.requestFocus();
                    // eventType 1 acts as a backspace by sending a delete key to the field,
                    // eventType 2 inserts nothing, and any other type inserts the emoticon span at
                    // the cursor.
                    if (emoticonModel.eventType == 1L) {
                        // delete key
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        editView.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    } else if (emoticonModel.eventType == 2L) {
                        // nothing is inserted for this event type
                    } else {
                        SpannableString spannableString = emoticonSpanHelper.getEmoticonSpan(emoticonModel.code);
                        editView.getText().insert(editView.getSelectionStart(), spannableString);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                emoticonsToolBarView.setToolBtnSelect(position);
            }
        });
        emoticonsToolBarView.setOnToolBarItemClickListener(new EmoticonsToolBarView.OnToolBarItemClickListener() {
            @Override
            public void onToolBarItemClick(int position) {
                emoticonsPageView.setPageSelect(position);
            }
        });

        keyboardView = rootLayout.findViewById(R.id.keyboard_view);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedNewsListFragment.show(context);
            }
        });
    }

    private void initListeners() {
        //表情
        expressionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEmoticonPanel();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editView.getText().toString();
                // Whitespace-only input is rejected, but the untrimmed text is what gets sent.
                if (!TextUtils.isEmpty(content.trim())) {
                    // The feed and the reply target come from the adapter's current selection; the
                    // comment is sent with timeZoneOffset as recorded by saveTimeZoneOffset.
                    PushTokenApi.sendFeedComment(context, commentCallback, feedAdapter.getSelectedFeedId(),
                            content, timeZoneOffset, "0", "", "",
                            feedAdapter.getReplyCommentId(), feedAdapter.getReplyUserId(),
                            feedAdapter.getReplyUserName(), requestHost);
                } else {
                    ToastUtils.showRes(R.string.feed_null);
                }
            }
        });
        editView.addTextChangedListener(textWatcher);
    }

    @Override
    public boolean onBackPressed() {
        // Hides the emoticon panel if it is open; false is returned in both branches.
        if (emoticonLayout != null && emoticonLayout.getVisibility() == View.VISIBLE) {
            emoticonLayout.setVisibility(View.GONE);
            return false;
        }
        return false;
    }

    /**
     * 网络请求
     */
    private void loadFeeds(boolean showProgress) {
        // Passing true forces a reload from the first page.
        if (showProgress) {
            pageIndex = 1;
        }
        // 设置当page==1下默认有更多数据
        if (pageIndex == 1) {
            // Page 1 always resets hasMore, so a pull-down refresh can load again after the end of
            // the list was reached.
            hasMore = true;
        }

        // Past the last page no request is made; the increment from onLoadMore is undone and both
        // refresh indicators are closed here, because onRequestFinish will not run.
        if (!hasMore && pageIndex != 1) {
            pageIndex--;
            ToastUtils.show((CharSequence) context.getResources().getString(R.string.common_nomore_data));
            pullToRefreshListView.onRefreshComplete();
            pullToRefreshListView.onLoadMoreComplete();
        } else {
            // The first page sends no list of loaded ids, only preMinTtid from the previous
            // response.
            if (pageIndex == 1) {
                PushTokenApi.getSquareFeeds(context, feedCallback, UserManager.getInstance().getUid(), feedType,
                        "" + pageIndex, "" + pageSize, "",
                        DeviceUtils.getLongitude(), DeviceUtils.getLatitude(), feedSource, "", preMinTtid, requestHost);
            } else {
                if (feedAdapter != null) {
                    // Later pages send the ids already in the adapter as ttid.
                    String ttid = feedAdapter.getLoadedFeedIds() + (StringUtils.isEmpty("") ? "" : ",") + "";
                    PushTokenApi.getSquareFeeds(context, feedCallback, UserManager.getInstance().getUid(), feedType,
                            "" + pageIndex, "" + pageSize,
                            "", DeviceUtils.getLongitude(), DeviceUtils.getLatitude(), feedSource, ttid, preMinTtid,
                            requestHost);
                }
            }
        }
    }


    // 网络请求回调
    /**
     * 列表请求
     */
    JsonCallback feedCallback = new JsonCallback<FeedPage<BluedIngSelfFeed, SquareFeedExtra>>(
            (new TypeToken<FeedPage<BluedIngSelfFeed, SquareFeedExtra>>() { }).getType()) {
        @Override
        public void onFailure(Throwable error, int statusCode, Object response) {
            onRequestFailure(error, statusCode, (String) response);
        }

        @Override
        protected FeedPage<BluedIngSelfFeed, SquareFeedExtra> parseResponse(String responseString) {
            // Keeps the raw response text so a successful first page can be cached verbatim; it is
            // overwritten by every parsed response.
            responseJson = responseString;
            return super.parseResponse(responseString);
        }

        @Override
        public void onRequestSuccess(FeedPage<BluedIngSelfFeed, SquareFeedExtra> result) {
            try {
                if (result != null && result.data != null && result.data.size() > 0) {
                    if (result.extra != null && !StringUtils.isEmpty(result.extra.pre_min_ttid)) {
                        preMinTtid = result.extra.pre_min_ttid;
                    }
                    noDataView.hideView();
                    // A full page means there may be more. With pageSize 12, a page of 12 keeps
                    // load-more on, a page of 7 turns it off.
                    if (result.data.size() >= pageSize) {
                        hasMore = true;
                        pullToRefreshListView.enableLoadMore();
                    } else {
                        hasMore = false;
                        pullToRefreshListView.disableLoadMore();
                    }
                    // The first page replaces the list and refreshes the cache; later pages are
                    // appended.
                    if (pageIndex == 1) {
                        // save cache
                        CacheUtils.putString("nearby_feed_data", responseJson);

                        feedAdapter.setData(result.data);
                    } else {
                        feedAdapter.addData(result.data); // list data append
                    }
                } else {
                    // An empty or missing result ends paging; the no-data view is shown only if
                    // the list is still empty.
                    hasMore = false;
                    pullToRefreshListView.disableLoadMore();
                    if (feedAdapter.getCount() == 0) {
                        noDataView.showNoData();
                        pullToRefreshListView.disableLoadMore();
                    }
                    // Undoes the increment from onLoadMore so the next attempt asks for the same
                    // page again.
                    if (pageIndex != 1) {
                        pageIndex--;
                    }
                    ToastUtils.show((CharSequence) (context.getResources().getString(R.string.common_nomore_data)));
                }
            } catch (Exception e) {
                // A parse or UI error shows the load-fail view only when nothing is listed yet,
                // and rolls the page back like an empty result.
                if (feedAdapter.getCount() == 0) {
                    noDataView.showLoadFail();
                    pullToRefreshListView.disableLoadMore();
                }
                e.printStackTrace();
                ToastUtils.show((CharSequence) context.getResources().getString(R.string.common_net_error));
                if (pageIndex != 1) {
                    pageIndex--;
                }
            }
        }

        @Override
        public void onRequestFailure(Throwable error, int statusCode, String content) {
            if (pageIndex != 1) {
                pageIndex--;
            }
            // The empty-list check and view changes are posted to the main handler rather than
            // done in place.
            UiHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (feedAdapter.getCount() == 0) {
                        noDataView.showLoadFail();
                        pullToRefreshListView.disableLoadMore();
                    }
                }
            });
            super.onRequestFailure(error, statusCode, content);
        }

        @Override
        public void onRequestFinish() {
            // Both indicators are closed because this callback serves both pull-down refresh and
            // load-more.
            pullToRefreshListView.onRefreshComplete();
            pullToRefreshListView.onLoadMoreComplete();
        }
    };

    /**
     * 评论
     * <p/>
     * 回复评论
     */
    JsonCallback commentCallback = new JsonCallback<DataPage<FeedComment>>(
            (new TypeToken<DataPage<FeedComment>>() { }).getType()) {
        @Override
        public void onRequestStart() {
            DialogUtils.showDialog(loadingDialog);
        }

        @Override
        public void onRequestSuccess(DataPage<FeedComment> result) {
            try {
                if (result != null && result.data != null && result.data.size() > 0) {
                    // Only the first returned comment is passed on to CommentManager.
                    FeedComment commentModel = result.data.get(0);
                    // add
                    CommentManager.getInstance().notifyCommentAdded(commentModel);
                    // On success the field is cleared and the input bar, emoticon panel and
                    // keyboard are closed, and the hint view comes back after 200 ms.
                    editView.setHint("");
                    editView.setText("");
                    ToastUtils.show((CharSequence) getString(R.string.send_successful));
                    KeyboardUtils.hideKeyboard(getActivity());

                    if (hintView != null) {
                        UiHandler.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hintView.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                    }
                    emoticonLayout.setVisibility(View.GONE);
                    bottomEditView.setVisibility(View.GONE);
                    InputBarManager.getInstance().setInputBarShowing(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show((CharSequence) context.getResources().getString(R.string.common_net_error));
            }
        }

        @Override
        public void onRequestFinish() {
            DialogUtils.dismissDialog(loadingDialog);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // Request code 0 returns the id of a feed in "feed_id" that is then taken off the
            // list.
            case 0: {
                if (data != null) {
                    String fid = null;
                    if (data != null) {
                        fid = data.getStringExtra("feed_id");
                    }
                    if (fid != null) {
                        removeFeed(fid);
                    }
                }
            }
            break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void removeFeed(String feedId) {
        if (feedAdapter != null) {
            feedAdapter.removeFeed(feedId);
        }
    }


    // SingleSessionListener
    @Override
    public void onSessionDataChanged(final SessionModel model) {
        // 新鲜事
        if (model.sessionId == 3) {
            UiHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main handler, and the views are touched only while the fragment
                    // is still active.
                    if (FragmentUtils.isActive(SquareFeedFragment.this)) {
                        if (model.noReadMsgCount > 0) {
                            newFeedLayout.setVisibility(View.VISIBLE);
                            ImageOptions mOptions = new ImageOptions();
                            mOptions.failImageRes = R.drawable.user_bg_round;
                            mOptions.loadingImageRes = R.drawable.user_bg_round;
                            headerAvatar.loadImage(ImageUrlUtils.getImageUrl(0, model.lastMsgFromAvatar),
                                    mOptions, null);

                            String msgNum = String.format(getResources().getString(R.string.msg_num),
                                    "" + model.noReadMsgCount);
                            msgNumText.setText(msgNum);
                        } else {
                            newFeedLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    // SingleSessionListener
    @Override
    public void onSessionRemoved(short mode, long sessionId) {
        // 新鲜事
        if (mode == 1 && sessionId == 3) {
            UiHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (FragmentUtils.isActive(SquareFeedFragment.this)) {
                        newFeedLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void clearNewMessageBadge() {
        newFeedLayout.setVisibility(View.GONE);
        // Hides the badge and clears session 3 directly, without posting to the main handler.
        SessionManager.getInstance().clearSession(3L);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // Keyboard events are ignored unless the square page is the current page.
        if (AppMode.currentPage != AppMode.squarePage) {
            return;
        }
        switch (state) {
            // State -3 is handled as the keyboard being shown: the input bar appears and the hint
            // view is hidden.
            case -3: // keyboard shown
                if(hintView != null){
                    hintView.setVisibility(View.GONE);
                }
                bottomEditView.setVisibility(View.VISIBLE);
                editView.requestFocus();
                keyboardView.setVisibility(View.VISIBLE);
                InputBarManager.getInstance().setInputBarShowing(true);
                // Touching the area over the keyboard closes the keyboard, the emoticon panel and
                // the input bar. Returning false lets the touch continue to other handlers.
                keyboardView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        KeyboardUtils.hideKeyboard(getActivity());
                        if (hintView != null) {
                            UiHandler.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hintView.setVisibility(View.VISIBLE);
                                }
                            }, 200);
                        }
                        emoticonLayout.setVisibility(View.GONE);
                        bottomEditView.setVisibility(View.GONE);
                        // The input bar flag is cleared 50 ms later, after the views above are
                        // already hidden.
                        UiHandler.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputBarManager.getInstance().setInputBarShowing(false);
                            }
                        }, 50);
                        return false;
                    }
                });
                keyboardVisible = true;
                break;
            // State -2 is handled as the keyboard being hidden. If the emoticon panel is open, the
            // input bar stays visible, since the user switched from keyboard to emoticons.
            case -2: // keyboard hidden
                if (emoticonLayout.getVisibility() != View.VISIBLE) {
                    bottomEditView.setVisibility(View.GONE);
                    keyboardView.setVisibility(View.GONE);
                    if (hintView != null) {
                        UiHandler.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hintView.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                    }

                    InputBarManager.getInstance().setInputBarShowing(false);
                } else {
                    if (hintView != null) {
                        hintView.setVisibility(View.GONE);
                    }
                }
                keyboardVisible = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onPanelDismiss() {
        hideInputBar();
    }

}
