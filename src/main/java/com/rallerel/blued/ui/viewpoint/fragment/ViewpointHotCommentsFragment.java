/*
 * Shows a paged, pull-to-refresh list of comments on a viewpoint, with an input bar for posting a
 * comment or a reply, an emoticon panel and @-user picking. launch packs the viewpoint and its ids
 * into a Bundle, and readArguments unpacks them when the view is first built. The pull-down
 * listener drives refreshComments and loadMoreComments. These share the page and hasMore fields,
 * and both end in requestComments. Tapping a comment stores the reply target in the reply fields.
 * The send button builds a ViewPointComment from the input and the logged-in user and posts it
 * through sendComment, while a TextWatcher caps the length and passes @ input to
 * AtChooseUserHelper.
 */
package com.rallerel.blued.ui.viewpoint.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.rallerel.blued.ui.live.fragment.KeyBoardFragment;
import com.rallerel.blued.ui.live.view.KeyboardListenLinearLayout;
import com.bramevo.android.similarity.activity.keyboardpage.SwitchPanelRelativeLayout;
import com.bramevo.android.similarity.utils.KeyboardTool;
import com.bramevo.android.similarity.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.emoticon.manager.EmotionManager;
import com.rallerel.blued.emoticon.model.EmoticonModel;
import com.rallerel.blued.emoticon.model.EmoticonPackageModel;
import com.rallerel.blued.emoticon.ui.EmoticonsIndicatorView;
import com.rallerel.blued.emoticon.ui.EmoticonsPageView;
import com.rallerel.blued.emoticon.ui.EmoticonsToolBarView;
import com.rallerel.blued.emoticon.ui.IViewStateListener;
import com.rallerel.blued.http.FindHttpUtils;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.msg.customview.Emotion;
import com.rallerel.blued.ui.viewpoint.adapter.ViewPointCommentListAdapter;
import com.rallerel.blued.ui.viewpoint.model.BluedViewPoint;
import com.rallerel.blued.ui.viewpoint.model.ViewPointComment;
import com.rallerel.blued.ui.viewpoint.model.ViewpointCommentExtra;
import com.rallerel.blued.ui.viewpoint.observer.ViewPointCommentListDataObserver;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.AtChooseUserHelper;
import com.rallerel.blued.utils.DialogUtils;
import com.rallerel.blued.utils.Logger;
import com.rallerel.blued.utils.PopMenuUtils;
import com.rallerel.blued.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewpointHotCommentsFragment extends KeyBoardFragment implements View.OnClickListener {
    private Context context;
    private View rootView;
    /**
     * Id passed in by launch; when empty, the input bar is hidden and tapping a comment only shows
     * a toast instead of starting a reply.
     */
    private String fid = "";
    private SwitchPanelRelativeLayout switchPanel;
    public KeyboardListenLinearLayout keyboardLayout;
    public View emoticonLayout;
    private View bottomEditView;
    private EditText commentInput;
    private View expressionButton;
    private View sendButton;
    private View coverView;
    private RenrenPullToRefreshListView pullToRefreshList;
    private ListView listView;
    private View keyboardView;
    private NoDataAndLoadFailView noDataView;
    private ViewPointCommentListAdapter commentAdapter;
    private EmoticonsPageView emoticonsPageView;
    private EmoticonsIndicatorView emoticonsIndicator;
    private EmoticonsToolBarView emoticonsToolBar;
    private Emotion emotion;

    private BluedViewPoint viewPoint;
    private Dialog loadingDialog;

    /**
     * Paging state shared by refreshComments, loadMoreComments and requestComments: page starts at
     * 1, is raised before each load-more request, and is lowered again when such a request fails.
     */
    private int page = 1;
    private int pageSize = 20;
    private boolean hasMore;

    /**
     * Reply target set by onCommentClick; a non-empty replyId at send time makes the new comment a
     * reply to that user.
     */
    private String replyId;
    private String replyName;
    private String replyUid;
    private AtChooseUserHelper atUserHelper;
    private String bluedFid;
    private String orangeFid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_RESIZE lets the window shrink when the soft keyboard opens, so the bottom input
        // bar stays visible above it; STATE_HIDDEN keeps the keyboard closed on entry.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        context = getActivity();
        atUserHelper = new AtChooseUserHelper(context);
        // The inflated view is cached, so it is built only on the first call. readArguments must
        // run before initViews, because initViews passes viewPoint and fid to the adapter and uses
        // fid to decide whether the input bar is shown.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_feed_hot_comment, container, false);
            readArguments();
            initViews();
            initAllView(switchPanel, keyboardLayout, commentInput);
            initTopTitle();
        } else {
            // A cached view may still be attached to its old container, and Android throws if a
            // view that already has a parent is added again, so it is detached first.
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void initViews() {
        switchPanel = (SwitchPanelRelativeLayout) rootView.findViewById(R.id.emoticon_layout_root);
        coverView = rootView.findViewById(R.id.view_cover_edit);
        // The cover over the input is shown while any PopMenuUtils menu is up, and onResume
        // re-checks this.
        if (PopMenuUtils.isAnyShowing()) {
            coverView.setVisibility(View.VISIBLE);
        } else {
            coverView.setVisibility(View.GONE);
        }
        coverView.setOnClickListener(this);
        loadingDialog = DialogUtils.getLoadingDialog(context);
        noDataView = new NoDataAndLoadFailView(context);
        pullToRefreshList = (RenrenPullToRefreshListView) rootView.findViewById(R.id.list_view);
        pullToRefreshList.setRefreshEnabled(true);
        listView = pullToRefreshList.getRefreshableView();
        pullToRefreshList.setEmptyView(noDataView);
        listView.setClipToPadding(false);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);
        // Nothing else in this class calls refreshComments, so the first load depends on this
        // delayed refresh reaching the pull-down listener set further below; the 100 ms delay runs
        // after this setup has finished.
        pullToRefreshList.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshList.setRefreshing();
            }
        }, 100);

        ViewPointCommentListAdapter.FeedCommentListner feedCommentListner = new ViewPointCommentListAdapter.FeedCommentListner() {
            @Override
            public void onCommentClick(ViewPointComment comment) {
                // Without a fid the reply flow is refused, which matches the hidden input bar.
                if (StringUtils.isEmpty(fid)) {
                    AppMethods.showToast(R.string.please_vote_before_comment);
                    return;
                }
                replyId = comment.id;
                String reply = context.getResources().getString(R.string.reply);
                replyName = comment.u.name;
                replyUid = comment.uid;
                KeyboardTool.openKeyboard(getActivity());
                // The hint becomes the reply label followed by the target's name and a colon; the
                // -2 branch of onKeyboardStateChanged restores the plain hint.
                commentInput.setHint(reply + comment.u.name + ":");
            }

            @Override
            public void onRefresh() {
                // Shows the no-data state whenever the adapter reports it has become empty.
                if (commentAdapter.getCount() == 0) {
                    noDataView.showNoData();
                    commentAdapter.notifyDataSetChanged();
                }
            }
        };
        commentAdapter = new ViewPointCommentListAdapter(context, getFragmentActive(), viewPoint, feedCommentListner, false);
        // Both fid and the source ids are read from the arguments before this line runs.
        commentAdapter.setSortKey(fid);
        commentAdapter.setSourceInfo(bluedFid, orangeFid);
        listView.setAdapter(commentAdapter);

        pullToRefreshList.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                // raw_id is read from the viewPoint argument; launch refuses to start the screen
                // when the viewpoint is null.
                refreshComments(viewPoint.raw_id);
            }

            @Override
            public void onMore() {
                loadMoreComments(viewPoint.raw_id);
            }
        });
        bottomEditView = rootView.findViewById(R.id.bottom_edit_view);
        if (!StringUtils.isEmpty(fid)) {
            bottomEditView.setVisibility(View.VISIBLE);
        } else {
            bottomEditView.setVisibility(View.GONE);
        }
        // commentInput is assigned here, so initAllView in onCreateView must stay after initViews
        // to receive a non-null field.
        commentInput = (EditText) bottomEditView.findViewById(R.id.edit_view);
        commentInput.setHint(context.getResources().getString(R.string.comment_viewpoint));
        commentInput.addTextChangedListener(textWatcher);
        expressionButton = bottomEditView.findViewById(R.id.expression_btn);
        expressionButton.setOnClickListener(this);
        sendButton = bottomEditView.findViewById(R.id.send_btn);
        sendButton.setOnClickListener(this);
        keyboardLayout = (KeyboardListenLinearLayout) rootView.findViewById(R.id.keyboardRelativeLayout);
        keyboardView = rootView.findViewById(R.id.keyboard_view);
        emoticonLayout = rootView.findViewById(R.id.emoticon_layout);
        emotion = new Emotion(context);
        // Only the system emoticon package is loaded, and the tool bar, the page view and the
        // indicator are wired so that a selection in one moves the others.
        List<EmoticonPackageModel> models = new ArrayList<>();
        models.add(EmotionManager.getSystemPackage());
        emoticonsPageView = (EmoticonsPageView) emoticonLayout.findViewById(R.id.view_epv);
        emoticonsIndicator = (EmoticonsIndicatorView) emoticonLayout.findViewById(R.id.view_eiv);
        emoticonsToolBar = (EmoticonsToolBarView) emoticonLayout.findViewById(R.id.view_etv);
        emoticonsToolBar.setModel(true);
        emoticonsToolBar.setData(models);
        emoticonsPageView.setData(models);
        emoticonsPageView.setOnIndicatorListener(new EmoticonsPageView.OnEmoticonsPageViewListener() {
            @Override
            public void onPageSelected(int position) {
                emoticonsIndicator.selectPage(position);
            }

            @Override
            public void onIndicatorCountChanged(int count) {
                emoticonsIndicator.setIndicatorCount(count);
            }

            @Override
            public void onIndicatorSelected(int index) {
                emoticonsIndicator.selectIndicator(index);
            }

            @Override
            public void onPageScrolled(int position, int positionOffset) {
                emoticonsIndicator.moveIndicator(position, positionOffset);
            }
        });
        emoticonsPageView.setIViewListener(new IViewStateListener() {
            @Override
            public void onEmoticonClick(EmoticonModel emoticonModel) {
                if (commentInput == null) return;
                // Focus is forced onto the input first, so the delete key event or the inserted
                // emoticon goes into the comment field.
                commentInput.setFocusable(true);
                commentInput.setFocusableInTouchMode(true);
                commentInput.requestFocus();
                // eventType 1 replays a single backspace through onKeyDown, which removes one
                // character just as the hardware key would.
                if (emoticonModel.eventType == 1) {
                    // delete key of the emoticon panel
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    commentInput.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                } else if (emoticonModel.eventType == 2) {
                    // nothing to insert
                } else {
                    // The emoticon code becomes a SpannableString and is inserted at the cursor
                    // start rather than appended at the end.
                    SpannableString span = emotion.getEmotionText(emoticonModel.code);
                    commentInput.getText().insert(commentInput.getSelectionStart(), span);
                }
            }

            @Override
            public void onToolBarSelect(int position) {
                emoticonsToolBar.setToolBtnSelect(position);
            }
        });
        emoticonsToolBar.setOnToolBarItemClickListener(new EmoticonsToolBarView.OnToolBarItemClickListener() {
            @Override
            public void onToolBarItemClick(int position) {
                // Picking a tool bar item jumps the page view to that package's page.
                emoticonsPageView.setPageSelect(position);
            }
        });
    }

    public void initTopTitle() {
        CommonTopTitleNoTrans commonTopTitleNoTrans = (CommonTopTitleNoTrans) rootView.findViewById(R.id.top_title);
        commonTopTitleNoTrans.applyDefaultStyle();
        commonTopTitleNoTrans.setCenterText(getString(R.string.hot_comment));
        commonTopTitleNoTrans.setLeftClickListener(this);
    }

    public static void launch(Context context, BluedViewPoint viewPoint, String fid, String bluedFid, String orangeFid) {
        if (viewPoint == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // These keys must match the ones readArguments reads back.
        bundle.putSerializable("viewpointdata", viewPoint);
        bundle.putString("fid", fid);
        bundle.putString("blued_fid", bluedFid);
        bundle.putString("orange_fid", orangeFid);
        // A null viewpoint returns silently, so no screen is opened.
        TerminalActivity.showFragment(context, ViewpointHotCommentsFragment.class, bundle);
    }

    private void readArguments() {
        if (getArguments() != null) {
            viewPoint = (BluedViewPoint) getArguments().getSerializable("viewpointdata");
            fid = getArguments().getString("fid");
            bluedFid = getArguments().getString("blued_fid");
            orangeFid = getArguments().getString("orange_fid");
        }
    }

    @Override
    public void onKeyboardStateChanged(int i) {
        // In case -3, keyboardView is shown over the content. Touching it runs KeyboardTool.closeKeyboard and
        // closes the switch panel. Returning false lets the touch carry on to the views
        // underneath.
        switch (i) {
            case -3:
                // Focus moves to the input, and the keyboardView overlay becomes visible, with a
                // touch listener that closes the keyboard and the panel.
                commentInput.requestFocus();
                keyboardView.setVisibility(View.VISIBLE);
                Logger.debug("drb", "keyboardView.setVisibility(View.VISIBLE);");
                keyboardView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        KeyboardTool.closeKeyboard(getActivity());
                        switchPanel.setVisibility(View.GONE);
                        return false;
                    }
                });
                break;
            case -2:
                // Clearing replyId here means a comment sent after this point is posted as a plain
                // comment even if a reply hint was shown. The hint and overlay are only reset
                // while the emoticon panel is hidden, so opening the panel keeps them.
                replyId = "";
                if (switchPanel.getVisibility() != View.VISIBLE) {
                    keyboardView.setVisibility(View.GONE);
                    commentInput.setHint(context.getResources().getString(R.string.comment_viewpoint));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the caller that the back press was used to close the emoticon
        // panel, so the screen stays open.
        if (switchPanel.getVisibility() == View.VISIBLE) {
            switchPanel.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctt_left:
                getActivity().finish();
                break;
            case R.id.view_cover_edit:
                PopMenuUtils.isShowing(context);
                break;
            case R.id.expression_btn:
                toggleEmojiPanel();
                break;
            case R.id.send_btn: {
                // The trimmed check rejects whitespace-only text with a toast; the untrimmed text,
                // including any spaces, is what gets sent.
                if (!TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                    if (!StringUtils.isEmpty(commentInput.getText() + "")) {
                        ViewPointComment comment = new ViewPointComment();
                        comment.contents = commentInput.getText() + "";
                        comment.fid = fid;
                        UserBasicModel bean = new UserBasicModel();
                        // The local comment carries the logged-in user's profile and a timestamp
                        // in seconds (currentTimeMillis / 1000), for example 1700000000123 ms
                        // becomes 1700000000.
                        bean.uid = UserInfo.getInstance().getLoginUserInfo().getUid();
                        bean.name = UserInfo.getInstance().getLoginUserInfo().getName();
                        bean.avatar = UserInfo.getInstance().getLoginUserInfo().getAvatar();
                        bean.vbadge = UserInfo.getInstance().getLoginUserInfo().getVBadge();
                        comment.u = bean;
                        comment.comments_time = System.currentTimeMillis() / 1000;
                        comment.comment_allow_delete = 1;
                        // is_replied is 0 for a plain comment and 1 for a reply, in which case the
                        // stored reply id, uid and name are attached.
                        if (StringUtils.isEmpty(replyId)) {
                            comment.is_replied = 0;
                        } else {
                            comment.is_replied = 1;
                            comment.replied_id = replyId;
                            comment.replied_uid = replyUid;
                            comment.replied = new UserBasicModel();
                            comment.replied.uid = replyUid;
                            comment.replied.name = replyName;
                        }
                        KeyboardTool.closeKeyboard(getActivity());
                        switchPanel.setVisibility(View.GONE);
                        // @ mentions are rewritten by atUserHelper just before the request, after
                        // the keyboard and panel are closed.
                        comment.contents = atUserHelper.formatAtContent(comment.contents);
                        sendComment(viewPoint.raw_id, comment);
                        // The input is cleared as soon as the request starts, without waiting for
                        // the server result.
                        commentInput.setText("");
                    }
                } else {
                    AppMethods.showToast(R.string.feed_null);
                }
            }
            break;
        }
    }

    public void refreshComments(String rawId) {
        // A refresh always restarts at page 1 with hasMore reset to true, so a list that had run
        // out can load more again.
        page = 1;
        hasMore = true;
        requestComments(rawId);
    }

    public void loadMoreComments(String rawId) {
        // Does nothing once a response has set hasMore to false; otherwise it asks for the next
        // page, for example page 2 after a first load.
        if (hasMore) {
            page++;
            requestComments(rawId);
        }
    }

    public void requestComments(String rawId) {
        FindHttpUtils.getViewPointComments(new BluedUIHttpResponse<BluedEntity<ViewPointComment, ViewpointCommentExtra>>() {
            @Override
            public void onSuccess(String responseString) {
                super.onSuccess(responseString);
            }

            @Override
            public void onUIStart() {
                super.onUIStart();
            }

            @Override
            public void onUIUpdate(BluedEntity<ViewPointComment, ViewpointCommentExtra> bluedEntity) {
                // A non-empty page replaces the list when page is 1 and is appended otherwise, and
                // the server's hasMore decides whether loading continues.
                if (bluedEntity != null && bluedEntity.data != null && bluedEntity.data.size() > 0) {
                    hasMore = bluedEntity.hasMore();
                    if (page == 1) {
                        commentAdapter.setComments(bluedEntity.data);
                    } else {
                        commentAdapter.appendComments(bluedEntity.data);
                    }
                } else {
                    // An empty or null response clears the list only on a refresh; on a later page
                    // the loaded comments stay and loading simply stops.
                    if (page == 1) {
                        commentAdapter.clearComments();
                    }
                    noDataView.showNoData();
                    commentAdapter.notifyDataSetChanged();
                    hasMore = false;
                }
                // The auto-load-more footer follows hasMore, so it is hidden after the last page
                // or after an empty response.
                if (hasMore) {
                    pullToRefreshList.showAutoLoadMore();
                } else {
                    pullToRefreshList.hideAutoLoadMore();
                }
            }

            @Override
            public void onUIFinish() {
                // Both the refresh and the load-more indicators are ended, because this callback
                // serves both kinds of request.
                pullToRefreshList.onRefreshComplete();
                pullToRefreshList.onLoadMoreComplete();
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                // The failure work is posted to the UI thread because it touches views and the
                // adapter.
                ViewpointHotCommentsFragment.this.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noDataView.showLoadFail();
                        commentAdapter.notifyDataSetChanged();
                        // Undoes the page++ from loadMoreComments so the next load-more asks for
                        // the same page again; for example, a failed page 3 sets page back to 2,
                        // and the next onMore requests 3. A failed refresh keeps page at 1.
                        if (page != 1) {
                            page--;
                        }
                    }
                });
            }
        }, rawId, page, pageSize, getFragmentActive());
    }

    @Override
    public void onResume() {
        super.onResume();
        // coverView is null until initViews has run, so the check guards a resume before the view
        // exists.
        if (coverView != null) {
            if (PopMenuUtils.isAnyShowing()) {
                coverView.setVisibility(View.VISIBLE);
            } else {
                coverView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whether or not a user was chosen, focus returns to the input
        // after 300 ms.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AtChooseUserHelper.REQUEST_CHOOSE) {
                // The chosen user is inserted into the input, and textWatcher is passed along with
                // it.
                atUserHelper.insertChosenUser(commentInput, data, textWatcher);
                AppInfo.getUIHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentInput.requestFocus();
                        KeyboardTool.openKeyboard(getActivity());
                    }
                }, 300);
            }
        } else if (requestCode == AtChooseUserHelper.REQUEST_CHOOSE) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentInput.requestFocus();
                    KeyboardTool.openKeyboard(getActivity());
                }
            }, 300);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Caps the comment at 256 characters and passes each edit to AtChooseUserHelper; the before
     * and after texts are captured in the first two callbacks for that call.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private String beforeText;
        private String changedText;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = s + "";
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changedText = s + "";
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = commentInput.getSelectionStart();
            selectionEnd = commentInput.getSelectionEnd();
            // The listener is removed while it edits s, so its own deletions and cursor moves do
            // not call afterTextChanged again; it is added back at the end.
            commentInput.removeTextChangedListener(this);
            // limit the comment to 256 characters
            while (s.length() > 256) {
                s.delete(selectionStart - 1, selectionEnd);
                selectionStart--;
                selectionEnd--;
            }
            // When the helper returns false, the cursor is put back at the adjusted selection
            // start.
            if (!atUserHelper.handleAtInput(ViewpointHotCommentsFragment.this, beforeText, changedText, s, selectionEnd)) {
                commentInput.setSelection(selectionStart);
            }
            commentInput.addTextChangedListener(this);
        }
    };

    public void sendComment(String rawId, ViewPointComment comment) {
        FindHttpUtils.sendViewPointComment(new BluedUIHttpResponse<BluedEntityA<ViewPointComment>>() {

            @Override
            public void onUIUpdate(BluedEntityA<ViewPointComment> bluedEntityA) {
                // Only the first comment in the response is used; it is broadcast through
                // ViewPointCommentListDataObserver and a done toast is shown, and an empty
                // response does neither.
                handleResult(bluedEntityA);
            }

            @Override
            public void onUIStart() {
                // Shown for the duration of the request and dismissed in onUIFinish, on both success
                // and failure.
                loadingDialog.show();
                super.onUIStart();
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                super.onFailure(error, statusCode, content);
            }

            @Override
            public void onUIFinish() {
                // Runs after both success and failure, so the loading dialog shown in onUIStart is
                // always dismissed.
                super.onUIFinish();
                loadingDialog.dismiss();
            }

            public void handleResult(BluedEntityA<ViewPointComment> data) {
                if (data != null && data.data != null && data.data.size() > 0) {
                    ViewPointComment newComment = data.data.get(0);
                    ViewPointCommentListDataObserver.getInstance().notifyCommentAdded(newComment);
                    AppMethods.showToast(R.string.done);
                }
            }
        }, rawId, comment, getFragmentActive());
    }
}
