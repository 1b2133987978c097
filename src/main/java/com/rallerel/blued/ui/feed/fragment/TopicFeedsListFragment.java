/*
 * Shows one topic: a header with its avatar, blurred backdrop, totals and description, above a
 * pull-to-refresh feed list with "hot" and "time" tabs, plus a post button and a text box with an
 * emoticon panel. Each tab keeps its own page number, has-more flag, failure flag, cached list and
 * scroll offset, so switching tabs reuses the cache and loads only when that tab has none yet.
 * Refresh, load-more and tab switches all go through loadFeeds. Its two response handlers merge
 * pages into their cache and pass clones to the shared FeedListAdapter only while their tab is
 * current. Observers registered in onCreateView are removed in onDestroy.
 */
package com.rallerel.blued.ui.feed.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.img.recycling.BaseImageLoadingListener;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.RecyclingImageLoader;
import com.bramevo.android.img.recycling.view.RecyclingImageView;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.core.ui.StatusBarHelper;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.core.utils.AeroGlassUtils;
import com.rallerel.blued.ui.live.fragment.KeyBoardFragment;
import com.rallerel.blued.ui.live.view.KeyboardListenLinearLayout;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntity;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.bramevo.android.similarity.utils.CommonTools;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.bramevo.android.similarity.utils.KeyboardTool;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.customview.PopMenuFromCenter;
import com.rallerel.blued.customview.PullToRefreshListView;
import com.rallerel.blued.customview.RotateLayout;
import com.rallerel.blued.emoticon.manager.EmotionManager;
import com.rallerel.blued.emoticon.model.EmoticonModel;
import com.rallerel.blued.emoticon.model.EmoticonPackageModel;
import com.rallerel.blued.emoticon.ui.EmoticonsIndicatorView;
import com.rallerel.blued.emoticon.ui.EmoticonsPageView;
import com.rallerel.blued.emoticon.ui.EmoticonsToolBarView;
import com.rallerel.blued.emoticon.ui.IViewStateListener;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.discover.observer.TopicFeedSelectedTab;
import com.rallerel.blued.ui.feed.adapter.FeedListAdapter;
import com.rallerel.blued.ui.feed.manager.FeedMethods;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.feed.model.BluedTopic;
import com.rallerel.blued.ui.feed.model.FeedComment;
import com.rallerel.blued.ui.feed.model.FeedParse;
import com.rallerel.blued.ui.feed.model.FeedRepost;
import com.rallerel.blued.ui.feed.observer.FeedDataObserver;
import com.rallerel.blued.ui.feed.observer.FeedShowVisitedObserver;
import com.rallerel.blued.ui.find.observer.BlackListDataObserver;
import com.rallerel.blued.ui.msg.customview.Emotion;
import com.rallerel.blued.ui.photo.fragment.BasePhotoFragment;
import com.rallerel.blued.utils.AtChooseUserHelper;
import com.rallerel.blued.utils.BluedCommonUtils;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.ImageUtils;
import com.rallerel.blued.utils.StringDealwith;
import com.rallerel.blued.view.tip.CommonAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends KeyBoardFragment for the keyboard-tracking text box. It also listens for tab selections,
 * feed changes and visited-link marks, and registers as a BlackListDataObserver listener. Most
 * view fields are set once in initViews and reused when the view is recreated.
 */
public class TopicFeedsListFragment
        extends KeyBoardFragment
        implements View.OnClickListener, TopicFeedSelectedTab.iTopicFeedSelectedTab, FeedDataObserver.IFeedDataObserver, FeedShowVisitedObserver.IFeedShowVisitedObserver, BlackListDataObserver.IBlackListDataObserver {
    private View rootView;
    private PullToRefreshListView listView;
    private View headerView;
    private View footerView;
    private LinearLayout footerContent;
    private TextView footerText;
    private ProgressBar footerProgress;
    private FeedListAdapter feedAdapter;
    /**
     * Filled by both parseTopicFeeds methods with one FeedParse per received feed, keyed by the
     * feed object; entries accumulate across pages and refreshes.
     */
    private ArrayMap<BluedIngSelfFeed, FeedParse> feedParseMap = new ArrayMap<BluedIngSelfFeed, FeedParse>();
    /**
     * Next page to request for each tab, starting at 1. Refresh resets the current tab's counter
     * to 1 and load-more increments it. A failed or empty later page decrements it again.
     */
    private int hotPage = 1;
    private int timePage = 1;
    /**
     * Page size, sent to fetchTopics as the string "10".
     */
    private int pageSize = 10;
    /**
     * Cleared when a response reports no more pages. It is set back to true whenever page 1 is
     * requested, so a refresh re-enables load-more for that tab.
     */
    private boolean hotHasMore = true;
    private boolean timeHasMore = true;
    /**
     * Mirrors currentSort and is true while "hot" is shown. loadFeeds, the responses and the
     * scroll handler all branch on it to pick which tab's state to change.
     */
    private boolean isHotSort = true;
    /**
     * One-shot flag read only by the time branch of restoreListPosition. The first restore after
     * leaving a scrolled hot tab lands at a fixed row instead of a time-tab offset.
     */
    private boolean restorePending = true;
    private String topicName;
    private String topicId;
    private String topicDid;
    private String avatarUrl;
    /**
     * Either "hot" or "time". It stays null until the first switchSort or loadFeeds call sets it
     * to "hot", and it is sent as the sort parameter of each request.
     */
    private String currentSort;
    private LoadOptions imageOptions;
    /**
     * Cached feeds for each tab. Null means the tab has never received a response, which makes
     * switchSort call loadFeeds instead of showing the cache.
     */
    private List<BluedIngSelfFeed> hotFeeds;
    private List<BluedIngSelfFeed> timeFeeds;
    /**
     * Set in each response's onError and cleared in its onLoadStart. An empty list after a
     * finished request then shows the load-fail view rather than the no-data view.
     */
    private boolean hotLoadFailed;
    private boolean timeLoadFailed;
    private Context context;


    /**
     * Scroll state saved for each tab by onScroll: the adapter position of the first visible row
     * and that row's top offset in pixels. Both are later passed to setSelectionFromTop.
     */
    private int hotFirstPosition;
    private int timeFirstPosition;
    private int hotFirstTop;
    private int timeFirstTop;
    /**
     * True while the sticky tab bar is shown. restoreListPosition moves the list only when this is
     * set.
     */
    private boolean stickyVisible = false;

    private AtChooseUserHelper atChooseHelper;


    /**
     * Read from the "if_hide_title" argument. When true, the title bars are hidden and no
     * status-bar padding is added.
     */
    private boolean hideTitle = false;
    /**
     * Set by hotFeedResponse.onError for code 403110 and consumed in its onLoadFinish. That step
     * shows blackListMessage in a dialog only when the message is not empty.
     */
    private boolean blackListHit = false;
    private String blackListMessage = "";

    /**
     * Reads the arguments and builds the view only on the first call. imageOptions is rebuilt on
     * every call and falls back to topic_bg while loading and on failure.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        atChooseHelper = new AtChooseUserHelper(context);
        imageOptions = new LoadOptions();
        imageOptions.defaultImageResId = R.drawable.topic_bg;
        imageOptions.imageOnFail = R.drawable.topic_bg;
        // The target size is half of AppInfo.screenWidth in each dimension; for example, 1080 gives 540.
        imageOptions.setSize(AppInfo.screenWidth >> 1, AppInfo.screenWidth >> 1);

        // A retained rootView is detached from its old parent and returned again, because a View
        // can belong to only one parent. initViews and the observer registrations therefore run
        // once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_topic_feeds_list, container, false);

            // Any of topic, topic_id and avatar may be absent. openByTopicId supplies only the id
            // and openByTopicName only the name; both fields are passed on to fetchTopics as they
            // are.
            if (getArguments() != null) {
                topicName = getArguments().getString("topic");
                topicId = getArguments().getString("topic_id");
                avatarUrl = getArguments().getString("avatar");

                hideTitle = getArguments().getBoolean("if_hide_title");
            }

            initViews();

            bindKeyboard(emoticonLayout, keyboardLayout, editText);

            // These four registrations are undone in onDestroy, which also unregisters feedAdapter
            // from FeedDataObserver.
            BlackListDataObserver.getInstance().register(this);
            FeedDataObserver.getInstance().register(this);
            TopicFeedSelectedTab.getInstance().addObserver(this);
            FeedShowVisitedObserver.getInstance().register(this);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both title bars and the header's top part get status-bar padding. With hideTitle, the
        // bars are hidden and initViews gives topPart a fixed 20 dp top padding instead.
        if (!hideTitle) {
            StatusBarHelper.addStatusBarPadding(getActivity(), transparentTitleBar);
            StatusBarHelper.addStatusBarPadding(getActivity(), stickyTitleBar);

            StatusBarHelper.addStatusBarPadding(getActivity(), topPart);
        }
    }

    /**
     * Hands the emoticon panel, the keyboard-aware layout and the text box to
     * KeyBoardFragment.initAllView. It must run after initViews has looked these views up, or it
     * would receive null fields.
     */
    private void bindKeyboard(View keyboardBar, KeyboardListenLinearLayout keyboardLayout, EditText editText) {
        super.initAllView(keyboardBar, keyboardLayout, editText);
    }

    /**
     * Each opener puts its values into a Bundle, passes it through TerminalActivity.prepareArgs
     * and shows this fragment with TerminalActivity.showFragment. The keys must match those read
     * in onCreateView.
     */
    public static void openByTopicId(Context context, String topic_id) {
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", topic_id);
        TerminalActivity.prepareArgs(bundle);
        TerminalActivity.showFragment(context, TopicFeedsListFragment.class, bundle);
    }

    public static void openByTopicName(Context context, String topic) {
        Bundle bundle = new Bundle();
        bundle.putString("topic", topic);
        TerminalActivity.prepareArgs(bundle);
        TerminalActivity.showFragment(context, TopicFeedsListFragment.class, bundle);
    }

    /** The topic of that name (what the hot feed page and the operation links open). */
    public static void show(Context context, String topic) {
        openByTopicName(context, topic);
    }

    /** The topic of that id. */
    public static void showWithID(Context context, String topicId) {
        openByTopicId(context, topicId);
    }

    /**
     * Passing an avatar lets initViews draw the header image and blurred background before the
     * first response arrives.
     */
    public static void openWithAvatar(Context context, String topic, String avatarUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("topic", topic);
        bundle.putString("avatar", avatarUrl);
        TerminalActivity.prepareArgs(bundle);
        TerminalActivity.showFragment(context, TopicFeedsListFragment.class, bundle);
    }

    @Override
    public void onResume() {
        // The adapter's pause and resume calls come before the super call in both hooks, and are
        // skipped if the view was never built.
        if (feedAdapter != null) {
            feedAdapter.onResume();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        if (feedAdapter != null) {
            feedAdapter.onPause();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same four observers, plus the adapter, then recycles the blurred
        // header bitmap if it exists and is not already recycled. Nothing may draw headerBitmap
        // after this point.
        BlackListDataObserver.getInstance().unregister(this);
        FeedDataObserver.getInstance().unregister(this);
        TopicFeedSelectedTab.getInstance().removeObserver(this);
        FeedShowVisitedObserver.getInstance().unregister(this);
        FeedDataObserver.getInstance().unregister(feedAdapter);
        if (this.headerBitmap != null && !this.headerBitmap.isRecycled()) {
            headerBitmap.recycle();
        }
        super.onDestroy();
    }

    private RotateLayout rotateLayout;
    private NoDataAndLoadFailView noDataView;

    /**
     * Assigned in initViews and passed to bindKeyboard. editText is also shared with textWatcher,
     * the emoticon listener and the mention-picker result.
     */
    public KeyboardListenLinearLayout keyboardLayout;
    public ImageView expressionButton;
    public EditText editText;
    public View emoticonLayout;

    private FrameLayout headerBackground;
    private ImageView headerBackgroundImage;
    /**
     * Blurred copy of the header avatar made in bindTopic and recycled in onDestroy.
     */
    private Bitmap headerBitmap;

    private View titleView, stickyTitleBar, transparentTitleBar, keyboardView;
    private ImageView backButton, stickyBackButton;
    private LinearLayout stickyTabLayout;
    private TextView headerHotTab, headerLatestTab,
            stickyHotTab, stickyLatestTab;
    private LinearLayout headerHotUnderlineTab, headerTimeUnderlineTab,
            stickyHotUnderline, stickyTimeUnderline, headerUnderline, stickyUnderline;
    private RelativeLayout topPart;
    private RoundedImageView headerImage;
    private TextView topicNameText, visitorCountText, feedCountText, membersCountText,
            descriptionText;
    private View bottomEditView, bottomBar;
    private Dialog loadingDialog;
    private Emotion emotion;
    private LinearLayout leftFootButton, rightFootButton;

    private EmoticonsPageView emoticonsPage;
    private EmoticonsIndicatorView emoticonsIndicator;
    private EmoticonsToolBarView emoticonsToolBar;

    /**
     * Looks up every view and wires the emoticon panel, list, header, footer and both tab bars. It
     * then selects the hot tab and schedules the first refresh. It is called once, from
     * onCreateView, before bindKeyboard.
     */
    private void initViews() {

        bottomBar = rootView.findViewById(R.id.ll_foot);

        leftFootButton = (LinearLayout) bottomBar.findViewById(R.id.ll_left);
        leftFootButton.setOnClickListener(this);
        ((ImageView) bottomBar.findViewById(R.id.img_left)).setImageResource(R.drawable.icon_post_feed);
        ((TextView) bottomBar.findViewById(R.id.tv_left)).setText(R.string.post);

        rightFootButton = (LinearLayout) bottomBar.findViewById(R.id.ll_right);
        // The right foot button starts hidden. A click on it only plays the press animation,
        // because onAnimationEnd acts only for ll_left.
        rightFootButton.setVisibility(View.GONE);
        rightFootButton.setOnClickListener(this);
        ((ImageView) bottomBar.findViewById(R.id.img_right)).setImageResource(R.drawable.icon_hover_post_splash);
        ((TextView) bottomBar.findViewById(R.id.tv_right)).setText(R.string.post_shine_video);

        headerBackground = (FrameLayout) rootView.findViewById(R.id.fl_header_background);
        headerBackgroundImage = (ImageView) rootView.findViewById(R.id.img_header_bg);

        transparentTitleBar = rootView.findViewById(R.id.transprent_titlebar);
        titleView = rootView.findViewById(R.id.view_title);
        stickyTitleBar = rootView.findViewById(R.id.title_sticky);
        backButton = (ImageView) rootView.findViewById(R.id.ctt_left);
        backButton.setOnClickListener(this);
        stickyBackButton = (ImageView) rootView.findViewById(R.id.ctt_left_sticky);
        stickyBackButton.setOnClickListener(this);

        rotateLayout = (RotateLayout) rootView.findViewById(R.id.rotate_layout);

        stickyTabLayout = (LinearLayout) rootView.findViewById(R.id.ll_sticky);
        stickyTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks so they don't reach the list below
            }
        });

        keyboardView = rootView.findViewById(R.id.keyboard_view);
        keyboardLayout = (KeyboardListenLinearLayout) rootView.findViewById(R.id.keyboardRelativeLayout);
        editText = (EditText) rootView.findViewById(R.id.edit_view);

        expressionButton = (ImageView) rootView.findViewById(R.id.expression_btn);
        emoticonLayout = rootView.findViewById(R.id.emoticon_layout);

        // Shown and closed by commentResponse around a comment request.
        loadingDialog = CommonMethod.createLoadingDialog(context);

        bottomEditView = rootView.findViewById(R.id.bottom_edit_view);

        emotion = new Emotion(context);

        // Only the system emoticon package is offered. The tool bar and the page view get the same
        // list, so a tool-bar position passed to setPageSelect matches a page.
        List<EmoticonPackageModel> list = new ArrayList<EmoticonPackageModel>();
        list.add(EmotionManager.getSystemPackage());

        emoticonsPage = (EmoticonsPageView) emoticonLayout.findViewById(R.id.view_epv);
        emoticonsIndicator = (EmoticonsIndicatorView) emoticonLayout.findViewById(R.id.view_eiv);
        emoticonsToolBar = (EmoticonsToolBarView) emoticonLayout.findViewById(R.id.view_etv);

        emoticonsToolBar.setModel(true);
        emoticonsToolBar.setData(list);

        emoticonsPage.setData(list);

        // 初始化 表情页面
        emoticonsPage.setOnIndicatorListener(new EmoticonsPageView.OnEmoticonsPageViewListener() {

            @Override
            public void onIndicatorCountChanged(int count) {
                emoticonsIndicator.selectPage(count);
            }

            @Override
            public void onIndicatorSelected(int index) {
                emoticonsIndicator.setIndicatorCount(index);
            }

            @Override
            public void onPageSelected(int pre) {
                emoticonsIndicator.selectIndicator(pre);
            }

            @Override
            public void onPageScrolled(int curSelectPage, int predSelectPage) {
                emoticonsIndicator.moveIndicator(curSelectPage, predSelectPage);
            }
        });

        emoticonsPage.setIViewListener(new IViewStateListener() {
            @Override
            public void onEmoticonClick(EmoticonModel emojicon) {
                // Focus is forced back to the text box before editing so the change lands in it.
                // eventType 1 replays a delete key press, 2 is ignored, and any other value
                // inserts the emoticon's span at the selection start.
                if (editText != null) {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    if (emojicon.eventType == 1) {
                        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        editText.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
                    } else if (emojicon.eventType == 2) {
                    } else {
                        SpannableString spannable = emotion.getEmotionText(emojicon.code);
                        editText.getText().insert(editText.getSelectionStart(), spannable);
                    }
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
                emoticonsPage.setPageSelect(position);
            }
        });

        // textWatcher is a field initialized before onCreateView runs, so it is ready here. It
        // removes and re-adds itself while it edits the text.
        editText.addTextChangedListener(textWatcher);
        expressionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEmojiPanel();
            }
        });

        listView = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
        // The header background and, when titles are shown, the sticky title bar are both handed
        // to the list.
        listView.setHeaderBackground(context, headerBackground);
        if (!hideTitle) {
            listView.setHeaderBackground(context, stickyTitleBar);
        }
        listView.setClipToPadding(false);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);

        // The adapter starts empty and is filled only through setData. It receives topicName as
        // read from the arguments, before the rewrite below.
        feedAdapter = new FeedListAdapter(context, new ArrayList<com.rallerel.blued.ui.viewpoint.model.BluedViewPoint>(), 5, topicName, "topic", requestHost);

        // header view
        headerView = View.inflate(context, R.layout.fragment_topic_list_header, null);

        headerImage = (RoundedImageView) headerView.findViewById(R.id.header_view);
        headerImage.setImageResource(R.drawable.topic_bg);
        headerImage.setOnClickListener(this);
        topicNameText = (TextView) headerView.findViewById(R.id.tv_topic_name);

        // A passed name is run through linkifyMentions, kept as plain text and shown wrapped in #
        // marks. The rewritten name is what later requests and the post screen receive.
        if (!StringDealwith.isEmpty(topicName)) {
            topicName = BluedCommonUtils.linkifyMentions(topicName, false, true, false, FeedMethods.getUserSource(5, 0)).toString();
            topicNameText.setText("#" + topicName + "#");
        }

        visitorCountText = (TextView) headerView.findViewById(R.id.tv_visitor_count);
        feedCountText = (TextView) headerView.findViewById(R.id.tv_feed_count);
        membersCountText = (TextView) headerView.findViewById(R.id.tv_members_count);
        descriptionText = (TextView) headerView.findViewById(R.id.tv_topic_description);

        // sticky tab bar
        stickyHotTab = (TextView) stickyTabLayout.findViewById(R.id.tv_hot);
        stickyHotTab.setOnClickListener(this);
        stickyLatestTab = (TextView) stickyTabLayout.findViewById(R.id.tv_latest);
        stickyLatestTab.setOnClickListener(this);
        stickyUnderline = (LinearLayout) stickyTabLayout.findViewById(R.id.ll_underline);
        // An empty listener still makes the view clickable, so taps on the underline are consumed
        // instead of falling through to the list. The same holds for topPart and headerTab below.
        stickyUnderline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // don't delete
            }
        });
        stickyTimeUnderline = (LinearLayout) stickyTabLayout.findViewById(R.id.ll_time_underline);
        stickyHotUnderline = (LinearLayout) stickyTabLayout.findViewById(R.id.ll_hot_underline);

        topPart = (RelativeLayout) headerView.findViewById(R.id.rl_top_part);
        topPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // don't delete
            }
        });

        // The footer starts with its spinner shown and its text hidden. showFooterLoading and
        // hideFooterLoading swap these around each request, while footerContent follows the
        // has-more flags.
        footerView = View.inflate(context, R.layout.pulldown_footer, null);
        footerContent = (LinearLayout) footerView.findViewById(R.id.pulldown_footer_content);
        footerText = (TextView) footerView.findViewById(R.id.pulldown_footer_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pulldown_footer_loading);
        footerContent.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setVisibility(View.GONE);
        footerText.setOnClickListener(this);

        listView.addFooterView(footerView);

        // The pull header and the rotate layout are attached only while the list has fewer than
        // two header views.
        if (listView.getHeaderViewsCount() < 2) {
            listView.setPullHeaderView(headerView);
            listView.setRotateLayout(rotateLayout);
        }

        View headerTab = rootView.findViewById(R.id.header_tab);
        headerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // don't delete
            }
        });
        headerHotTab = (TextView) headerTab.findViewById(R.id.tv_hot);
        headerHotTab.setOnClickListener(this);
        headerLatestTab = (TextView) headerTab.findViewById(R.id.tv_latest);
        headerLatestTab.setOnClickListener(this);
        headerHotUnderlineTab = (LinearLayout) headerTab.findViewById(R.id.ll_hot_underline);
        headerTimeUnderlineTab = (LinearLayout) headerTab.findViewById(R.id.ll_time_underline);
        headerUnderline = (LinearLayout) headerTab.findViewById(R.id.ll_underline);
        headerUnderline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // don't delete
            }
        });
        // Sets the initial tab before the adapter is attached. Worked through: currentSort is
        // null, so it becomes "hot" with isHotSort true. The requested "hot" then equals
        // currentSort, so neither branch runs: no tab is recolored and no load starts from this
        // call.
        switchSort(false, "hot");
        listView.setAdapter(feedAdapter);

        // With an avatar from the arguments, a minimal BluedTopic fills the header at once. Counts
        // show 0 until a page-1 response with a non-empty name rebinds it.
        if (!StringDealwith.isEmpty(avatarUrl)) {
            BluedTopic topic = new BluedTopic();
            topic.avatar = avatarUrl;
            topic.name = topicName;
            bindTopic(topic);
        }

        // The empty and failure view lives in the header, 58 dp from its top, so it scrolls with
        // the header. It stays hidden until a response or a tab switch picks which state to show.
        noDataView = (NoDataAndLoadFailView) headerView.findViewById(R.id.nodataview);
        noDataView.setTopSpace(DensityUtils.dip2px(context, 58));
        noDataView.setImageScale(0.7f);
        noDataView.hide();

        // Pull-to-refresh restarts only the current tab at page 1; the other tab's cache and page
        // stay as they are.
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshListView refreshView) {
                if (isHotSort) {
                    hotPage = 1;
                } else {
                    timePage = 1;
                }
                loadFeeds(false);
            }
        });
        // Load-more advances the current tab's page before loading. loadFeeds undoes the increment
        // when that tab has no more pages, and the responses undo it on error or empty data.
        // Example: hotPage 2 becomes 3; if hotHasMore is false, it returns to 2 without a request.
        listView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(PullToRefreshListView refreshView) {
                if (isHotSort) {
                    hotPage++;
                } else {
                    timePage++;
                }
                loadFeeds(false);
            }
        });
        // Each scroll stores the current tab's first visible position and top offset for
        // restoreListPosition after a tab switch.
        listView.setCustomerOnScrollListner(new PullToRefreshListView.CustomOnScrollListner() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isHotSort) {
                    hotFirstPosition = listView.getFirstVisiblePosition();
                    View cell = listView.getChildAt(0);
                    hotFirstTop = (cell == null) ? 0 : cell.getTop();
                } else {
                    timeFirstPosition = listView.getFirstVisiblePosition();
                    View cell = listView.getChildAt(0);
                    timeFirstTop = (cell == null) ? 0 : cell.getTop();
                }

                // The sticky tab bar appears once the first row is off screen, or while its bottom
                // is at or above the transparent title bar's height. Example: with a 150 px title
                // bar, a first row ending at 120 px shows the sticky bar. One ending at 200 px
                // hides it and resets both saved positions to 0.
                if (firstVisibleItem >= 1) {
                    stickyTabLayout.setVisibility(View.VISIBLE);
                    stickyVisible = true;
                } else {
                    int height = transparentTitleBar.getHeight();
                    View cell = listView.getChildAt(0);
                    if (cell != null && cell.getBottom() <= height) {
                        stickyTabLayout.setVisibility(View.VISIBLE);
                        stickyVisible = true;
                    } else {
                        timeFirstPosition = 0;
                        hotFirstPosition = 0;
                        stickyTabLayout.setVisibility(View.INVISIBLE);
                        stickyVisible = false;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollStatus) {

            }
        });
        // The rotate layout is visible only while the touch callback passes true.
        listView.setOnTouchChangedListener(new PullToRefreshListView.IOnTouchChangedListener() {
            @Override
            public void onTouchChanged(boolean hideRotateImage) {
                if (hideRotateImage) {
                    rotateLayout.setVisibility(View.VISIBLE);
                } else {
                    rotateLayout.setVisibility(View.GONE);
                }
            }
        });

        // The first refresh is started 200 ms after setup rather than immediately.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.startRefresh();
            }
        }, 200);

        // Without title bars, topPart gets a fixed 20 dp top padding in place of the status-bar
        // padding that onViewCreated would add.
        if (hideTitle) {
            titleView.setVisibility(View.GONE);
            stickyTitleBar.setVisibility(View.GONE);
            topPart.setPadding(topPart.getPaddingLeft(), DensityUtils.dip2px(context, 20), topPart.getPaddingRight(), topPart.getPaddingBottom());
        } else {
            titleView.setVisibility(View.VISIBLE);
            stickyTitleBar.setVisibility(View.VISIBLE);
        }

        // Registers both foot buttons with the list, together with a 65 dp value.
        listView.setBottomButtons(java.util.Arrays.<View>asList(leftFootButton, rightFootButton), DensityUtils.dip2px(context, 65));
    }

    /**
     * Tab positions delivered by TopicFeedSelectedTab to onTabSelected: 0 selects hot and 1
     * selects time.
     */
    private static final int TOPIC_HOT_PAGE = 0;
    private static final int TOPIC_TIME_PAGE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CHOOSE is the mention picker. On OK, the chosen user is inserted using the
        // same watcher. Either way, the field is refocused and the keyboard reopened 300 ms later.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case AtChooseUserHelper.REQUEST_CHOOSE:
                    atChooseHelper.insertChosenUser(editText, data, textWatcher);
                    AppInfo.getUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editText.requestFocus();
                            KeyboardTool.showKeyboard(getActivity());
                        }
                    }, 300);
                    break;
            }
        } else {
            switch (requestCode) {
                case AtChooseUserHelper.REQUEST_CHOOSE:
                    AppInfo.getUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editText.requestFocus();
                            KeyboardTool.showKeyboard(getActivity());
                        }
                    }, 300);
                    break;
            }
        }

        // super runs after the local handling, for every request code and result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the values -3 and -2 are handled. -3 shows the edit bar and the keyboardView overlay
     * and hides the foot bar. Touching the overlay closes the keyboard and the emoticon panel, and
     * returning false lets the touch continue. -2 restores the foot bar unless the emoticon panel
     * is open, so switching from keyboard to emoticons keeps the edit bar.
     */
    @Override
    public void onKeyboardStateChanged(int keyboardHeight) {
        switch (keyboardHeight) {
            case -3:
                bottomEditView.setVisibility(View.VISIBLE);
                editText.requestFocus();
                keyboardView.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                keyboardView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        KeyboardTool.closeKeyboard(getActivity());
                        emoticonLayout.setVisibility(View.GONE);
                        bottomEditView.setVisibility(View.GONE);
                        return false;
                    }
                });
                break;
            case -2:
                if (emoticonLayout.getVisibility() != View.VISIBLE) {
                    bottomEditView.setVisibility(View.GONE);
                    keyboardView.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Returns true to consume Back only when the emoticon panel is open, closing it and the edit
     * bar. Otherwise false lets the default handling run.
     */
    @Override
    public boolean onBackPressed() {
        if (emoticonLayout.getVisibility() == View.VISIBLE) {
            emoticonLayout.setVisibility(View.GONE);
            bottomEditView.setVisibility(View.GONE);
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // Both back buttons finish the hosting activity, and the foot buttons act only after their
        // press animation. The tab labels in the header and in the sticky bar share ids, so
        // tapping either copy switches the sort.
        switch (v.getId()) {
            case R.id.ctt_left:
                getActivity().finish();
                break;
            case R.id.ll_left:
                playClickAnimation(leftFootButton);
                break;
            // header view
            case R.id.header_view:
                // The avatar opens full screen only once a URL is known, either from the arguments
                // or from bindTopic.
                if (!StringDealwith.isEmpty(avatarUrl)) {
                    String[] images = new String[] {avatarUrl};
                    BasePhotoFragment.show(context, images, 0, 0, this.imageOptions);
                }
                break;
            // sticky header view
            case R.id.ctt_left_sticky:
                getActivity().finish();
                break;
            case R.id.ll_right:
                playClickAnimation(rightFootButton);
                break;
            // tab bar
            case R.id.tv_hot:
                switchSort(true, "hot");
                break;
            case R.id.tv_latest:
                switchSort(true, "time");
                break;
        }
    }

    /**
     * Applies a 256-character cap and mention handling after each edit. It removes itself while
     * changing the text, because editing the Editable inside afterTextChanged would otherwise call
     * it again.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int selectionStart;
        private int selectionEnd;
        private String beforeText;
        private String afterText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshots of the text before and after the change, which are passed to
            // handleAtInput.
            beforeText = "" + s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            afterText = "" + s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();

            editText.removeTextChangedListener(textWatcher);

            // Excess characters are removed one at a time just before the cursor, so the newest
            // typing goes first. Example: 258 characters with the cursor at 10 deletes index 9,
            // then index 8, leaving 256 characters and the cursor at 8.
            while (s.length() > 256) {
                s.delete(selectionStart - 1, selectionEnd);
                selectionStart--;
                selectionEnd--;
            }

            // When handleAtInput returns false, the cursor is put back at selectionStart, after
            // any trimming above.
            if (!atChooseHelper.handleAtInput(TopicFeedsListFragment.this, beforeText, afterText, s, selectionEnd)) {
                editText.setSelection(selectionStart);
            }

            editText.addTextChangedListener(textWatcher);
        }
    };

    /**
     * Shrinks the view to 0.7 scale in 100 ms, then grows it back in 100 ms. Its click listener is
     * removed for the duration so repeated taps cannot stack animations. The listener is restored
     * at the end only when CommonTools.isActive holds for this fragment. For ll_left, the end step
     * also opens the post screen with topicName unless PopMenuFromCenter is showing.
     */
    public void playClickAnimation(final LinearLayout view) {
        AnimatorSet animSet = new AnimatorSet();
        ValueAnimator va1 = ObjectAnimator.ofFloat(1f, 0.7f);
        va1.setDuration(100);
        va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Float factor = (Float) animation.getAnimatedValue();
                view.setScaleX(factor);
                view.setScaleY(factor);
            }
        });

        ValueAnimator va2 = ObjectAnimator.ofFloat(0.7f, 1f);
        va2.setDuration(100);
        va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Float factor = (Float) animation.getAnimatedValue();
                view.setScaleX(factor);
                view.setScaleY(factor);
            }
        });
        va2.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.playSequentially(va1, va2);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setOnClickListener(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (CommonTools.isActive(TopicFeedsListFragment.this)) {
                    switch (view.getId()) {
                        case R.id.ll_left:
                            if (!PopMenuFromCenter.isShowing(context)) {
                                InstantLog.logEvent("feed_post_btn_click", 3);
                                FeedMethods.startFeedPost(context, 10, topicName);
                            }
                            break;
                        default:
                            break;
                    }

                    view.setOnClickListener(TopicFeedsListFragment.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animSet.start();
    }

    /**
     * Moves the list back to the current tab's saved offset, but only while the sticky bar is
     * shown. A saved position of 0 instead puts row 1 at 80 dp from the top. Footer visibility
     * then follows that tab's has-more flag.
     */
    private void restoreListPosition() {
        //"hot"  (推荐用HOT)  "time" (最新）
        if (isHotSort) {
            if (stickyVisible) {
                if (hotFirstPosition == 0) {
                    listView.setSelectionFromTop(1, DensityUtils.dip2px(context, 80));
                } else {
                    listView.setSelectionFromTop(hotFirstPosition, hotFirstTop);
                }
            }

            if (hotHasMore) {
                footerContent.setVisibility(View.VISIBLE);
            } else {
                footerContent.setVisibility(View.GONE);
            }
        } else {
            // On the first restore into the time tab after the hot tab was scrolled past its
            // start, row 1 at 80 dp is used instead of the time tab's saved offset. restorePending
            // is cleared so this happens only once.
            if (restorePending && stickyVisible && hotFirstPosition != 0) {
                restorePending = false;
                listView.setSelectionFromTop(1, DensityUtils.dip2px(context, 80));
            } else {
                if (stickyVisible) {
                    if (timeFirstPosition == 0) {
                        listView.setSelectionFromTop(1, DensityUtils.dip2px(context, 80));
                    } else {
                        listView.setSelectionFromTop(timeFirstPosition, timeFirstTop);
                    }
                }
            }

            if (timeHasMore) {
                footerContent.setVisibility(View.VISIBLE);
            } else {
                footerContent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing when sort already equals currentSort. Otherwise it recolors both tab pairs and
     * moves the underlines. It then either shows that tab's cache with its empty or failure state
     * and saved scroll, or loads the tab when the cache is null. The keyboard layout background is
     * nafio_b for an empty list and nafio_c otherwise.
     */
    private void switchSort(boolean userTriggered, String sort) {
        if (StringDealwith.isEmpty(currentSort)) {
            currentSort = "hot";
            isHotSort = true;
        }

        if (sort.equals("time") && !currentSort.equals(sort)) {
            currentSort = sort;
            isHotSort = false;
            headerLatestTab.setTextColor(getResources().getColor(R.color.nafio_h));
            stickyLatestTab.setTextColor(getResources().getColor(R.color.nafio_h));
            headerHotTab.setTextColor(getResources().getColor(R.color.nafio_i));
            stickyHotTab.setTextColor(getResources().getColor(R.color.nafio_i));

            headerTimeUnderlineTab.setVisibility(View.VISIBLE);
            stickyTimeUnderline.setVisibility(View.VISIBLE);
            headerHotUnderlineTab.setVisibility(View.INVISIBLE);
            stickyHotUnderline.setVisibility(View.INVISIBLE);

            if (timeFeeds != null) {
                feedAdapter.setData((List) timeFeeds);

                if (timeFeeds.size() == 0) {
                    if (timeLoadFailed) {
                        noDataView.showLoadFail();
                    } else {
                        noDataView.showNoData();
                    }

                    keyboardLayout.setBackgroundColor(context.getResources().getColor(R.color.nafio_b));
                } else {
                    noDataView.hide();
                    keyboardLayout.setBackgroundColor(context.getResources().getColor(R.color.nafio_c));
                }

                restoreListPosition();
            } else {
                loadFeeds(false);
            }
        } else if (sort.equals("hot") && !currentSort.equals(sort)) {
            currentSort = sort;
            isHotSort = true;
            headerLatestTab.setTextColor(getResources().getColor(R.color.nafio_i));
            stickyLatestTab.setTextColor(getResources().getColor(R.color.nafio_i));
            headerHotTab.setTextColor(getResources().getColor(R.color.nafio_h));
            stickyHotTab.setTextColor(getResources().getColor(R.color.nafio_h));

            headerTimeUnderlineTab.setVisibility(View.INVISIBLE);
            stickyTimeUnderline.setVisibility(View.INVISIBLE);
            headerHotUnderlineTab.setVisibility(View.VISIBLE);
            stickyHotUnderline.setVisibility(View.VISIBLE);

            if (hotFeeds != null) {
                feedAdapter.setData((List) hotFeeds);

                if (hotFeeds.size() == 0) {
                    if (hotLoadFailed) {
                        noDataView.showLoadFail();
                    } else {
                        noDataView.showNoData();
                    }

                    keyboardLayout.setBackgroundColor(context.getResources().getColor(R.color.nafio_b));
                } else {
                    noDataView.hide();
                    keyboardLayout.setBackgroundColor(context.getResources().getColor(R.color.nafio_c));
                }

                restoreListPosition();
            } else {
                loadFeeds(false);
            }
        }
    }

    private void resetRequestState() {
    }

    /**
     * Ends the pull-to-refresh state and hides the rotate layout; also called when loadFeeds stops
     * early.
     */
    private void hideRefreshing() {
        rotateLayout.setVisibility(View.GONE);
        listView.onRefreshComplete();
    }

    /**
     * Called at each request start. hideFooterLoading switches back to the footer text when the
     * request finishes.
     */
    private void showFooterLoading() {
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setVisibility(View.GONE);
    }

    private void hideFooterLoading() {
        rotateLayout.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        footerText.setVisibility(View.VISIBLE);
    }

    private void setFooterVisibility(int visibility) {
        footerContent.setVisibility(visibility);
    }

    /**
     * Requests the current tab's next page; a true argument requests page 1 without changing the
     * stored counter. Requesting page 1 first re-enables has-more, so a refresh always sends a
     * request. A later page whose has-more is already false is dropped and the counter rolled
     * back.
     */
    private void loadFeeds(boolean sortByTime) {
        if (StringDealwith.isEmpty(currentSort)) {
            currentSort = "hot";
            isHotSort = true;
        }

        int tmp_page = isHotSort ? hotPage : timePage;

        if (sortByTime) {
            tmp_page = 1;
        }

        if (tmp_page == 1) {
            if (isHotSort) {
                hotHasMore = true;
            } else {
                timeHasMore = true;
            }
        }

        if (isHotSort) {
            if (!hotHasMore && tmp_page != 1) {
                hotPage--;
                hideRefreshing();
                return;
            }
        } else {
            if (!timeHasMore && tmp_page != 1) {
                timePage--;
                hideRefreshing();
                return;
            }
        }

        // Both tabs send the same sort, page and size strings; only the response handler differs,
        // so each reply updates its own tab's state. Example: hot tab, page 2 sends "hot", "2" and
        // "10".
        if (isHotSort) {
            CommonHttpUtils.fetchTopics(context, hotFeedResponse, topicName, topicId, currentSort, tmp_page + "", pageSize + "", requestHost);
        } else {
            CommonHttpUtils.fetchTopics(context, timeFeedResponse, topicName, topicId, currentSort, tmp_page + "", pageSize + "", requestHost);
        }
    }

    /**
     * The comment is sent only when the reply holds at least one comment. It is broadcast through
     * FeedDataObserver, which this fragment also listens to, so its own list is updated via
     * onCommentAdded(FeedComment). Any exception while handling the reply shows the network error text.
     */
    BluedUIHttpResponse commentResponse = new BluedUIHttpResponse<BluedEntityA<FeedComment>>() {
        @Override
        protected void onLoadStart() {
            // The loading dialog spans the request from onLoadStart to onLoadFinish.
            CommonMethod.showDialog(loadingDialog);
        }

        @Override
        public void onData(BluedEntityA<FeedComment> bluedEntity) {
            try {
                if (bluedEntity != null && bluedEntity.data != null && bluedEntity.data.size() > 0) {
                    FeedComment comment = bluedEntity.data.get(0);
                    FeedDataObserver.getInstance().notifyCommentAdded(comment);

                    // On success the text box and its hint are emptied, and the keyboard, emoticon
                    // panel and edit bar are closed.
                    editText.setHint("");
                    editText.setText("");
                    AppMethods.showToastText((CharSequence) getString(R.string.send_successful));
                    KeyboardTool.closeKeyboard(getActivity());
                    emoticonLayout.setVisibility(View.GONE);
                    bottomEditView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppMethods.showToastText((CharSequence) context.getResources().getString(R.string.common_net_error));
            }
        }

        @Override
        protected void onLoadFinish() {
            CommonMethod.closeDialog(loadingDialog);
        }
    };

    /**
     * Handles replies for the hot tab. parseEntity parses the reply and onData passes it to
     * showTopicFeeds. onLoadFinish then sets the empty state, using hotLoadFailed from onError.
     */
    BluedUIHttpResponse hotFeedResponse =
            new BluedUIHttpResponse() {

                @Override
                protected com.bramevo.android.http.parser.BluedEntity parseEntity(String jsonString) {
                    // Replaces the default parsing with parseTopicFeeds so the reply is typed as
                    // BluedEntityA<BluedTopic>.
                    return parseTopicFeeds(jsonString);
                }

                @Override
                protected void onLoadStart() {
                    // The failure flag is cleared before each request so an earlier error does not
                    // leave the load-fail view after a later success.
                    hotLoadFailed = false;
                    super.onLoadStart();
                    resetRequestState();
                    showFooterLoading();
                }

                @Override
                public void onData(com.bramevo.android.http.parser.BluedEntity bluedEntity) {
                    showTopicFeeds((BluedEntityA<BluedTopic>) bluedEntity);
                }

                // Every failure marks the hot tab as failed and rolls back a page that load-more
                // had advanced. Page 1 is never decremented. For code 403110, only the message is
                // stored here and true is returned; the dialog is raised later in onLoadFinish().
                @Override
                public boolean onError(int errorCode, String message, String response) {
                    hotLoadFailed = true;

                    if (hotPage != 1) {
                        hotPage--;
                    }

                    if (errorCode == 403110) {
                        blackListHit = true;
                        blackListMessage = message;
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                protected void onLoadFinish() {
                    hideRefreshing();
                    hideFooterLoading();

                    // The empty state is chosen from the adapter's row count after this request,
                    // not from hotFeeds.
                    if (feedAdapter.getCount() == 0) {
                        if (hotLoadFailed) {
                            noDataView.showLoadFail();
                            keyboardLayout.setBackgroundColor(context.getResources().getColor(R.color.nafio_b));
                        } else {
                            noDataView.showNoData();
                            keyboardLayout.setBackgroundColor(context.getResources().getColor(R.color.nafio_b));
                        }
                    } else {
                        noDataView.hide();
                        keyboardLayout.setBackgroundColor(context.getResources().getColor(R.color.nafio_c));
                    }

                    // The 403110 dialog is shown here, after the empty state has been set. Its
                    // button finishes the host activity, and blackListHit is cleared so one error
                    // raises one dialog.
                    if (blackListHit && !StringDealwith.isEmpty(blackListMessage)) {
                        blackListHit = false;
                        CommonAlertDialog.showDialog(context, context.getResources().getString(R.string.hint), null, blackListMessage, null, null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((Activity) context).finish();
                                    }
                                }, null, null, true);
                    }
                }

                // Parses with Gson into BluedEntityA<BluedTopic>. When the reply has data and the
                // first topic has a tt list, a FeedParse is added to feedParseMap for each feed.
                protected BluedEntityA<BluedTopic> parseTopicFeeds(String jsonString) {
                    BluedEntityA<BluedTopic> bluedEntityA = AppInfo.getGson().fromJson(jsonString, new com.google.gson.reflect.TypeToken<BluedEntityA<BluedTopic>>() {}.getType());

                    if (bluedEntityA.hasData() && bluedEntityA.data.get(0).tt != null) {
                        for (BluedIngSelfFeed feed : bluedEntityA.data.get(0).tt) {
                            feedParseMap.put(feed, new FeedParse(context, feed, 6, "topic"));
                        }
                    }

                    return bluedEntityA;
                }

                // Updates the has-more flag and footer, then merges the first topic's tt list into
                // hotFeeds. Page 1 replaces the cache and may rebind the header; later pages
                // append. A missing tt list or missing data on a later page rolls hotPage back and
                // stops load-more. Example: hotPage 2 with 10 new feeds turns a 10-item cache into
                // 20.
                public void showTopicFeeds(BluedEntityA<BluedTopic> bluedEntityA) {
                    if (bluedEntityA.hasMore()) {
                        hotHasMore = true;
                        setFooterVisibility(View.VISIBLE);
                    } else {
                        hotHasMore = false;
                        setFooterVisibility(View.GONE);
                    }

                    if (bluedEntityA.data != null && bluedEntityA.data.size() > 0) {
                        if (bluedEntityA.data.get(0).tt != null) {
                            // Only page 1 updates the header, and only when the topic has a
                            // non-empty name. It also sets the empty state from that page's own
                            // size.
                            if (hotPage == 1) {
                                if (bluedEntityA.data.get(0) != null && !StringDealwith.isEmpty(bluedEntityA.data.get(0).name)) {
                                    bindTopic(bluedEntityA.data.get(0));
                                }

                                if (bluedEntityA.data.get(0).tt.size() == 0) {
                                    noDataView.showNoData();
                                    keyboardLayout.setBackgroundColor(context.getResources().getColor(R.color.nafio_b));
                                } else {
                                    noDataView.hide();
                                    keyboardLayout.setBackgroundColor(context.getResources().getColor(R.color.nafio_c));
                                }
                            }

                            if (hotPage == 1) {
                                hotFeeds = bluedEntityA.data.get(0).tt;
                            } else {
                                if (hotFeeds == null) {
                                    hotFeeds = bluedEntityA.data.get(0).tt;
                                } else {
                                    hotFeeds.addAll(bluedEntityA.data.get(0).tt);
                                }
                            }
                        } else {
                            if (hotPage == 1) {
                                hotFeeds = bluedEntityA.data.get(0).tt;
                            } else {
                                hotPage--;
                                hotHasMore = false;
                            }

                            setFooterVisibility(View.GONE);

                            if (bluedEntityA.data.get(0).tt != null && bluedEntityA.data.get(0).tt.size() != 0) {
                                AppMethods.showToastText((CharSequence) context.getResources().getString(R.string.common_nomore_data));
                            }
                        }
                    } else {
                        // A reply without data sets an empty cache on page 1, which switchSort
                        // still treats as loaded. On a later page it undoes the page increment.
                        if (hotPage == 1) {
                            hotFeeds = new ArrayList<BluedIngSelfFeed>();
                        } else {
                            hotPage--;
                            hotHasMore = false;
                        }

                        setFooterVisibility(View.GONE);

                        if (bluedEntityA.data != null && bluedEntityA.data.size() > 0 && bluedEntityA.data.get(0).tt.size() != 0) {
                            AppMethods.showToastText((CharSequence) context.getResources().getString(R.string.common_nomore_data));
                        }
                    }

                    // The adapter receives the results of each cached feed's clone(), not the
                    // cached objects.
                    List<BluedIngSelfFeed> feedsTemp = new ArrayList<BluedIngSelfFeed>();

                    if (hotFeeds != null) {
                        for (int i = 0; i < hotFeeds.size(); i++) {
                            feedsTemp.add((BluedIngSelfFeed) hotFeeds.get(i).clone());
                        }
                    }

                    // The adapter is updated only while the hot tab is current. A reply that
                    // arrives after switching to time only fills the cache, which is shown on the
                    // next switch back.
                    if (isHotSort) {
                        feedAdapter.setData((List) feedsTemp);
                        feedAdapter.notifyDataSetChanged();
                        restoreListPosition();
                    }
                }
            };

    /**
     * Handles replies for the time tab like hotFeedResponse, using timePage, timeFeeds,
     * timeHasMore and timeLoadFailed. The 403110 dialog is raised directly from onError instead of
     * in onLoadFinish.
     */
    BluedUIHttpResponse timeFeedResponse =
            new BluedUIHttpResponse() {

                @Override
                protected com.bramevo.android.http.parser.BluedEntity parseEntity(String jsonString) {
                    return parseTopicFeeds(jsonString);
                }

                @Override
                protected void onLoadStart() {
                    timeLoadFailed = false;
                    super.onLoadStart();
                    resetRequestState();
                    showFooterLoading();
                }

                @Override
                public void onData(com.bramevo.android.http.parser.BluedEntity bluedEntity) {
                    showTopicFeeds((BluedEntityA<BluedTopic>) bluedEntity);
                }

                @Override
                public boolean onError(int errorCode, final String message, String response) {
                    // Marks the time tab as failed and rolls back a page that load-more had
                    // advanced; page 1 is kept.
                    timeLoadFailed = true;

                    if (timePage != 1) {
                        timePage--;
                    }

                    // For 403110, the dialog is posted through the fragment's runOnUiThread and
                    // true is returned. Any other code is passed to the base onError.
                    if (403110 == errorCode) {
                        TopicFeedsListFragment.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonAlertDialog.showDialog(context, context.getResources().getString(R.string.hint), null, message, null, null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((Activity) context).finish();
                                    }
                                }, null, null, true);
                            }
                        });
                        return true;
                    } else {
                        return super.onError(errorCode, message, response);
                    }
                }

                @Override
                protected void onLoadFinish() {
                    // Chooses the empty state from the adapter count like the hot handler, but
                    // shows no dialog.
                    hideRefreshing();
                    hideFooterLoading();

                    if (feedAdapter.getCount() == 0) {
                        if (timeLoadFailed) {
                            noDataView.showLoadFail();
                            keyboardLayout.setBackgroundColor(context.getResources().getColor(R.color.nafio_b));
                        } else {
                            noDataView.showNoData();
                            keyboardLayout.setBackgroundColor(context.getResources().getColor(R.color.nafio_b));
                        }
                    } else {
                        noDataView.hide();
                        keyboardLayout.setBackgroundColor(context.getResources().getColor(R.color.nafio_c));
                    }
                }

                // Same parsing as the hot handler; both write into the shared feedParseMap.
                protected BluedEntityA<BluedTopic> parseTopicFeeds(String jsonString) {
                    BluedEntityA<BluedTopic> bluedEntityA = AppInfo.getGson().fromJson(jsonString, new com.google.gson.reflect.TypeToken<BluedEntityA<BluedTopic>>() {}.getType());

                    if (bluedEntityA.hasData() && bluedEntityA.data.get(0).tt != null) {
                        for (BluedIngSelfFeed feed : bluedEntityA.data.get(0).tt) {
                            feedParseMap.put(feed, new FeedParse(context, feed, 6, "topic"));
                        }
                    }

                    return bluedEntityA;
                }

                // Time-tab counterpart of the hot showTopicFeeds: page 1 replaces timeFeeds and
                // may rebind the header, later pages append, and empty later pages roll timePage
                // back.
                public void showTopicFeeds(BluedEntityA<BluedTopic> bluedEntityA) {
                    if (bluedEntityA.hasMore()) {
                        timeHasMore = true;
                        setFooterVisibility(View.VISIBLE);
                    } else {
                        timeHasMore = false;
                        setFooterVisibility(View.GONE);
                    }

                    if (bluedEntityA.data != null && bluedEntityA.data.size() > 0) {
                        if (bluedEntityA.data.get(0).tt != null) {
                            if (timePage == 1) {
                                if (bluedEntityA.data.get(0) != null && !StringDealwith.isEmpty(bluedEntityA.data.get(0).name)) {
                                    bindTopic(bluedEntityA.data.get(0));
                                }

                                if (bluedEntityA.data.get(0).tt.size() == 0) {
                                    noDataView.showNoData();
                                    keyboardLayout.setBackgroundColor(context.getResources().getColor(R.color.nafio_b));
                                } else {
                                    noDataView.hide();
                                    keyboardLayout.setBackgroundColor(context.getResources().getColor(R.color.nafio_c));
                                }
                            }

                            if (timePage == 1) {
                                timeFeeds = bluedEntityA.data.get(0).tt;
                            } else {
                                if (timeFeeds == null) {
                                    timeFeeds = bluedEntityA.data.get(0).tt;
                                } else {
                                    timeFeeds.addAll(bluedEntityA.data.get(0).tt);
                                }
                            }
                        } else {
                            if (timePage == 1) {
                                timeFeeds = bluedEntityA.data.get(0).tt;
                            } else {
                                timePage--;
                                timeHasMore = false;
                            }

                            setFooterVisibility(View.GONE);

                            if (bluedEntityA.data.get(0).tt != null && bluedEntityA.data.get(0).tt.size() != 0) {
                                AppMethods.showToastText((CharSequence) context.getResources().getString(R.string.common_nomore_data));
                            }
                        }
                    } else {
                        if (timePage == 1) {
                            timeFeeds = new ArrayList<BluedIngSelfFeed>();
                        } else {
                            timePage--;
                            timeHasMore = false;
                        }

                        setFooterVisibility(View.GONE);

                        if (bluedEntityA.data != null && bluedEntityA.data.size() > 0 && bluedEntityA.data.get(0).tt.size() != 0) {
                            AppMethods.showToastText((CharSequence) context.getResources().getString(R.string.common_nomore_data));
                        }
                    }

                    List<BluedIngSelfFeed> feedsTemp = new ArrayList<BluedIngSelfFeed>();

                    if (timeFeeds != null) {
                        for (int i = 0; i < timeFeeds.size(); i++) {
                            feedsTemp.add((BluedIngSelfFeed) timeFeeds.get(i).clone());
                        }
                    }

                    // Pushes to the adapter only while the time tab is current.
                    if (!isHotSort) {
                        feedAdapter.setData((List) feedsTemp);
                        feedAdapter.notifyDataSetChanged();
                        restoreListPosition();
                    }
                }
            };

    /**
     * Fills the header from a topic and ignores a null item. It stores the did and avatar URL,
     * loads the avatar and a blurred copy as background, and sets the name in # marks. It then
     * sets three formatted totals and the description, and resyncs the list's header height.
     */
    public void bindTopic(BluedTopic item) {
        if (item != null) {
            topicDid = item.did;

            if (!TextUtils.isEmpty(item.avatar)) {
                avatarUrl = item.avatar;
                // When loading completes, the drawable, or the memory-cache copy when the drawable
                // is not a BitmapDrawable, is blurred into headerBitmap. Any exception or
                // OutOfMemoryError is swallowed, leaving the background as it was.
                headerImage.loadImage(ImageUtils.getImageUrl(avatarUrl), imageOptions, new BaseImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imgUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean isQuickLoad) {
                        super.onLoadingComplete(imgUri, view, options, drawable, isQuickLoad);
                        BitmapDrawable bitmap = null;

                        if (drawable instanceof BitmapDrawable) {
                            bitmap = (BitmapDrawable) drawable;
                        } else {
                            bitmap = (BitmapDrawable) RecyclingImageLoader.getMemoryCache(imgUri);
                        }

                        if (bitmap != null) {
                            try {
                                headerBitmap = bitmap.getBitmap();
                                headerBitmap = AeroGlassUtils.blurBitmap(getActivity(), headerBitmap, 5);
                                // setImageBitmap is posted to the background view so it runs on
                                // the UI thread.
                                headerBackgroundImage.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        headerBackgroundImage.setImageBitmap(headerBitmap);
                                    }
                                });
                            } catch (Exception | OutOfMemoryError e) {
                            }
                        }
                    }
                });
            } else {
                headerImage.setImageResource(R.drawable.topic_bg);
            }

            topicNameText.setText("#" + item.name + "#");

            // Each total is a numeric string parsed with Long.parseLong before formatting, and a
            // null total shows 0. Example: "12500" reaches formatNumber as 12500.
            if (item.ticktocks_total != null) {
                feedCountText.setText(CommonMethod.formatNumber(context, Long.valueOf(Long.parseLong(item.ticktocks_total))));
            } else {
                feedCountText.setText(CommonMethod.formatNumber(context, Long.valueOf(0L)));
            }

            if (item.visited_total != null) {
                visitorCountText.setText(CommonMethod.formatNumber(context, Long.valueOf(Long.parseLong(item.visited_total))));
            } else {
                visitorCountText.setText(CommonMethod.formatNumber(context, Long.valueOf(0L)));
            }

            if (item.join_total != null) {
                membersCountText.setText(CommonMethod.formatNumber(context, Long.valueOf(Long.parseLong(item.join_total))));
            } else {
                membersCountText.setText(CommonMethod.formatNumber(context, Long.valueOf(0L)));
            }

            // The description row is hidden when empty, which changes the header height measured
            // next.
            if (StringDealwith.isEmpty(item.description)) {
                descriptionText.setVisibility(View.GONE);
            } else {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(item.description);
            }

            updateHeaderHeight();
        }
    }

    /**
     * Waits for the next layout pass, because topPart's measured height is current only after
     * layout, then passes that height to the list. The listener removes itself, so it runs once
     * per call.
     */
    public void updateHeaderHeight() {
        topPart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topPart.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                listView.setHeaderHeight(context, topPart.getMeasuredHeight());
            }
        });
    }

    /**
     * These FeedDataObserver callbacks forward each change to the adapter unchanged.
     */
    @Override
    public void updateAllowComments(String feedId, int commentCount) {
        feedAdapter.updateAllowComments(feedId, commentCount);
    }

    @Override
    public void removeFeed(String feedId) {
        feedAdapter.removeFeed(feedId);
    }

    @Override
    public void removeComment(String feedId, String fav_cout) {
        feedAdapter.removeComment(feedId, fav_cout);
    }

    @Override
    public void updateLikeStatus(String feedId, int commentCount) {
        feedAdapter.updateLikeStatus(feedId, commentCount);
    }

    @Override
    public void onCommentAdded(FeedComment comment) {
        feedAdapter.onCommentAdded(comment);
    }

    @Override
    public void onRepostAdded(FeedRepost repost) {
        feedAdapter.onRepostAdded(repost);
    }

    @Override
    public void onRepostRemoved(String feedId) {
        feedAdapter.onRepostRemoved(feedId);
    }

    @Override
    public void updateRelationship(String feedId, String did) {
    }

    /**
     * Maps a tab position from TopicFeedSelectedTab to switchSort and ignores other positions.
     */
    @Override
    public void onTabSelected(int position) {
        switch (position) {
            case TOPIC_HOT_PAGE:
                switchSort(true, "hot");
                break;
            case TOPIC_TIME_PAGE:
                switchSort(true, "time");
                break;
        }
    }

    /**
     * Marks the first feed whose id matches, ignoring case, in the current tab's cache only.
     * currentSort is already set when this arrives, because initViews calls switchSort before the
     * observers are registered.
     */
    @Override
    public void onShowVisited(String feedId) {
        if (currentSort.equalsIgnoreCase("time")) {
            if (timeFeeds != null) {
                for (int i = 0; i < timeFeeds.size(); i++) {
                    if (feedId.equalsIgnoreCase(timeFeeds.get(i).feed_id)) {
                        timeFeeds.get(i).isShowUrlVisited = true;
                        break;
                    }
                }
            }
        } else {
            if (hotFeeds != null) {
                for (int i = 0; i < hotFeeds.size(); i++) {
                    if (feedId.equalsIgnoreCase(hotFeeds.get(i).feed_id)) {
                        hotFeeds.get(i).isShowUrlVisited = true;
                        break;
                    }
                }
            }
        }
    }

    interface SEARCH_TYPE {
    }
}
