/*
 * Builds the overlay of camera controls: a toolbar of icons plus three panels (a horizontal filter
 * list, a four-column sticker grid and a paged gift view) that replace the toolbar when opened.
 * Clicking a toolbar icon hides the toolbar and shows one panel, and clicking any of the three
 * empty areas closes every panel and restores the toolbar. Filter and sticker choices are
 * forwarded to an OnViewEventListener, while hideControls and showControls animate the cover and
 * fair icons between centered start margins and fixed destination margins and report the end to a
 * FlashControlListener. A FlashDragLayout found in the root view reports drag state and progress
 * back here, which switches or cross-fades the toolbar icons against the opened profile views. The
 * shared animating flag blocks a new hide or show while one is running.
 */
package com.rallerel.blued.ui.find.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.img.recycling.FailReason;
import com.bramevo.android.img.recycling.ImageLoadingListener;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.img.recycling.view.RecyclingImageView;
import com.bramevo.android.core.utils.AeroGlassUtils;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.bramevo.android.similarity.utils.LocaleUtils;
import com.kiwi.tracker.bean.KwFilter;
import com.kiwi.tracker.bean.conf.StickerConfig;
import com.kiwi.ui.OnViewEventListener;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CirclePageIndicator;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.find.adapter.FlashFilterAdapter;
import com.rallerel.blued.ui.find.adapter.FlashStickerAdapter;
import com.rallerel.blued.ui.find.manager.FlashFilterConfigMgr;
import com.rallerel.blued.ui.find.manager.FlashSharePreferenceMgr;
import com.rallerel.blued.ui.find.manager.FlashStickerSetConfig;
import com.rallerel.blued.ui.find.model.FlashGiftModel;
import com.rallerel.blued.ui.find.model.FlashStickerModel;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.ui.sticker.FlashStickerCache;
import com.rallerel.blued.ui.sticker.StickerLoader;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener for its icons, as both sticker callbacks of the sticker
 * adapter, and as the drag listener of the drag layout, so all user input arrives through the
 * overridden methods below.
 */
public class FlashControlView extends FrameLayout implements View.OnClickListener, FlashStickerAdapter.IStickerHandler, FlashStickerAdapter.onStickerChangeListener, FlashDragLayout.OnDragChangedListener {

    /**
     * Replaced wholesale by setStickerModel, which copies the given elements into this list.
     */
    private List<FlashStickerModel> stickerModels = new ArrayList<>();
    /**
     * Hidden whenever a panel opens and shown again when an empty area is clicked.
     */
    public View toolbarView;

    private View filterLayout;
    private RecyclerView filterList;
    private FlashFilterAdapter filterAdapter;

    private View stickerLayout;
    private RecyclerView stickerList;
    private FlashStickerAdapter stickerAdapter;

    private View giftLayout;
    public FlashGiftPageView giftPager;
    private CirclePageIndicator dotIndicator;
    private TextView beanTotalText;
    private TextView chargeText;
    private ImageView sendImg;

    private ImageView closeImg1;
    private ImageView closeImg2;
    private ImageView coverImg;
    private ImageView fairImg;
    private ImageView historyImg;
    private ImageView profileImage;
    private ImageView profileImgOpened;
    private TextView profileTheadText;
    private View profileImgFlag;
    private AutoAttachRecyclingImageView profileBgImg;
    private AutoAttachRecyclingImageView profileAvatarImg;
    private FlashDragLayout dragLayout;
    private OnViewEventListener eventListener;

    /**
     * Public so callers can reach them; clicking any of the three closes all panels.
     */
    public View filterEmptyView;
    public View stickerEmptyView;
    public View giftEmptyView;

    private View matchImg;
    private View leftArrowView;
    private View giftImgWrap;
    private ImageView giftFlagImg;
    private FlashControlListener controlListener;
    /**
     * Start positions of the two icons, computed by updateLiveLayoutMargins and used as the start
     * of hideControls and the end of showControls.
     */
    private int coverLeftMargin;
    private int fairLeftMargin;
    private int coverBottomMargin;

    /**
     * Set in onAnimationStart and cleared in onAnimationEnd; while it is true, hideControls and
     * showControls return without doing anything.
     */
    private boolean animating;
    /**
     * The same options object is passed to the avatar load and to the cached-bitmap lookup for the
     * blurred background.
     */
    private LoadOptions loadOptions;

    /**
     * Every constructor runs initView, so all child views and adapters exist once construction
     * returns.
     */
    public FlashControlView(Context context) {
        super(context);
        initView(null, 0);
    }

    public FlashControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public FlashControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    /**
     * Copies the list's elements, so a null list throws; resetting the same adapter on the grid
     * makes the list rebind.
     */
    public void setStickerModel(List<FlashStickerModel> list) {
        stickerModels.clear();
        stickerModels.addAll(list);
        stickerList.setAdapter(stickerAdapter);
    }

    /**
     * Order matters: views are looked up after inflation, the list setups need their
     * RecyclerViews, the dot indicator needs giftPager, and the margin update needs coverImg and
     * fairImg.
     */
    private void initView(AttributeSet attrs, int defStyle) {
        loadOptions = new LoadOptions();
        // Passing this as the root attaches the inflated children directly to this FrameLayout.
        LayoutInflater.from(getContext()).inflate(getContentLayoutId(), this);
        toolbarView = findViewById(R.id.flash_layout_toolbar);
        filterLayout = findViewById(R.id.flash_layout_filter);
        filterList = (RecyclerView) findViewById(R.id.flash_filter_listView);
        filterList.setHasFixedSize(true);
        stickerLayout = findViewById(R.id.flash_layout_sticker);
        stickerList = (RecyclerView) findViewById(R.id.flash_sticker_listView);
        stickerList.setHasFixedSize(true);
        giftLayout = findViewById(R.id.flash_layout_gift);
        giftPager = (FlashGiftPageView) findViewById(R.id.flash_gift_view_page);
        beanTotalText = (TextView) findViewById(R.id.flash_total_bean);
        chargeText = (TextView) findViewById(R.id.flash_charge);
        sendImg = (ImageView) findViewById(R.id.flash_send);
        // Only zh with country TW or HK and plain en change the send image; any other locale, for
        // example zh with country CN, keeps the image set in the layout.
        String locale = LocaleUtils.getLocale().getLanguage();
        String country = LocaleUtils.getLocale().getCountry();
        if (!TextUtils.isEmpty(locale)) {
            if (TextUtils.equals(locale, "zh")) {
                if (!TextUtils.isEmpty(country) && (TextUtils.equals(country, "TW") || TextUtils.equals(country, "HK"))) {
                    sendImg.setImageResource(R.drawable.flash_send_tw);
                }
            } else if (TextUtils.equals(locale, "en")) {
                sendImg.setImageResource(R.drawable.flash_send_en);
            }
        }
        closeImg1 = (ImageView) findViewById(R.id.close_img_1);
        closeImg2 = (ImageView) findViewById(R.id.close_img_2);
        coverImg = (ImageView) findViewById(R.id.cover_img);
        fairImg = (ImageView) findViewById(R.id.fair_img);
        giftImgWrap = findViewById(R.id.gift_img_wrap);
        giftFlagImg = (ImageView) findViewById(R.id.flash_gift_flag);
        historyImg = (ImageView) findViewById(R.id.history_img);
        // The field is declared further down at class level, so it can be assigned here.
        profileImgLay = findViewById(R.id.profile_img_lay);
        profileImage = (ImageView) findViewById(R.id.profile_img);
        profileImgOpened = (ImageView) findViewById(R.id.profile_img_opened);
        profileTheadText = (TextView) findViewById(R.id.profile_img_thead);
        profileImgFlag = findViewById(R.id.profile_img_flag);
        // An empty preference means the profile flag has never been recorded, so the marker shows
        // until onDragStateChanged with state 1 records it.
        if (TextUtils.isEmpty(FlashSharePreferenceMgr.getInstance().getFlashProfileFlag())) {
            profileImgFlag.setVisibility(View.VISIBLE);
        } else {
            profileImgFlag.setVisibility(View.GONE);
        }

        matchImg = findViewById(R.id.match_img);

        historyImg.setOnClickListener(this);
        profileImgLay.setOnClickListener(this);
        fairImg.setOnClickListener(this);
        coverImg.setOnClickListener(this);
        giftImgWrap.setOnClickListener(this);
        filterEmptyView = findViewById(R.id.flash_filter_layout_empty);
        filterEmptyView.setOnClickListener(this);
        stickerEmptyView = findViewById(R.id.flash_stick_layout_empty);
        stickerEmptyView.setOnClickListener(this);
        giftEmptyView = findViewById(R.id.flash_gift_layout_empty);
        giftEmptyView.setOnClickListener(this);
        // These calls read the fields found above, so they must stay after the lookups.
        setupFilterList();
        setupStickerList();
        setupDotIndicator();
        updateLiveLayoutMargins();
    }

    @Override
    protected void onFinishInflate() {
        Log.i("xpz", "control onFinishInflate");
        getView();
        updateLiveLayoutMargins();
        super.onFinishInflate();
    }

    /**
     * Lays the filters out in one horizontal row; if no filter is stored, "sierra" is written
     * before the adapter is built so the preference is never empty from then on.
     */
    private void setupFilterList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(linearLayoutManager);
        if (TextUtils.isEmpty(FlashSharePreferenceMgr.getInstance().getFlashFilter())) {
            FlashSharePreferenceMgr.getInstance().setFlashFilter("sierra");
        }
        filterAdapter = new FlashFilterAdapter(getContext(), FlashFilterConfigMgr.loadFilters());
        // A selection reaches the event listener only if one was set; otherwise it is dropped.
        filterAdapter.setOnFilterChangeListener(new FlashFilterAdapter.onFilterChangeListener() {
            @Override
            public void onFilterSelected(KwFilter filter) {
                if (eventListener != null) {
                    eventListener.onSwitchFilter(filter);
                }
            }

        });
        filterList.setAdapter(filterAdapter);
    }

    /**
     * Position 0 always holds StickerConfig.NO_STICKER ahead of the loaded stickers; the adapter
     * is created only once, so a later call keeps the old adapter and discards the new list.
     */
    private void setupStickerList() {
        stickerList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        List<StickerConfig> stickerConfigs = new ArrayList<>();
        stickerConfigs.add(StickerConfig.NO_STICKER);
        stickerConfigs.addAll(getSticker());
        if (stickerAdapter == null) {
            stickerAdapter = new FlashStickerAdapter(getContext(), stickerConfigs, this, this);
        }
        stickerList.setAdapter(stickerAdapter);
    }

    /**
     * The spacing between dots is 6 dp converted to pixels, and the indicator follows the pages of
     * giftPager.
     */
    private void setupDotIndicator() {
        dotIndicator = (CirclePageIndicator) findViewById(R.id.flash_cpi_dot);
        int margin = DensityUtils.dip2px(getContext(), 6.0F);
        dotIndicator.setInterval(margin);
        dotIndicator.setViewPager(giftPager);
    }

    /**
     * Centers the cover and fair icons as a pair across the screen width: with a width of 1080,
     * icon width 120 and gap 60, the pair spans (240+60)/2 = 150 each side, so coverLeft = 540-150
     * = 390 and fairLeft = 390+120+60 = 570, ending at 690.
     */
    private void updateLiveLayoutMargins() {
        int liveWidth = LiveFloatManager.getInstance().getScreenWidth();
        int iconWidth = (int) getResources().getDimension(R.dimen.flash_live_icon_width);
        int fairIconInitInterval = (int) getResources().getDimension(R.dimen.flash_live_fair_init_interval);
        coverBottomMargin = (int) getResources().getDimension(R.dimen.flash_live_cover_init_bottom);

        coverLeftMargin = liveWidth / 2 - (iconWidth * 2 + fairIconInitInterval) / 2;
        fairLeftMargin = coverLeftMargin + iconWidth + fairIconInitInterval;
        // Views without layout params are skipped; the cast assumes both icons sit in a
        // RelativeLayout.
        if (coverImg != null && coverImg.getLayoutParams() != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coverImg.getLayoutParams();
            lp.setMargins(coverLeftMargin, 0, 0, coverBottomMargin);
            coverImg.setLayoutParams(lp);
        }
        if (fairImg != null && fairImg.getLayoutParams() != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fairImg.getLayoutParams();
            lp.setMargins(fairLeftMargin, 0, 0, coverBottomMargin);
            fairImg.setLayoutParams(lp);
        }

    }

    /**
     * Subclasses may return another layout, but it must contain every id looked up in initView, or
     * the later calls on those views fail.
     */
    protected int getContentLayoutId() {
        return R.layout.flash_control_layout;
    }

    /**
     * Each toolbar icon hides the toolbar and opens exactly one panel; the profile area and the
     * left arrow both toggle the drag layout found by getView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover_img:
                toolbarView.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.VISIBLE);
                // The sticker adapter is refreshed after the panel becomes visible, while the
                // filter adapter below is refreshed before its panel shows and the listener is
                // told it opened.
                stickerAdapter.refresh();
                break;

            case R.id.fair_img:
                filterAdapter.refresh();
                toolbarView.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
                if (controlListener != null) {
                    controlListener.onFilterOpened();
                }
                break;

            case R.id.profile_img_lay:
                dragLayout.toggle();
                break;

            case R.id.gift_img_wrap:
                toolbarView.setVisibility(View.GONE);
                giftLayout.setVisibility(View.VISIBLE);
                // Records the gift flag only the first time, but hides the flag image on every
                // open.
                if (TextUtils.isEmpty(FlashSharePreferenceMgr.getInstance().getFlashGiftFlag())) {
                    FlashSharePreferenceMgr.getInstance().setFlashGiftFlag();
                }
                giftFlagImg.setVisibility(View.GONE);
                break;

            // All three empty areas close every panel, whichever one is open, so any one of them
            // restores the toolbar.
            case R.id.flash_stick_layout_empty:
            case R.id.flash_filter_layout_empty:
            case R.id.flash_gift_layout_empty:
                stickerLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                giftLayout.setVisibility(View.GONE);
                toolbarView.setVisibility(View.VISIBLE);
                break;

            case R.id.ctt_left_img:
                dragLayout.toggle();
                break;

            default:
                break;
        }
    }

    public void setOnEventListener(OnViewEventListener listener) {
        eventListener = listener;
    }

    /**
     * Hides the side icons and shows the second close button at once, then slides the cover and
     * fair icons from their centered margins to their destination margins over 300 ms.
     */
    public synchronized void hideControls() {
        if (animating) return;

        matchImg.setVisibility(GONE);
        closeImg1.setVisibility(GONE);
        historyImg.setVisibility(GONE);
        profileImgLay.setVisibility(GONE);
        closeImg2.setVisibility(VISIBLE);

        int iconBottomEdge = (int) getResources().getDimension(R.dimen.flash_live_icon_bottom_edge);
        // At rate 0 the right margin of closeImg2 is -300, pushing it outside the right edge, and
        // at rate 1 it equals the flash_live_edge dimension; with that dimension at 40, edge is
        // 340 and rate 0.5 gives 170-300 = -130.
        int topEdge = 300;
        int edge = (int) getResources().getDimension(R.dimen.flash_live_edge) + topEdge;
        int coverDesLeft = (int) getResources().getDimension(R.dimen.flash_live_cover_des_left);
        int coverDesBottom = (int) getResources().getDimension(R.dimen.flash_live_cover_des_bottom);
        // Each delta is start minus destination, so start - delta*rate moves from the start at
        // rate 0 to the destination at rate 1: with coverLeftMargin 390 and coverDesLeft 30 the
        // delta is 360 and rate 0.5 gives 210.
        int coverDeltaX = coverLeftMargin - coverDesLeft;
        int coverDeltaY = coverBottomMargin - coverDesBottom;
        int fairDesLeft = coverDesLeft + (int) getResources().getDimension(R.dimen.flash_live_fair_des_interval) + (int) getResources().getDimension(R.dimen.flash_live_icon_width);
        int fairDesBottom = (int) getResources().getDimension(R.dimen.flash_live_cover_des_bottom);
        int fairDeltaX = fairLeftMargin - fairDesLeft;
        int fairDeltaY = coverBottomMargin - fairDesBottom;

        // The value runs from 0 to 1 over 300 ms and slows toward the end.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();

                // the second close button slides in from outside the right edge
                RelativeLayout.LayoutParams layoutParam2 = (RelativeLayout.LayoutParams) closeImg2.getLayoutParams();
                layoutParam2.setMargins(0, 0, (int) (edge * rate - topEdge), iconBottomEdge);
                // Adding the same rules on every frame leaves them unchanged after the first time.
                layoutParam2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParam2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                closeImg2.setLayoutParams(layoutParam2);

                int coverLeft = (int) (coverLeftMargin - coverDeltaX * rate);
                int coverBottom = (int) (coverBottomMargin - coverDeltaY * rate);
                RelativeLayout.LayoutParams layoutParam3 = (RelativeLayout.LayoutParams) coverImg.getLayoutParams();
                layoutParam3.setMargins(coverLeft, 0, 0, coverBottom);
                coverImg.setLayoutParams(layoutParam3);
                int fairLeft = (int) (fairLeftMargin - rate * fairDeltaX);
                RelativeLayout.LayoutParams layoutParam4 = (RelativeLayout.LayoutParams) fairImg.getLayoutParams();
                // The fair icon reuses the cover's bottom margin; both destination bottoms come
                // from the same dimension, so the icons stay level.
                layoutParam4.setMargins(fairLeft, 0, 0, coverBottom);
                fairImg.setLayoutParams(layoutParam4);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (controlListener != null) {
                    controlListener.onHidden();
                }
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

        });
        valueAnimator.start();
    }

    /**
     * Reverses hideControls: destination + delta*rate moves each icon from its destination at rate
     * 0 back to the centered start at rate 1, and the hidden icons return only when the animation
     * ends.
     */
    public synchronized void showControls() {
        if (animating) return;

        int edge = (int) getResources().getDimension(R.dimen.flash_live_edge);
        int coverDesLeft = (int) getResources().getDimension(R.dimen.flash_live_cover_des_left);
        int coverDesBottom = (int) getResources().getDimension(R.dimen.flash_live_cover_des_bottom);
        int coverDeltaX = coverLeftMargin - coverDesLeft;
        int coverDeltaY = coverBottomMargin - coverDesBottom;
        int fairDesLeft = coverDesLeft + (int) getResources().getDimension(R.dimen.flash_live_fair_des_interval) + (int) getResources().getDimension(R.dimen.flash_live_icon_width);
        int fairDesBottom = (int) getResources().getDimension(R.dimen.flash_live_cover_des_bottom);
        int fairDeltaX = fairLeftMargin - fairDesLeft;
        int fairDeltaY = coverBottomMargin - fairDesBottom;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();

                int coverLeft = (int) (coverDesLeft + coverDeltaX * rate);
                int coverBottom = (int) (coverDesBottom + coverDeltaY * rate);
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) coverImg.getLayoutParams();
                layoutParam.setMargins(coverLeft, 0, 0, coverBottom);
                coverImg.setLayoutParams(layoutParam);

                int fairLeft = (int) (fairDesLeft + rate * fairDeltaX);
                RelativeLayout.LayoutParams layoutParam2 = (RelativeLayout.LayoutParams) fairImg.getLayoutParams();
                layoutParam2.setMargins(fairLeft, 0, 0, coverBottom);
                fairImg.setLayoutParams(layoutParam2);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the icons hidden by hideControls and removes the second close button
                // only after the icons are back in place.
                matchImg.setVisibility(VISIBLE);
                if (controlListener != null) {
                    controlListener.onShown();
                }
                closeImg1.setVisibility(VISIBLE);
                closeImg2.setVisibility(GONE);
                historyImg.setVisibility(VISIBLE);
                profileImgLay.setVisibility(VISIBLE);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

        });
        valueAnimator.start();
    }

    /**
     * Assigned in initView and toggled between visible and gone by hideControls and showControls.
     */
    private View profileImgLay;

    /**
     * Looks up views that live elsewhere in the root hierarchy, each only while its field is still
     * null, so repeated calls are cheap and can pick up views that were missing earlier.
     */
    private void getView() {
        if (dragLayout == null && getRootView() != null) {
            dragLayout = (FlashDragLayout) getRootView().findViewById(R.id.drag_lay);
            if (dragLayout != null) {
                // Drag state and progress now arrive in onDragStateChanged and onDragProgress.
                dragLayout.setOnDragChangedListener(this);
            }
        }
        if (leftArrowView == null && getRootView() != null) {
            leftArrowView = getRootView().findViewById(R.id.ctt_left_img);
            if (leftArrowView != null) {
                leftArrowView.setOnClickListener(this);
            }
        }
        if (profileBgImg == null && getRootView() != null) {
            profileBgImg = (AutoAttachRecyclingImageView) getRootView().findViewById(R.id.profile_bg);
        }
        if (profileAvatarImg == null && getRootView() != null) {
            profileAvatarImg = (AutoAttachRecyclingImageView) getRootView().findViewById(R.id.profile);
        }
    }

    /**
     * Calls getView first because the avatar and background views are outside this view; the
     * avatar address comes from the logged-in user.
     */
    public void loadAvatar() {
        getView();
        profileAvatarImg.loadImage(UserInfo.getInstance().getLoginUserInfo().getAvatar(), loadOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                // Blurs whatever is available at the start of loading: the cached avatar if
                // present, otherwise the default image.
                loadBlurredAvatar();
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
            }

            @Override
            public boolean onNeedProgress() {
                return false;
            }

            @Override
            public void onLoadingProgress(int current, int total) {
            }

            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable resource, boolean bitmap) {
                // Loads again without a listener, so completion does not re-enter this callback,
                // and then blurs again, when the cached bitmap may now be found.
                profileAvatarImg.loadImage(UserInfo.getInstance().getLoginUserInfo().getAvatar(), loadOptions, null);
                loadBlurredAvatar();
            }

            @Override
            public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {
            }
        });

    }

    /**
     * Blurs with radius 20 either the cached avatar bitmap or, when none is cached, the
     * default_aero drawable; any exception or out-of-memory error leaves the background as it was.
     */
    private void loadBlurredAvatar() {
        Bitmap bitmap = ImageUtils.getCachedBitmap(UserInfo.getInstance().getLoginUserInfo().getAvatar(), loadOptions);
        if (bitmap != null) {
            try {
                Bitmap bitmap1 = AeroGlassUtils.blur(AppInfo.getAppContext(), bitmap, 20);
                profileBgImg.setImageBitmap(bitmap1);
            } catch (Exception | OutOfMemoryError e) {
            }
        } else {
            try {
                Bitmap bitmap1 = AeroGlassUtils.blur(AppInfo.getAppContext(), BitmapFactory.decodeResource(getResources(), R.drawable.default_aero), 20);
                profileBgImg.setImageBitmap(bitmap1);
            } catch (Exception | OutOfMemoryError e) {
            }
        }
    }

    public void setFlashControlListener(FlashControlListener listener) {
        this.controlListener = listener;
    }

    /**
     * Each call installs a new FlashStickerCache in StickerLoader and casts the set config to
     * FlashStickerSetConfig, which throws if the loader returns another type.
     */
    public List<StickerConfig> getSticker() {
        return ((FlashStickerSetConfig) StickerLoader.setCache(new FlashStickerCache()).getSetConfig()).getStickers();
    }

    @Override
    public void onStickerApplied(StickerConfig sticker) {
        // Persists the applied sticker through a newly installed FlashStickerCache.
        StickerLoader.setCache(new FlashStickerCache()).saveSticker(sticker);
    }

    @Override
    public void onStickerSelected(StickerConfig sticker) {
        // Forwarded only when an event listener is set.
        if (eventListener != null) {
            eventListener.onStickerChanged(sticker);
        }
    }

    /**
     * Runs the empty-area branch of onClick, closing all panels and showing the toolbar.
     */
    public void triggerGiftEmptyClick() {
        giftEmptyView.performClick();
    }

    /**
     * With an adapter in place the list is passed on unchanged; only a newly built adapter gets
     * StickerConfig.NO_STICKER prepended here.
     */
    public void setStickerList(List<StickerConfig> stickerConfigs) {
        if (stickerAdapter != null) {
            stickerAdapter.updateStickers(stickerConfigs);
        } else {
            List<StickerConfig> list = new ArrayList<>();
            list.add(StickerConfig.NO_STICKER);
            list.addAll(stickerConfigs);
            stickerAdapter = new FlashStickerAdapter(getContext(), list, FlashControlView.this, FlashControlView.this);
            stickerList.setAdapter(stickerAdapter);
        }
    }

    /**
     * The dot indicator shows only for more than four gifts: five shows it, four or a null list
     * hides it.
     */
    public void setGiftData(List<FlashGiftModel> list) {
        giftPager.setData(list);
        if (list != null && list.size() > 4) {
            dotIndicator.setVisibility(VISIBLE);
        } else {
            dotIndicator.setVisibility(GONE);
        }
    }

    /**
     * The total goes through Double.toString and CommonMethod.formatDecimal before being placed
     * into the string resource, so 12.0 is handed to the formatter as "12.0".
     */
    public void setBeanTotal(double total) {
        String temp = CommonMethod.formatDecimal(Double.toString(total));
        beanTotalText.setText(String.format(getResources().getString(R.string.flash_gift_bean_total), temp));
    }

    /**
     * State 0 brings back the toolbar icons and the closed profile image; state 1 hides and
     * disables them, shows the opened profile views and records the profile flag once; other
     * states change nothing.
     */
    @Override
    public void onDragStateChanged(int state) {
        if (0 == state) {
            profileImage.setVisibility(View.VISIBLE);
            profileTheadText.setVisibility(View.GONE);
            profileImgOpened.setVisibility(View.GONE);
            coverImg.setVisibility(View.VISIBLE);
            fairImg.setVisibility(View.VISIBLE);
            closeImg1.setVisibility(View.VISIBLE);
            coverImg.setEnabled(true);
            fairImg.setEnabled(true);
            closeImg1.setEnabled(true);
        } else if (1 == state) {
            // The user card is logged only when the drag layout did not open by itself.
            if (!dragLayout.isAutoOpened()) {
                InstantLog.log("instant_chat_usercard");
            }
            profileImage.setVisibility(View.GONE);
            profileImgOpened.setVisibility(View.VISIBLE);
            profileTheadText.setVisibility(View.VISIBLE);
            coverImg.setVisibility(View.GONE);
            fairImg.setVisibility(View.GONE);
            closeImg1.setVisibility(View.GONE);
            coverImg.setEnabled(false);
            fairImg.setEnabled(false);
            closeImg1.setEnabled(false);
            profileImgFlag.setVisibility(View.GONE);
            if (TextUtils.isEmpty(FlashSharePreferenceMgr.getInstance().getFlashProfileFlag())) {
                FlashSharePreferenceMgr.getInstance().setFlashProfileFlag();
            }
        }
    }

    /**
     * Makes both sets of views visible, then cross-fades them by offset: at 0.25 the toolbar icons
     * and closed profile image have alpha 0.75 while the opened profile views have 0.25.
     */
    @Override
    public void onDragProgress(float offset) {
        if (coverImg.getVisibility() != View.VISIBLE) {
            coverImg.setVisibility(View.VISIBLE);
            fairImg.setVisibility(View.VISIBLE);
            closeImg1.setVisibility(View.VISIBLE);
            profileImage.setVisibility(View.VISIBLE);
        }
        if (profileTheadText.getVisibility() != View.VISIBLE) {
            profileTheadText.setVisibility(View.VISIBLE);
            profileImgOpened.setVisibility(View.VISIBLE);
        }
        coverImg.setAlpha(1.0f - offset);
        fairImg.setAlpha(1.0f - offset);
        closeImg1.setAlpha(1.0f - offset);
        profileImage.setAlpha(1.0f - offset);
        profileImgOpened.setAlpha(offset);
        profileTheadText.setAlpha(offset);
    }

    /**
     * onShown and onHidden fire when the show and hide animations end; onFilterOpened fires when
     * the filter panel opens.
     */
    public interface FlashControlListener {
        void onShown();

        void onHidden();

        void onFilterOpened();
    }
}
