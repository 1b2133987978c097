/*
 * Shows a paged list of nearby feed posts in a pull-to-refresh list, along with a reply bar that
 * has an emoticon panel and a header that shows unread feed notifications. loadRootView builds the
 * views, wires the click handlers and registers with several observers, and onDestroy unregisters
 * all of them. About 100 ms after setup, a refresh starts and the cached first page is shown while
 * the request runs. Pull-down and load-more both go through toLogic, which requests a page whose
 * result lands in dataCallBack; mPage and isHashData carry the paging state between the request
 * and its callback. The send button posts the edit box text as a comment, and commentaddCallBack
 * handles the result.
 */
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
import com.bramevo.android.http.BluedUIHttpResponse;
import com.bramevo.android.http.parser.BluedEntityA;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.bramevo.android.utils.AppInfo;
import com.bramevo.android.utils.AppMethods;
import com.bramevo.android.utils.CommonTools;
import com.bramevo.android.utils.KeyboardTool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.BluedConstant;
import com.rallerel.blued.R;
import com.rallerel.blued.dataCollect.DataCollectManager;
import com.rallerel.blued.emoticon.manager.EmotionManager;
import com.rallerel.blued.emoticon.model.EmoticonModel;
import com.rallerel.blued.emoticon.model.EmoticonPackageModel;
import com.rallerel.blued.emoticon.ui.EmoticonsIndicatorView;
import com.rallerel.blued.emoticon.ui.EmoticonsPageView;
import com.rallerel.blued.emoticon.ui.EmoticonsToolBarView;
import com.rallerel.blued.emoticon.ui.IViewStateListener;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.feed.adapter.HotFeedListAdapter;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.feed.model.FeedComment;
import com.rallerel.blued.ui.feed.observer.FeedDataObserver;
import com.rallerel.blued.ui.feed.observer.FeedKeyboardObserver;
import com.rallerel.blued.ui.find.observer.FeedDelDataObserver;
import com.rallerel.blued.ui.find.observer.FeedReplyObserver;
import com.rallerel.blued.ui.find.observer.NewFeedSynObserver;
import com.rallerel.blued.ui.home.HomeTabRefresh;
import com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4;
import com.rallerel.blued.ui.msg.customview.Emotion;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;
import com.bramevo.android.similarity.utils.FileCache;
import com.rallerel.blued.http.FeedHttpUtils;
import com.rallerel.blued.utils.AvatarUtils;
import com.rallerel.blued.utils.ImageUtils;
import com.rallerel.blued.utils.StringDealwith;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fragment for the nearby feed tab. It also listens for IM session changes, keyboard and reply
 * events, new-feed sync and home-tab refresh requests.
 */
public class NearbyFeedFragment extends PreloadFragment implements SingleSessionListener,
        FeedKeyboardObserver.IFeedKeyboardObserver, FeedDelDataObserver.IFeedDelDataObserver,
        NewFeedSynObserver.INewFeedObserver, HomeTabRefresh.TabRefreshListener {
    private LayoutInflater mInflater;
    private ListView mListView;
    private RenrenPullToRefreshListView mListViewWrapper;
    private HotFeedListAdapter mAdapter;
    private LinearLayout mHeaderLayout;
    private ProgressBar mProgressBar;
    private View mHeaderView;
    private RoundedImageView mLastHeader;
    private TextView mMsgNum;
    private Context mContext;
    /**
     * Current 1-based page number. It is incremented before a load-more request and decremented
     * again when that request fails, returns nothing, or is refused because no more data exists.
     */
    private int mPage;
    /**
     * Page size sent with each request. A reply with at least this many items is taken to mean
     * more pages may exist.
     */
    private int mSize = 10;
    /**
     * Set to false when the last page came back short. A later load-more is then refused without a
     * request, and a page-1 request resets it to true.
     */
    private boolean isHashData = true;
    private String filter = "nearby";
    private String distance = "500";
    private LinearLayout bottomEditView;
    public View emoticon_layout;
    public KeyboardListenLinearLayout keyboardLayout;
    public ImageView emotionBtn;
    /**
     * Time zone raw offset in seconds, written as a binary string by initData and sent with each
     * new comment.
     */
    private String gmt;
    public EditText editView;
    private TextView sendBtn;
    private Dialog loadingDialog;

    private boolean mKeyboardShow;
    private View keyboardView;
    /**
     * Raw body of the latest feed response, saved by parseData so the page-1 result can be written
     * to the cache unchanged.
     */
    private String content;

    @Override
    public void loadRootView(View rootView) {
        // mContext must be set before initView, because the views, adapter, dialog and Emotion are
        // all built from it.
        mContext = getActivity();
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.fragment_feed_list, null);
        ((ViewGroup) mRootView).addView(view);
        // 初始化本身的View
        initView();

        // 为基类的方法设此控件
        setSuperView(emoticon_layout, keyboardLayout, editView);
        viewClick();
        // Each registration made here has a matching unregister in onDestroy, so the fragment is
        // not kept alive by these observers.
        FeedDelDataObserver.getInstance().registorObserver(this);
        ChatHelperV4.getInstance().registerIMFeedCommentListener(this);
        NewFeedSynObserver.getInstance().registorObserver(this);
        FeedKeyboardObserver.getInstance().registorObserver(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The fragment registers for home-tab refreshes under "feed" only when it becomes visible;
        // onTabRefresh then triggers a pull-down refresh.
        if (isVisibleToUser) {
            HomeTabRefresh.registerTabRefresh("feed", this, this);
        }
    }

    private void setSuperView(View gv_emotion,
            KeyboardListenLinearLayout keyboardLayout, EditText editView) {
        super.initAllView(gv_emotion, keyboardLayout, editView);
    }

    @Override
    public void onDestroy() {
        // Releases every listener registered in loadRootView and setUserVisibleHint before the
        // base class tears down.
        FeedDelDataObserver.getInstance().unRegistorObserver(this);
        ChatHelperV4.getInstance().unregisterIMFeedCommentListener(this);
        NewFeedSynObserver.getInstance().unRegistorObserver(this);
        HomeTabRefresh.unregisterTabRefresh("feed", this, this);
        FeedKeyboardObserver.getInstance().unRegistorObserver(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (mAdapter != null) {
            // Redraws rows on return, so changes to feed items made while the fragment was paused
            // are shown.
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Hides the reply bar and emoticon panel and announces that reply mode has ended. The
     * notification is sent only when the bar was not already GONE, so repeated calls do not fire
     * duplicate events.
     */
    public void setBottomView() {

        if (bottomEditView != null) {
            if (bottomEditView.getVisibility() != View.GONE) {
                bottomEditView.setVisibility(View.GONE);
                emoticon_layout.setVisibility(View.GONE);
                FeedReplyObserver.getInstance().notifyObserver(false);
            }
        }

    }

    /**
     * Fills the list from the cached first page so content shows before the network reply arrives.
     * Malformed cached JSON is caught and ignored, and an empty or missing cache leaves the list
     * unchanged.
     */
    private void initData() {
        try {
            // This cache key is the same one that dataCallBack writes to when page 1 loads, so
            // each page-1 response becomes the next start's placeholder.
            String json = FileCache.read("nearby_feed_data");
            Gson gson = new Gson();
            BluedEntityA<BluedIngSelfFeed> bluedEntityA = gson.fromJson(
                    json,
                    new TypeToken<BluedEntityA<BluedIngSelfFeed>>() {
                    }.getType());
            if (bluedEntityA != null && bluedEntityA.data != null
                    && bluedEntityA.data.size() > 0) {
                mAdapter.setFeedItems(bluedEntityA.data);
                mListViewWrapper.showAutoLoadMore();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // For example, a +8 h zone has a raw offset of 28800000 ms, which is 28800 s, giving
        // "111000010000000". Negative offsets come out as 32-digit two's-complement strings.
        gmt = Integer.toBinaryString(Calendar.getInstance().getTimeZone()
                .getRawOffset() / 1000);
    }

    /**
     * Looks up all views and builds the adapter and emoticon panel. It then schedules the first
     * refresh and attaches the pull and click listeners that drive toLogic.
     */
    private void initView() {
        loadingDialog = CommonMethod.getLoadingDialog(mContext);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        bottomEditView = (LinearLayout) mRootView
                .findViewById(R.id.bottom_edit_view);
        sendBtn = (TextView) mRootView.findViewById(R.id.send_btn);
        mInflater = LayoutInflater.from(mContext);
        mHeaderView = mInflater.inflate(R.layout.fragment_new_feed_header,
                null);
        mLastHeader = (RoundedImageView) mHeaderView
                .findViewById(R.id.header_view);
        mMsgNum = (TextView) mHeaderView.findViewById(R.id.msg_num);
        mHeaderLayout = (LinearLayout) mHeaderView.findViewById(R.id.new_feed_linearLayout);
        mListViewWrapper = (RenrenPullToRefreshListView) mRootView.findViewById(R.id.list_view);
        mListViewWrapper.setRefreshEnabled(true);


        keyboardLayout = (KeyboardListenLinearLayout) mRootView.findViewById(R.id.keyboardRelativeLayout);
        editView = (EditText) mRootView.findViewById(R.id.edit_view);
        emotionBtn = (ImageView) mRootView.findViewById(R.id.expression_btn);
        emoticon_layout = mRootView.findViewById(R.id.emoticon_layout);

        mListView = mListViewWrapper.getRefreshableView();
        mListView.setClipToPadding(false);
        mListView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        mListView.setHeaderDividersEnabled(false);
        mListView.setDividerHeight(0);
        mAdapter = new HotFeedListAdapter(mContext, getFragmentActive(), mListView,"1");
        // The header must be added before setAdapter; ListView only accepts header views before an
        // adapter is set on older Android versions.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mAdapter);

        // The delay lets the list finish layout before the refresh indicator is shown. Setting
        // refreshing is expected to fire onRefresh, which loads page 1 while initData shows the
        // cached copy.
        mListViewWrapper.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListViewWrapper.setRefreshing();
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                initData();
            }
        }, 100);
        mListViewWrapper
                .setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
                    @Override
                    public void onRefresh() {
                        // Records a behaviour event with the current time before reloading from
                        // page 1.
                        DataCollectManager.getInstance().insertBehData("TND",
                                System.currentTimeMillis(), null);
                        mPage = 1;

                        toLogic(false);
                    }

                    @Override
                    public void onMore() {
                        DataCollectManager.getInstance().insertBehData("TNU",
                                System.currentTimeMillis(), null);
                        // Moves ahead one page before the request. toLogic or dataCallBack moves
                        // it back if that page yields nothing.
                        mPage++;

                        toLogic(false);
                    }
                });
        emotion = new Emotion(mContext);
        List<EmoticonPackageModel> mEmoticonPackageModelList = new ArrayList<EmoticonPackageModel>();

        // 添加系统表情包
        mEmoticonPackageModelList.add(EmotionManager.getSystemPackage());

        mEmoticonsPageView = (EmoticonsPageView) emoticon_layout.findViewById(R.id.view_epv);
        mEmoticonsIndicatorView = (EmoticonsIndicatorView) emoticon_layout.findViewById(R.id.view_eiv);
        mEmoticonsToolBarView = (EmoticonsToolBarView) emoticon_layout.findViewById(R.id.view_etv);
        mEmoticonsToolBarView.setModel(true);
        mEmoticonsToolBarView.setData(mEmoticonPackageModelList);

        mEmoticonsPageView.setData(mEmoticonPackageModelList);
        // Keeps the page indicator dots in step with the emoticon pager's page count, selection
        // and scroll.
        mEmoticonsPageView
                .setOnIndicatorListener(new EmoticonsPageView.OnEmoticonsPageViewListener() {

                    @Override
                    public void onIndicatorCountChanged(int count) {
                        mEmoticonsIndicatorView.setIndicatorCount(count);
                    }

                    @Override
                    public void onIndicatorSelected(int index) {
                        mEmoticonsIndicatorView.selectIndicator(index);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        mEmoticonsIndicatorView.selectPage(position);
                    }

                    @Override
                    public void onPageScrolled(int oldPosition, int newPosition) {
                        mEmoticonsIndicatorView.moveIndicator(oldPosition, newPosition);
                    }
                });

        mEmoticonsPageView.setIViewListener(new IViewStateListener() {
            @Override
            public void onEmoticonClick(EmoticonModel bean) {

                // Focus is requested first so that the delete key event and the inserted text
                // reach the edit box.
                if (editView != null) {
                    editView.setFocusable(true);
                    editView.setFocusableInTouchMode(true);
                    editView.requestFocus();
                    // A delete-type item sends a DEL key press, which removes one character or a
                    // whole emoticon span before the cursor, the same as the soft keyboard does.
                    if (bean.eventType == 1) {// 删除文字或者表情
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                                KeyEvent.KEYCODE_DEL);
                        editView.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    } else if (bean.eventType != 2) {// 类型 2 不插入表情
                        // Other items are turned into an image span for their code and inserted at
                        // the cursor, not appended at the end.
                        SpannableString spannableString = emotion
                                .getEmotionText(bean.code);
                        editView.getText().insert(
                                editView.getSelectionStart(), spannableString);
                    }
                }
            }

            @Override
            public void onToolBarSelect(int position) {
                // Keeps the toolbar highlight matching the package that the pager moved to.
                mEmoticonsToolBarView.setToolBtnSelect(position);

            }
        });

        mEmoticonsToolBarView
                .setOnToolBarItemClickListener(new EmoticonsToolBarView.OnToolBarItemClickListener() {

                    @Override
                    public void onToolBarItemClick(int position) {
                        mEmoticonsPageView.setPageSelect(position);

                    }
                });

        keyboardView = mRootView.findViewById(R.id.keyboard_view);

        // Tapping the unread-notification header opens the feed news screen.
        mHeaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                FeedNewsFragment.show(mContext);
            }
        });
    }

    /**
     * Caps the edit box at 256 characters by deleting the characters just before the cursor until
     * the length fits.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            editStart = editView.getSelectionStart();
            editEnd = editView.getSelectionEnd();
            // The watcher removes itself while it edits the text, because otherwise its own
            // deletions would call afterTextChanged again.
            editView.removeTextChangedListener(mTextWatcher);
            // For example, pasting 10 characters at the end of 250 gives length 260 with the
            // cursor at 260. Four passes then remove characters 259 down to 256, leaving 256
            // characters and the cursor at 256.
            while (s.length() > 256) {
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            editView.setSelection(editStart);
            editView.addTextChangedListener(mTextWatcher);
        }

    };

    /**
     * Wires the emoticon toggle and send buttons, and attaches the length-capping watcher to the
     * edit box.
     */
    private void viewClick() {
        emotionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleEmojiPanel();
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String content = editView.getText()
                        .toString();
                // Text that is blank after trimming is rejected with a toast. When it is accepted,
                // the untrimmed text is sent.
                if (!TextUtils.isEmpty(content.trim())) {
                    // The target feed id and its ad fields are taken from the adapter, which
                    // tracks which item is being replied to.
                    FeedHttpUtils.IngCommentAdd(
                            mContext,
                            commentaddCallBack,
                            mAdapter.getFeedId(),
                            content,
                            gmt,
                            "0",
                            "",
                            "",
                            mAdapter.getIsAD(),
                            mAdapter.getAID(),
                            mAdapter.getAfterCommentUrl(),
                            getFragmentActive());
                } else {
                    AppMethods.showToast(R.string.feed_null);
                }
            }
        });
        editView.addTextChangedListener(mTextWatcher);

    }

    /**
     * When the emoticon panel is open, the first back press only hides the panel and returns
     * false. Otherwise it returns true.
     */
    @Override
    public boolean onBackPressed() {
        if (emoticon_layout.getVisibility() == View.VISIBLE) {
            emoticon_layout.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    /**
     * Sends a feed-list request for mPage. outRefresh forces page 1. A load-more is refused
     * locally when the last reply was short, and the increment is undone in that case.
     */
    private void toLogic(boolean outRefresh) {
        if (outRefresh) {
            mPage = 1;
        }
        if (mPage == 1) {
            isHashData = true;
        }

        // With no more data, the page that onMore added is taken back, and both spinners are
        // stopped here because no callback will run.
        if (!isHashData && mPage != 1) {
            mPage--;
            AppMethods.showToast(mContext.getResources().getString(R.string.common_nomore_data));
            mListViewWrapper.onRefreshComplete();
            mListViewWrapper.onLoadMoreComplete();
        } else {

            String closedAdIds = "";
            if (mPage == 1) {
                FeedHttpUtils.getIngList(mContext, dataCallBack, UserInfo
                                .getInstance().getMyUid(), filter, mPage + "",
                        mSize + "", "", BluedPreferences.getLONGITUDE(),
                        BluedPreferences.getLATITUDE(), distance, closedAdIds,
                        getFragmentActive());
            } else {
                if (mAdapter != null) {
                    // Pages after the first exclude the ads already shown. For example, adapter
                    // ids "a1,a2" with no closed ids give "a1,a2", and with closed ids "c1" give
                    // "a1,a2,c1".
                    String excluedIds = mAdapter.getADExludeIds()
                            + (StringDealwith.isEmpty(closedAdIds) ? "" : ",")
                            + closedAdIds;
                    FeedHttpUtils.getIngList(mContext, dataCallBack,
                            UserInfo.getInstance().getMyUid(), filter, mPage
                                    + "", mSize + "", "",
                            BluedPreferences.getLONGITUDE(),
                            BluedPreferences.getLATITUDE(), distance,
                            excluedIds, getFragmentActive());
                }
            }
        }
    }

    /**
     * Handles feed-list responses for every page. It decides whether more pages exist, and either
     * replaces or appends the adapter items depending on mPage.
     */
    BluedUIHttpResponse dataCallBack = new BluedUIHttpResponse<BluedEntityA<BluedIngSelfFeed>>(
            new TypeToken<BluedEntityA<BluedIngSelfFeed>>() {
            }.getType()) {
        @Override
        protected BluedEntityA<BluedIngSelfFeed> parseData(String response) {
            // Saves the raw text so that onUIUpdate can cache exactly what the server returned.
            content = response;
            return super.parseData(response);
        }

        @Override
        public void onUIUpdate(BluedEntityA<BluedIngSelfFeed> discovery) {
            try {
                if (discovery != null && discovery.data != null && discovery.data.size() > 0) {
                    // With mSize 10, a reply of 10 items keeps auto load-more on. A reply of 7
                    // turns it off and marks that no further pages exist.
                    if (discovery.data.size() >= mSize) {
                        isHashData = true;
                        mListViewWrapper.showAutoLoadMore();
                    } else {
                        isHashData = false;
                        mListViewWrapper.hideAutoLoadMore();
                    }
                    if (mPage == 1) {
                        // Only page 1 is cached and replaces the list. Later pages are appended
                        // after the existing items.
                        FileCache
                                .write("nearby_feed_data", content);
                        mAdapter.setFeedItems(discovery.data);
                    } else {
                        mAdapter.addFeedItems(discovery.data);
                    }
                } else {

                    if (mPage == 1) {

                        // An empty first page clears the list, so stale cached items do not remain
                        // visible.
                        mAdapter.setFeedItems(discovery != null ? discovery.data
                                : new ArrayList<BluedIngSelfFeed>());
                    }
                    // An empty later page means the increment in onMore found nothing, so it is
                    // undone so the next load-more asks for the same page again.
                    if (mPage != 1) {
                        mPage--;
                    }
                    AppMethods.showToast(mContext.getResources().getString(R.string.common_nomore_data));

                }
            } catch (Exception e) {
                e.printStackTrace();
                AppMethods.showToast(mContext.getResources().getString(R.string.common_net_error));
                if (mPage != 1) {
                    mPage--;
                }

            }

        }

        @Override
        public void onFailure(Throwable error, int statusCode, String content) {
            // A failed load-more is rolled back the same way, so a retry requests the page that
            // failed.
            if (mPage != 1) {
                mPage--;
            }
            super.onFailure(error, statusCode, content);
        }

        @Override
        public void onUIFinish() {
            // Runs after both success and failure, stopping whichever spinner, pull-down or
            // load-more, started the request.
            mListViewWrapper.onRefreshComplete();
            mListViewWrapper.onLoadMoreComplete();
        }
    };

    /**
     * Handles the result of posting a comment. It shows a loading dialog for the duration, and on
     * success it broadcasts the new comment and closes the reply UI.
     */
    BluedUIHttpResponse commentaddCallBack = new BluedUIHttpResponse<BluedEntityA<FeedComment>>(
            new TypeToken<BluedEntityA<FeedComment>>() {
            }.getType()) {

        @Override
        public void onUIStart() {
            CommonMethod.showDialog(loadingDialog);// 加载框
        }

        @Override
        public void onUIUpdate(final BluedEntityA<FeedComment> discovery) {
            try {
                if (discovery != null && discovery.data != null
                        && discovery.data.size() > 0) {
                    // Only the first returned comment is broadcast; observers that show the feed
                    // insert it themselves.
                    FeedComment comments = discovery.data.get(0);
                    FeedDataObserver.getInstance().notifyCommentAdded(comments);

                    // Clearing both hint and text resets the box, so the next reply starts empty.
                    editView.setHint("");
                    editView.setText("");
                    AppMethods.showToast(getString(R.string.send_successful));

                    KeyboardTool.closeKeyboard(getActivity());
                    emoticon_layout.setVisibility(View.GONE);
                    bottomEditView.setVisibility(View.GONE);
                    FeedReplyObserver.getInstance().notifyObserver(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppMethods.showToast(mContext.getResources().getString(R.string.common_net_error));
            }
        }

        @Override
        public void onUIFinish() {
            CommonMethod.closeDialog(loadingDialog);// 加载框
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results return early, so the base class is not called for them either.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // Request 0 returns from a single-feed page. A returned feed_id means that feed was
            // deleted and must be dropped from the list.
            case 0:// 单个feed页 的删除操作
                if (data != null) {
                    String feed_id = data.getStringExtra("feed_id");
                    if (feed_id != null) {
                        delFeed(feed_id);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void delFeed(String feed_id) {
        if (mAdapter != null) {
            mAdapter.delFeedData(feed_id);
        }
    }

    public void setRefresh() {
        if (mListViewWrapper != null) {
            mListViewWrapper.setRefreshing();
        }
    }

    /**
     * Session id 3 is the new-feed notification session. Its unread count decides whether the
     * header appears, and with which avatar and count.
     */
    @Override
    public void onSessionDataChanged(final SessionModel sessionData) {
        // 会话 3 为新动态通知
        if (sessionData.sessionId == 3L) {
            // The callback may arrive off the main thread, so the view work is posted to the UI
            // handler and skipped if the fragment is no longer usable.
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (CommonTools.isFragmentAviable(NearbyFeedFragment.this)) {
                        if (sessionData.noReadMsgCount > 0) {
                            mHeaderLayout.setVisibility(View.VISIBLE);

                            LoadOptions options = new LoadOptions();
                            options.imageOnFail = R.drawable.user_bg_round;
                            options.defaultImageResId = R.drawable.user_bg_round;
                            mLastHeader.loadImage(
                                    AvatarUtils.getAvatarUrl(0,
                                            sessionData.lastMsgFromAvatar),
                                    options, null);

                            String sFormat = getResources().getString(
                                    R.string.msg_num);
                            // The unread count is put into the msg_num format string, e.g. a count
                            // of 4 fills its placeholder with "4".
                            String text = String.format(sFormat,
                                    "" + sessionData.noReadMsgCount);
                            mMsgNum.setText(text);
                        } else {
                            mHeaderLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Removing the type-1 session with id 3 hides the notification header.
     */
    @Override
    public void onSessionRemoved(short businessType, long uid) {
        if (businessType == 1) {
            if (uid == 3L) {
                AppInfo.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (CommonTools.isFragmentAviable(NearbyFeedFragment.this)) {
                            mHeaderLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void notifyNewFeedUpdate() {
        // Hides the header and removes system notice 3, so the session callback does not show the
        // same unread count again.
        mHeaderLayout.setVisibility(View.GONE);
        ChatHelperV4.getInstance().removeSysNotice(3L);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void notifyKeyboard() {

        // Another screen asked for the keyboard UI to close, so the reply bar is hidden here as
        // well.
        setBottomView();
    }

    private Emotion emotion;
    private EmoticonsPageView mEmoticonsPageView;
    private EmoticonsIndicatorView mEmoticonsIndicatorView;
    private EmoticonsToolBarView mEmoticonsToolBarView;

    /**
     * Shows or hides the reply bar as the soft keyboard opens or closes. This runs only while the
     * nearby tab is the current feed tab, so other feed tabs sharing the observer are not
     * affected.
     */
    @Override
    public void onKeyboardChanged(int visibility) {
        if (BluedConstant.Feed_Current == BluedConstant.Nearby) {
            switch (visibility) {
                case -3:
                    // 键盘打开
                    bottomEditView.setVisibility(View.VISIBLE);
                    editView.requestFocus();
                    keyboardView.setVisibility(View.VISIBLE);
                    FeedReplyObserver.getInstance().notifyObserver(true);
                    keyboardView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View arg0, MotionEvent arg1) {
                            KeyboardTool.closeKeyboard(getActivity());
                            emoticon_layout.setVisibility(View.GONE);
                            bottomEditView.setVisibility(View.GONE);
                            // The end-of-reply event is delayed 50 ms, so listeners receive it
                            // after the keyboard and bars have started closing.
                            AppInfo.getUIHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FeedReplyObserver.getInstance().notifyObserver(false);

                                }
                            }, 50);
                            // Returning false leaves the touch unconsumed, so it still reaches the
                            // views underneath.
                            return false;
                        }
                    });
                    mKeyboardShow = true;
                    break;
                case -2:
                    // 键盘隐藏
                    if (emoticon_layout.getVisibility() != View.VISIBLE) {
                        bottomEditView.setVisibility(View.GONE);
                        keyboardView.setVisibility(View.GONE);
                        FeedReplyObserver.getInstance().notifyObserver(false);
                    }
                    mKeyboardShow = false;
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onTabRefresh(String tabName) {
        // Only the "feed" tab name triggers a refresh, matching the name this fragment registered
        // under.
        if ("feed".equals(tabName)) {
            setRefresh();
        }
    }
}
