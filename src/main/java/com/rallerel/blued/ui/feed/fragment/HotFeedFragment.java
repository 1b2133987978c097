/*
 * Shows the hot feed tab: a pull-to-refresh list of feed items under a header that holds a
 * rotating ad banner, one recommended topic link and an unread-notice row, plus a bottom comment
 * box with an emoticon panel. A pull-down sets mPage to 1 and sends four requests (feed page, hot
 * topic, banner pictures, topic categories). Load-more raises mPage, and dataCallBack lowers it
 * again when a page fails or comes back empty. The first page's raw JSON is cached under
 * "hot_feed_data", and initData shows that cache before the network answers. Listeners are
 * registered with several observer singletons on first inflate and removed in onDestroy, and
 * keyboard-state callbacks show or hide the comment bar and tell FeedReplyObserver.
 */
package com.rallerel.blued.ui.feed.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallerel.blued.ui.live.fragment.KeyBoardFragment;
import com.bramevo.android.activity.keyboardpage.KeyboardListenLinearLayout;
import com.bramevo.android.chat.listener.SingleSessionListener;
import com.bramevo.android.chat.model.SessionModel;
import com.bramevo.android.http.BluedUIHttpResponse;
import com.bramevo.android.http.parser.BluedEntityA;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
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
import com.rallerel.blued.customview.AutoScrollViewPager;
import com.rallerel.blued.customview.LinePageIndicator;
import com.rallerel.blued.dataCollect.DataCollectManager;
import com.rallerel.blued.emoticon.manager.EmotionManager;
import com.rallerel.blued.emoticon.model.EmoticonModel;
import com.rallerel.blued.emoticon.model.EmoticonPackageModel;
import com.rallerel.blued.emoticon.ui.EmoticonsIndicatorView;
import com.rallerel.blued.emoticon.ui.EmoticonsPageView;
import com.rallerel.blued.emoticon.ui.EmoticonsToolBarView;
import com.rallerel.blued.emoticon.ui.IViewStateListener;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.discover.model.DiscoverPicture;
import com.rallerel.blued.ui.feed.adapter.HotFeedListAdapter;
import com.rallerel.blued.ui.feed.manager.FeedMethods;
import com.rallerel.blued.ui.feed.model.BluedADExtra;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.feed.model.BluedTopic;
import com.rallerel.blued.ui.feed.model.FeedComment;
import com.rallerel.blued.ui.feed.model.TopicCategory;
import com.rallerel.blued.ui.feed.observer.FeedDataObserver;
import com.rallerel.blued.ui.feed.observer.FeedKeyboardObserver;
import com.rallerel.blued.ui.find.observer.FeedDelDataObserver;
import com.rallerel.blued.ui.find.observer.FeedReplyObserver;
import com.rallerel.blued.ui.find.observer.NewFeedSynObserver;
import com.rallerel.blued.ui.home.HomeTabRefresh;
import com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4;
import com.rallerel.blued.ui.msg.customview.Emotion;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;
import com.bramevo.android.similarity.utils.FileCache;
import com.rallerel.blued.http.FeedHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.utils.AvatarUtils;
import com.rallerel.blued.utils.ImageUtils;
import com.rallerel.blued.utils.LogUtils;
import com.rallerel.blued.utils.StringDealwith;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 热门
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class HotFeedFragment extends KeyBoardFragment implements SingleSessionListener,
                                                        FeedKeyboardObserver.IFeedKeyboardObserver, FeedDelDataObserver.IFeedDelDataObserver,
                                                        NewFeedSynObserver.INewFeedObserver, HomeTabRefresh.TabRefreshListener {
    /**
     * Inflated once and then reused; a non-null value tells onCreateView that views, listeners and
     * observers are already set up.
     */
    private View mInflateView;
    private AutoScrollViewPager mPager;
    private TextView sendBtn;
    public ImageView emotionBtn;
    public EditText editView;
    public View emoticon_layout; // 表情布局
    private Emotion emotion;
    private ImageView imgDelete;
    private ImageView imgAdIcon;
    private EmoticonsPageView mEmoticonsPageView; // 表情
    private EmoticonsIndicatorView mEmoticonsIndicatorView; // 页面指示
    private EmoticonsToolBarView mEmoticonsToolBarView; // 工具

    private View mHeaderView;
    /**
     * Replaced as a whole by each banner response; MyPagerAdapter, the close button, the page
     * listener and getDiscoverPictureList all read it by the pager's current index.
     */
    private List<DiscoverPicture> mPicList;//视窗列表
    /**
     * Created only when a banner response has pictures, and used by MyPagerAdapter when it loads
     * each image.
     */
    private LoadOptions options;
    private ProgressBar mProgressBar;
    private LayoutInflater mInflater;

    private Context mContext;
    private HotFeedListAdapter mAdapter;
    /**
     * One-based feed page. A refresh sets it to 1 and load-more adds 1. It is stepped back when a
     * later page fails, returns nothing, or is skipped because the previous page was short.
     */
    private int mPage;
    /**
     * Page size sent with each request; a response with at least this many items is taken as a
     * sign that more pages may exist.
     */
    private int mSize = 10;
    private RelativeLayout mOneLayout;
    private TextView mOneText;
    private TextView mMoreText;
    private Dialog loadingDialog;
    /**
     * True while the last page was full. toLogic reads it to skip a load-more request, and any
     * page-1 load resets it.
     */
    private boolean isHashData = true;

    private LinearLayout mHeaderLayout;
    private RoundedImageView mLastHeader;
    private TextView mMsgNum;

    /**
     * Sent as-is with every feed request, together with distance and the stored longitude and
     * latitude.
     */
    private String filter = "hot";
    private String distance = "500";
    private LinearLayout mTopicLayout;
    private LinearLayout layPicFrame;
    /**
     * Filled by getHotTopic; only its first entry is shown, in mOneText.
     */
    List<BluedTopic> mtTopics = new ArrayList<>();
    /**
     * Set in initData and sent with every comment posted from the bottom bar.
     */
    private String gmt;

    private ListView mListView;
    private RenrenPullToRefreshListView mListViewWrapper;
    // 话题列表
    List<TopicCategory> mTopicCategory = new ArrayList<>();
    private View bottomEditView; // 软件盘布局
    public KeyboardListenLinearLayout keyboardLayout; // 软件盘监听
    private View keyboardView;
    private boolean mKeyboardShow ;

    /**
     * On first call, inflates the layout, wires views, hands the emoticon panel, keyboard layout
     * and edit box to KeyBoardFragment, and registers four listeners. On later calls it detaches
     * the cached view from its old parent, because a view that still has a parent cannot be added
     * to a new container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mContext = getActivity();
        if (mInflateView == null) {
            mInflateView = inflater.inflate(R.layout.fragment_feed_list, container, false);


            initView();
            // Must run after initView, which assigns the three views passed here; before that they
            // are null.
            setSuperView(emoticon_layout,keyboardLayout,editView);

            viewClick();
            // Registration happens only on this first pass, so each listener is added once per
            // instance and matched by one removal in onDestroy.
            FeedDelDataObserver.getInstance().registorObserver(this);
            ChatHelperV4.getInstance().registerIMFeedCommentListener(this);
            NewFeedSynObserver.getInstance().registorObserver(this);
            FeedKeyboardObserver.getInstance().registorObserver(this);
        } else {
            if (null != mInflateView.getParent()) {
                ((ViewGroup) mInflateView.getParent()).removeView(mInflateView);
            }
        }
        return mInflateView;
    }

    /**
     * Registers for the "feed" tab-refresh event each time the fragment becomes visible;
     * onTabRefresh then checks the same tag.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            HomeTabRefresh.registerTabRefresh("feed", this, this);
        }
    }
    /**
     * Forwards the emoticon panel, keyboard-listening layout and edit box to
     * KeyBoardFragment.initAllView.
     */
    private void setSuperView(View gv_emotion, KeyboardListenLinearLayout keyboardLayout, EditText editView) {
        super.initAllView(gv_emotion, keyboardLayout, editView);
    }
    /**
     * Fetches hot topics. On non-empty data it copies them into mtTopics and shows the topic row,
     * but the switch only fills index 0, setting its color and name. Empty data, a thrown
     * exception or a failed request all hide the row.
     */
    private void getHotTopic() {
        FeedHttpUtils.getHotTopic(mContext, new BluedUIHttpResponse<BluedEntityA<BluedTopic>>(new TypeToken<BluedEntityA<BluedTopic>>() {
        }.getType()) {

            @Override
            public void onUIUpdate(BluedEntityA<BluedTopic> entity) {
                try {
                    if (entity != null && entity.data != null && entity.data.size() > 0) {
                        mtTopics.clear();
                        mtTopics.addAll(entity.data);
                        mTopicLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < mtTopics.size(); i++) {
                            BluedTopic topic = mtTopics.get(i);
                            switch (i) {
                                case 0:
                                    try {
                                        // Color.parseColor throws on a string it cannot parse; the
                                        // catch below keeps the previous text color and still sets
                                        // the name.
                                        if (!TextUtils.isEmpty(topic.color)) {
                                            mOneText.setTextColor(Color.parseColor(topic.color));
                                        } else {
                                            mOneText.setTextColor(Color.parseColor("#222222"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The surrounding '#' marks are relied on by the mOneLayout
                                    // click handler, which cuts off the first and last character
                                    // to get the bare topic name.
                                    mOneText.setText("#" + topic.name + "#");
                                    break;
                            }
                        }
                    } else {
                        mTopicLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    mTopicLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                mTopicLayout.setVisibility(View.GONE);
                super.onFailure(error, statusCode, content);
            }
        }, getFragmentActive());
    }

    /**
     * Removes every listener added in onCreateView, plus the tab-refresh registration made in
     * setUserVisibleHint.
     */
    @Override
    public void onDestroy() {
        FeedDelDataObserver.getInstance().unRegistorObserver(this);
        ChatHelperV4.getInstance().unregisterIMFeedCommentListener(this);
        NewFeedSynObserver.getInstance().unRegistorObserver(this);
        HomeTabRefresh.unregisterTabRefresh("feed", this, this);
        FeedKeyboardObserver.getInstance().unRegistorObserver(this);
        super.onDestroy();
    }

    /**
     * Restarts banner rotation every 3000 ms whenever the fragment becomes visible; onStop stops
     * it, so the pager does not rotate while hidden.
     */
    @Override
    public void onStart() {
        if (mPager != null) {
            mPager.startAutoScroll(3000);
            mPager.setAutoScrollDurationFactor(3);
            mPager.setBorderAnimation(false);
        }
        super.onStart();
    }

    /**
     * Asks the list adapter to rebind its visible rows, so they are redrawn from its current items
     * on return.
     */
    @Override
    public void onResume() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Pairs with onStart so banner auto-scroll runs only while the fragment is started.
     */
    @Override
    public void onStop() {
        if (mPager != null) {
            mPager.stopAutoScroll();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Loads the page-1 JSON that dataCallBack last cached and, if it parses to at least one item,
     * shows it at once with auto-load-more enabled. Only JsonSyntaxException is caught.
     */
    private void initData() {
        try {
            String json = FileCache.read("hot_feed_data");
            Gson gson = new Gson();
            BluedEntityA<BluedIngSelfFeed> model = gson.fromJson(json, new TypeToken<BluedEntityA<BluedIngSelfFeed>>() {
            }.getType());
            if (model != null) {
                if (model.data != null && model.data.size() > 0) {
                    mAdapter.setFeedItems(model.data);
                    mListViewWrapper.showAutoLoadMore();
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Raw time-zone offset in milliseconds divided by 1000 gives seconds, written as a binary
        // string. For example, UTC+8 is 28800000 ms, then 28800 s, giving "111000010000000". A
        // negative offset gives a 32-digit two's-complement string.
        gmt = Integer.toBinaryString(Calendar.getInstance().getTimeZone().getRawOffset() / 1000);
    }

    /**
     * Builds the list header (notice row, topic row, banner with close button and indicator), the
     * refreshable list and its adapter, the pull listeners, the comment edit bar, the emoticon
     * panel, and the header click handlers.
     */
    private void initView() {
        loadingDialog = CommonMethod.getLoadingDialog(mContext);
        mProgressBar = (ProgressBar) mInflateView.findViewById(R.id.progressBar);
        bottomEditView = mInflateView.findViewById(R.id.bottom_edit_view);
        sendBtn = (TextView) mInflateView.findViewById(R.id.send_btn);
        mInflater = LayoutInflater.from(mContext);
        mHeaderView = mInflater.inflate(R.layout.fragment_new_feed_header, null);

        mLastHeader = (RoundedImageView) mHeaderView.findViewById(R.id.header_view);
        mMsgNum = (TextView) mHeaderView.findViewById(R.id.msg_num);
        mHeaderLayout = (LinearLayout) mHeaderView.findViewById(R.id.new_feed_linearLayout);

        mTopicLayout = (LinearLayout) mHeaderView.findViewById(R.id.topic_layout);
        mOneLayout = (RelativeLayout) mHeaderView.findViewById(R.id.one_topic_layou);
        mMoreText = (TextView) mHeaderView.findViewById(R.id.tv_topic_more);

        mOneText = (TextView) mHeaderView.findViewById(R.id.one_topic);

        layPicFrame = (LinearLayout) mHeaderView.findViewById(R.id.fl_ads);
        mPager = (AutoScrollViewPager) mHeaderView.findViewById(R.id.pager);
        // Keeps the close button in step with the banner page being scrolled. It is shown only
        // when that picture's can_close is non-zero.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                if (mPicList != null) {
                    final int position = arg0;
                    // arg0 is the pager position of the page being scrolled, used directly as an
                    // index into mPicList.
                    DiscoverPicture adData = mPicList.get(position);
                    if(adData.can_close == 0){
                        imgDelete.setVisibility(View.GONE);
                    }else {
                        imgDelete.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        mIndicator = (LinePageIndicator) mHeaderView.findViewById(R.id.indicator);
        //设置image的高度
        double dbHeight = 0.75 * AppInfo.screenWidthForPortrait;
        int height=(int) dbHeight;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                height);
        mPager.setLayoutParams(lp);
        imgDelete = (ImageView) mHeaderView.findViewById(R.id.pic_delete);
        imgAdIcon = (ImageView) mHeaderView.findViewById(R.id.img_ad_icon);
        // ImageView.setAlpha(int) takes 0 to 255, so 102 draws the close button at 40 percent
        // opacity.
        imgDelete.setAlpha(102);
        // Closing a banner ad stamps the ad id, local close time and close_time on the current
        // item, stores the ad through BluedPreferences, and calls each hidden_url. It then removes
        // the page, or hides the whole banner frame when fewer than two pictures remain.
        imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPicList != null) {
                    int currentIndex = mPager.getCurrentItem();
                    final DiscoverPicture adData = mPicList.get(currentIndex);
                    BluedADExtra hideData = (BluedADExtra) mPicList.get(currentIndex);
                    // adData.id is a string here; Long.parseLong throws NumberFormatException if
                    // it is not a whole decimal number.
                    hideData.ads_id = Long.parseLong(adData.id);
                    hideData.local_closed_time = System.currentTimeMillis();
                    hideData.close_time = adData.close_time;
                    BluedPreferences.addClosedAd(adData);

                    if (currentIndex < mPicList.size()) {
                        if (adData.hidden_url != null) {
                            for (int i = 0; i < adData.hidden_url.length; i++) {
                                CommonHttpUtils.visitUrl(adData.hidden_url[i]);
                            }
                        }
                    }

                    // With two or more pictures the current one is removed and the pager is
                    // rebuilt. With one left nothing is removed and layPicFrame is hidden instead.
                    if(mPicList.size() >= 2){

                        if (mPager.getCurrentItem() <= mPicList.size() - 1) {
                            mPicList.remove(mPager.getCurrentItem());
                            if (myAdapter != null) {
                                myAdapter = null;
                            }
                            // A fresh adapter is set so the pager rebuilds its pages from the
                            // shortened list; the indicator is then moved to the pager's current
                            // item.
                            myAdapter = new MyPagerAdapter();
                            mPager.setAdapter(myAdapter);
                            mIndicator.setCurrentItem(mPager.getCurrentItem());
                        }

                        // One remaining picture needs no page dots, so the indicator is hidden;
                        // with more it is shown again.
                        if (mPicList.size() == 1) {
                            mIndicator.setVisibility(View.GONE);
                        } else {
                            mIndicator.setVisibility(View.VISIBLE);
                        }
                    }else {
                        layPicFrame.setVisibility(View.GONE);
                    }
                }
            }
        });
        mListViewWrapper = (RenrenPullToRefreshListView)mInflateView.findViewById(R.id.list_view);
        mListViewWrapper.setRefreshEnabled(true);
        keyboardLayout = (KeyboardListenLinearLayout) mInflateView.findViewById(R.id.keyboardRelativeLayout);
        editView = (EditText) mInflateView.findViewById(R.id.edit_view);
        emotionBtn = (ImageView) mInflateView.findViewById(R.id.expression_btn);
        emoticon_layout = mInflateView.findViewById(R.id.emoticon_layout);
        mListView = mListViewWrapper.getRefreshableView();
        mListView.setClipToPadding(false);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mListView.setHeaderDividersEnabled(false);
        mListView.setDividerHeight(0);
        mAdapter = new HotFeedListAdapter(mContext, getFragmentActive(), mListView,
                "0");
        // addHeaderView is called before setAdapter; on Android releases before API 19 the reverse
        // order throws.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mAdapter);
        // After a 100 ms delay, starts the list's refresh state, hides the progress bar and fills
        // the list from the file cache.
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
        // onRefresh sets mPage to 1 and reloads the feed plus the hot topic, banner and topic
        // categories; onMore requests only the next feed page.
        mListViewWrapper.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                DataCollectManager.getInstance().insertBehData("THD", System.currentTimeMillis(), null);
                mPage = 1;
                // toLogic(false) still acts as a full reload here, because mPage is already 1 and
                // page 1 resets isHashData.
                toLogic(false);
                getHotTopic();
                getDiscoverPictureList();
                getTopicCategory();
            }

            @Override
            public void onMore() {
                DataCollectManager.getInstance().insertBehData("THU", System.currentTimeMillis(), null);
                // Raised before the request; dataCallBack and toLogic lower it again if this page
                // turns out to be empty, fails or is skipped.
                mPage++;
                toLogic(false);
            }
        });


        // ////////////////////////表情//////////////////////////////////////////////////////////////////////////////////////////////////
        emotion = new Emotion(mContext);
        // Only the system emoticon package is loaded, and the same one-entry list feeds both the
        // toolbar and the page view.
        List<EmoticonPackageModel> mEmoticonPackageModelList = new ArrayList<EmoticonPackageModel>();
        mEmoticonPackageModelList.add(EmotionManager.getSystemPackage());

        mEmoticonsPageView = (EmoticonsPageView) emoticon_layout.findViewById(R.id.view_epv);
        mEmoticonsIndicatorView = (EmoticonsIndicatorView) emoticon_layout.findViewById(R.id.view_eiv);
        mEmoticonsToolBarView = (EmoticonsToolBarView) emoticon_layout.findViewById(R.id.view_etv);

        mEmoticonsToolBarView.setModel(true);
        mEmoticonsToolBarView.setData(mEmoticonPackageModelList);
        mEmoticonsPageView.setData(mEmoticonPackageModelList);

        // Forwards page-view indicator events to the indicator view, so the dots track count,
        // selection, page and scroll.
        mEmoticonsPageView.setOnIndicatorListener(new EmoticonsPageView.OnEmoticonsPageViewListener() {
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

        // Focuses the edit box, then acts by eventType: 1 sends a delete key, 2 is ignored, and
        // any other value inserts the emoticon's styled text.
        mEmoticonsPageView.setIViewListener(new IViewStateListener() {

            @Override
            public void onEmoticonClick(EmoticonModel bean) {
                if (editView != null) {
                    editView.setFocusable(true);
                    editView.setFocusableInTouchMode(true);
                    editView.requestFocus();
                    // 如果是删除按钮
                    if (bean.eventType == 1) {
                        int action = KeyEvent.ACTION_DOWN;
                        int code = KeyEvent.KEYCODE_DEL;
                        KeyEvent event = new KeyEvent(action, code);
                        editView.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    } else if (bean.eventType != 2) {
                        // 插入表情
                        SpannableString spannableString = emotion.getEmotionText(bean.code);
                        // Inserted at the selection start, so an active selection is kept and the
                        // emoticon goes in front of it.
                        editView.getText().insert(editView.getSelectionStart(), spannableString);

                    }
                }
            }

            @Override
            public void onToolBarSelect(int position) {
                mEmoticonsToolBarView.setToolBtnSelect(position);
            }
        });

        // Selecting a toolbar item jumps the emoticon pages to the matching position.
        mEmoticonsToolBarView.setOnToolBarItemClickListener(new EmoticonsToolBarView.OnToolBarItemClickListener() {

            @Override
            public void onToolBarItemClick(int position) {
                mEmoticonsPageView.setPageSelect(position);
            }
        });
        keyboardView = mInflateView.findViewById(R.id.keyboard_view);
        // Tapping the unread-notice row in the header opens FeedNewsFragment.
        mHeaderLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                FeedNewsFragment.show(mContext);
            }

        });
        // Opens the topic feed for the shown topic by stripping the '#' marks added in
        // getHotTopic; "#travel#" becomes "travel". Nothing happens when the text is empty.
        mOneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                InstantLog.logEvent("feed_rec_topic_click");
                String text = mOneText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    DataCollectManager.getInstance().insertBehData("TP", System.currentTimeMillis(), null);
                    TopicFeedsListFragment.show(mContext, text.substring(1, text.length() - 1));
                }
            }
        });
        // Passes the category list last stored by topicCallBack; before any response it is the
        // empty list created at construction.
        mMoreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DataCollectManager.getInstance().insertBehData("TP", System.currentTimeMillis(), null);
                TopicCategoryFragment.show(mContext,mTopicCategory);
            }
        });
    }

    /**
     * Wires the emoticon toggle and the send button, and attaches the 256-character limit watcher
     * to the edit box.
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
                // Trimming is used only for the emptiness check; the untrimmed text is sent. The
                // feed id and ad-related values come from the adapter's getters.
                String content = editView.getText().toString();
                if (!TextUtils.isEmpty(content.trim())) {
                    FeedHttpUtils.IngCommentAdd(mContext, commentaddCallBack, mAdapter.getFeedId(), content,
                            gmt, "0", "", "", mAdapter.getIsAD(), mAdapter.getAID(),
                            mAdapter.getAfterCommentUrl(), getFragmentActive());
                } else {
                    AppMethods.showToast(R.string.feed_null);
                }

            }
        });
        editView.addTextChangedListener(mTextWatcher);
    }

    /**
     * Caps the comment at 256 characters. It removes the character before the cursor until the
     * text fits, and unhooks itself meanwhile so its own deletions do not re-enter
     * afterTextChanged.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart ;
        private int editEnd ;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editView.getSelectionStart();
            editEnd = editView.getSelectionEnd();

            editView.removeTextChangedListener(mTextWatcher);
            // For example, pasting 3 characters at the end of 255 gives length 258 with the cursor
            // at 258. Two passes delete [257,258) and then [256,257), leaving 256 characters with
            // the cursor at 256.
            while (s.length() > 256) { // 当输入字符个数超过限制的大小时，进行截断操作
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            editView.setSelection(editStart);
            editView.addTextChangedListener(mTextWatcher);
        }
    };


    /**
     * When the emoticon panel is open, the back press only closes it and returns false; otherwise
     * it returns true.
     */
    @Override
    public boolean onBackPressed() {
        if (emoticon_layout.getVisibility() == View.VISIBLE) {
            emoticon_layout.setVisibility(View.GONE);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handles every feed page. The raw JSON is kept in parseData so page 1 can be cached exactly
     * as received.
     */
    private BluedUIHttpResponse dataCallBack = new BluedUIHttpResponse<BluedEntityA<BluedIngSelfFeed>>(
            new TypeToken<BluedEntityA<BluedIngSelfFeed>>() {
            }.getType()) {

        private String content;

        @Override
        protected BluedEntityA<BluedIngSelfFeed> parseData(String jsonString) {
            content = jsonString;
            LogUtils.LogLjx("getIngList back", "content = " + content);
            return super.parseData(jsonString);
        }
        @Override
        public void onUIUpdate(BluedEntityA<BluedIngSelfFeed> response) {
            try {
                if (response != null && response.data != null && response.data.size() > 0) {
                    // A full page (10 or more items) keeps auto-load-more on. A shorter page turns
                    // it off and clears isHashData, so the next load-more is stopped in toLogic.
                    if (response.data.size() >= mSize) {
                        isHashData = true;
                        mListViewWrapper.showAutoLoadMore();
                    } else {
                        isHashData = false;
                        mListViewWrapper.hideAutoLoadMore();
                    }

                    // Page 1 replaces the list and overwrites the cache read by initData; later
                    // pages are appended.
                    if (mPage == 1) {
                        FileCache.write("hot_feed_data",content);
                        mAdapter.setFeedItems(response.data);
                    } else {
                        mAdapter.addFeedItems(response.data);
                    }
                } else {
                    // An empty page 1 still resets the adapter with the returned data. An empty
                    // later page undoes the mPage increment so the same page is asked for next
                    // time.
                    if (mPage == 1) {
                        mAdapter.setFeedItems(response.data);
                    }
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

        // Undoes the load-more increment so a retry asks for the same page: a failed page 3 sets
        // mPage back to 2, and the next onMore asks for 3 again.
        @Override
        public void onFailure(Throwable error, int statusCode, String content) {
            if (mPage != 1) {
                mPage--;
            }
            super.onFailure(error, statusCode, content);
        }

        // Runs after success or failure, ending both the pull-down and the load-more indicators.
        @Override
        public void onUIFinish() {
            mListViewWrapper.onRefreshComplete();
            mListViewWrapper.onLoadMoreComplete();
        }
    };

    /**
     * Loads page mPage, or page 1 when refresh is true. If the previous page was short and this is
     * not page 1, it lowers mPage back, shows a toast and ends the indicators without a request.
     */
    private void toLogic(boolean refresh) {
        if (refresh) {
            mPage = 1;
        }
        if (mPage == 1) {
            isHashData = true;
        }
        if (!isHashData && mPage != 1) {
            mPage--;
            AppMethods.showToast(mContext.getResources().getString(R.string.common_nomore_data));
            mListViewWrapper.onRefreshComplete();
            mListViewWrapper.onLoadMoreComplete();
        } else {
        	// Page 1 sends an empty exclusion list. Later pages are requested only when mAdapter
        	// exists, and exclude the adapter's ad ids.
        	String excluedIds = "";
        	if(mPage == 1) {
        		FeedHttpUtils.getIngList(mContext, dataCallBack, UserInfo.getInstance().getMyUid(), filter,
                        "" + mPage, "" + mSize, "", BluedPreferences.getLONGITUDE(),
                        BluedPreferences.getLATITUDE(), distance, excluedIds, getFragmentActive());
        	} else {
				if(mAdapter != null) {
					// Because excluedIds starts empty, the result is just the adapter's ids: an
					// adapter value of "5,9" gives "5,9".
					excluedIds += mAdapter.getADExludeIds()+ (StringDealwith.isEmpty(excluedIds) ? "" : ",") + excluedIds;
					FeedHttpUtils.getIngList(mContext, dataCallBack, UserInfo.getInstance().getMyUid(), filter,
	                        "" + mPage, "" + mSize, "", BluedPreferences.getLONGITUDE(),
	                        BluedPreferences.getLATITUDE(), distance, excluedIds, getFragmentActive());
				}
        	}

        }
    }


    /**
     * Asks for banner pictures while excluding the saved closed-ad ids and the id of the banner
     * now shown. For example, saved "11,12" and a current id "40" give "11,12,40"; with nothing
     * saved it is just "40".
     */
    public void getDiscoverPictureList() {
         String closedAdIds = FeedMethods.getSavedFilteredClosedAD(mContext, 3);
        if (mPicList != null && mPicList.size() > 0) {
            closedAdIds += (StringDealwith.isEmpty(closedAdIds) ? "" : ",")+ mPicList.get(mPager.getCurrentItem()).id;
        }
        FeedHttpUtils.getDiscoverPictureList(getActivity(),
                getDiscoverPictureListAjaxCallback, closedAdIds, getFragmentActive());
    }

    // 轮播图部分
    private MyPagerAdapter myAdapter;
    private LinePageIndicator mIndicator;//点列表
    /**
     * Replaces mPicList with the response. Pictures present: the pager, adapter, rotation and
     * indicator are rebuilt. The first picture alone gets its show_url calls made and sets the
     * close-button and ad-icon state. An empty list hides the banner frame; a null response
     * changes nothing.
     */
    public BluedUIHttpResponse getDiscoverPictureListAjaxCallback = new BluedUIHttpResponse<BluedEntityA<DiscoverPicture>>(
            new TypeToken<BluedEntityA<DiscoverPicture>>() {
            }.getType()) {

        @Override
        public void onUIUpdate(BluedEntityA<DiscoverPicture> response) {
            try {
                if (response != null) {
                    mPicList = response.data;
                    if (mPicList != null && mPicList.size() > 0) {
                        options = new LoadOptions();
                        options.imageOnFail = R.drawable.album_background;
                        options.defaultImageResId = R.drawable.album_background;
                        myAdapter = new MyPagerAdapter();
                        mPager.setAdapter(myAdapter);
                        //=========轮播===============
                        mPager.startAutoScroll(3 * 1000);
                        mPager.setAutoScrollDurationFactor(3);
                        mPager.setBorderAnimation(false);
                        // The indicator is attached only after the new adapter is set, so it
                        // counts the new pages.
                        mIndicator.setViewPager(mPager);
                        //===============================
                         DiscoverPicture adData = mPicList.get(0);
                        if (adData != null) {
                            if (adData.show_url != null) {
                                for (int i = 0; i < adData.show_url.length; i++) {
                                    CommonHttpUtils.visitUrl(adData.show_url[i]);
                                }
                            }
                            if(adData.can_close == 0){
                                imgDelete.setVisibility(View.GONE);
                            }else {
                                imgDelete.setVisibility(View.VISIBLE);
                            }

                            if(adData.is_show_adm_icon == 1){
                                imgAdIcon.setVisibility(View.VISIBLE);
                            }else {
                                imgAdIcon.setVisibility(View.GONE);
                            }
                        }

                        if (mPicList.size() == 1) {
                            mIndicator.setVisibility(View.GONE);
                        } else {
                            mIndicator.setVisibility(View.VISIBLE);
                        }
                        layPicFrame.setVisibility(View.VISIBLE);
                    } else {
                        layPicFrame.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppMethods.showToast(AppInfo.getAppContext().getResources().getString(R.string.common_net_error));
            }
        }

        // Logs the status code and body, then shows a banner-specific error toast before the
        // default failure handling.
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            LogUtils.LogLjx("===error", "responseCode:" + errorNo
                    + ",responseJson:" + strMsg);
            AppMethods.showToast(R.string.get_discover_picture_error);
            super.onFailure(t, errorNo, strMsg);
        }
    };

    /**
     * Builds one inflated image page per picture and reads mPicList live. A null list gives zero
     * pages, and each page's view is its own key object.
     */
    public class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPicList == null ? 0 : mPicList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A null list yields empty strings instead of reading an entry.
            String picAddress = mPicList == null ? "" : mPicList.get(position).image;
            String s = mPicList == null ? "" : mPicList.get(position).url;

            View contentView = mInflater.inflate(R.layout.item_more_adpic, null);

            AutoAttachRecyclingImageView imgView = (AutoAttachRecyclingImageView) contentView
                    .findViewById(R.id.img_ad);
            imgView.loadImage(picAddress, options, null);
            // The target link is captured when the page is built. The click handler reads
            // click_url from mPicList at click time, calls each one, then opens the captured link
            // if it is non-empty.
            final String urlString = s;
            imgView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if(mPicList != null && mPicList.get(position) != null && mPicList.get(position).click_url != null) {
                        for(int i = 0; i < mPicList.get(position).click_url.length; i++) {
                            CommonHttpUtils.visitUrl(mPicList.get(position).click_url[i]);
                        }
                    }
                    if (!StringDealwith.isEmpty(urlString)) {
                        WebViewShowInfoFragment.show(mContext, urlString, 9);
                    }
                }
            });
            container.addView(contentView);
            return contentView;
        }
    }

    /**
     * Shows the loading dialog for the comment request and closes it at the end whatever the
     * outcome. Only a response with at least one comment clears and closes the input.
     */
    private BluedUIHttpResponse commentaddCallBack = new BluedUIHttpResponse<BluedEntityA<FeedComment>>(
            new TypeToken<BluedEntityA<FeedComment>>() {
            }.getType()) {

        @Override
        public void onUIStart() {
            CommonMethod.showDialog(loadingDialog);
        }

        @Override
        public void onUIUpdate(BluedEntityA<FeedComment> comment) {
            try {
                if (comment != null && comment.data != null
                        && comment.data.size() > 0) {
                    FeedComment comments = comment.data.get(0);
                    // The first returned comment is broadcast through FeedDataObserver.
                    FeedDataObserver.getInstance().notifyCommentAdded(comments);
                    editView.setHint("");
                    editView.setText("");
                    AppMethods.showToast(getString(R.string.send_successful));
                    KeyboardTool.closeKeyboard(getActivity());
                    emoticon_layout.setVisibility(View.GONE);
                    bottomEditView.setVisibility(View.GONE);
                    // Tells reply observers the comment bar is closed, matching the hidden views
                    // above.
                    FeedReplyObserver.getInstance().notifyObserver(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppMethods.showToast(mContext.getResources().getString(R.string.common_net_error));
            }
        }

        @Override
        public void onUIFinish() {
            CommonMethod.closeDialog(loadingDialog);
        }
    };

    /**
     * Fetches topic categories; topicCallBack stores them for the "more topics" screen.
     */
    private void getTopicCategory() {
        FeedHttpUtils.getTopicCategorys(mContext, topicCallBack, getFragmentActive());
    }

    /**
     * Replaces mTopicCategory only when code is 200 and data is non-null. Failure and finish are
     * overridden empty, so the superclass failure handling never runs here.
     */
    private BluedUIHttpResponse topicCallBack = new BluedUIHttpResponse<BluedEntityA<TopicCategory>>(
            new TypeToken<BluedEntityA<TopicCategory>>() {
            }.getType()) {

        @Override
        public void onUIUpdate(BluedEntityA<TopicCategory> bluedEntityA) {
            try {
                if (bluedEntityA != null && bluedEntityA.code == 200) {
                    if (bluedEntityA.data != null) {
                        mTopicCategory = bluedEntityA.data;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUIFinish() {
        }

        @Override
        public void onFailure(Throwable error, int statusCode, String content) {

        }
    };

    /**
     * Called through FeedKeyboardObserver; closes the comment bar and emoticon panel if they are
     * showing.
     */
    @Override
    public void notifyKeyboard() {
        setBottomView();
    }

    /**
     * A non-cancelled result for request code 0 that carries feed_id removes that feed from the
     * list. A cancelled result skips everything, including the superclass call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 0:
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
    }

    /**
     * Does nothing when the adapter is not created yet.
     */
    private void delFeed(String feed_id) {
        if (mAdapter != null) {
            mAdapter.delFeedData(feed_id);
        }
    }

    /**
     * Starts the list's refresh state; guarded because it can be called before initView has run.
     */
    public void setRefresh() {
        if (mListViewWrapper != null) {
            mListViewWrapper.setRefreshing();
        }
    }

    /**
     * 获取有没有关于系统通知的消息
     * 有的话，下载头像，展示Header信息
     */
    @Override
    public void onSessionDataChanged(final SessionModel sessionData) {
        // Only session id 3 is handled. UI work is posted to the UI handler and skipped if the
        // fragment is no longer available. A positive unread count shows the row with the last
        // sender's avatar and the count in R.string.msg_num; zero hides it.
        if (sessionData.sessionId == 3L) {
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (CommonTools.isFragmentAviable(HotFeedFragment.this)) {
                        if (sessionData.noReadMsgCount > 0) {
                            mHeaderLayout.setVisibility(View.VISIBLE);

                            LoadOptions options  = new LoadOptions();
                            options.imageOnFail = R.drawable.user_bg_round;
                            options.defaultImageResId = R.drawable.user_bg_round;
                            mLastHeader.loadImage(AvatarUtils.getAvatarUrl(0,sessionData.lastMsgFromAvatar),options, null);


                            String sFormat = getResources().getString(R.string.msg_num);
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

    @Override
    public void onSessionRemoved(short sessionType, long sessionId) {
        // Hides the unread-notice row only when session type 1 with id 3 is removed.
        if (sessionType == 1) {
            if (sessionId == 3L) {
                AppInfo.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (CommonTools.isFragmentAviable(HotFeedFragment.this)) {
                            mHeaderLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Hides the unread-notice row and asks ChatHelperV4 to remove notice 3, which pairs with the
     * session handling above.
     */
    @Override
    public void notifyNewFeedUpdate() {
        mHeaderLayout.setVisibility(View.GONE);
        ChatHelperV4.getInstance().removeSysNotice(3L);

    }

    @Override
    public void onKeyboardStateChanged(int keyboardStatus) {
        // Acts only while BluedConstant.Feed_Current equals Hot; other status values are ignored.
        if(BluedConstant.Feed_Current == BluedConstant.Hot) {
            switch (keyboardStatus) {
                case -2:
                    // Status -2 hides the comment bar and touch overlay unless the emoticon panel
                    // is open, so the panel keeps the bar visible.
                    if (emoticon_layout.getVisibility() != View.VISIBLE) {
                        bottomEditView.setVisibility(View.GONE);
                        keyboardView.setVisibility(View.GONE);
                        FeedReplyObserver.getInstance().notifyObserver(false);
                    }
                    mKeyboardShow = false;
                    break;
                case -3:
                    // Status -3 shows and focuses the comment bar and the overlay. Touching the
                    // overlay closes keyboard, panel and bar, tells reply observers 100 ms later,
                    // and returns false so the touch is not consumed.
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
                            AppInfo.getUIHandler().postDelayed(new Runnable() {
                                public void run() {
                                    FeedReplyObserver.getInstance().notifyObserver(false);
                                }
                            }, 100);
                            return false;
                        }
                    });
                    mKeyboardShow = true;
                    break;

            }
        }
    }

    @Override
    public void onTabRefresh(String tabTag) {
        // Refreshes only for the "feed" tag, the same tag used in setUserVisibleHint.
        if("feed".equals(tabTag)){
            setRefresh();
        }
    }

    /**
     * Acts only when the comment bar exists and is not GONE: it hides the bar and the emoticon
     * panel and tells reply observers the bar is closed.
     */
    public void setBottomView() {
        if (bottomEditView != null && bottomEditView.getVisibility() != View.GONE) {
            bottomEditView.setVisibility(View.GONE);
            emoticon_layout.setVisibility(View.GONE);
            FeedReplyObserver.getInstance().notifyObserver(false);
        }
    }
}
