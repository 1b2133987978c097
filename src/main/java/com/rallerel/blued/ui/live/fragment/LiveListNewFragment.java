/*
 * Shows live rooms in a pull-to-refresh list topped by a living-count header and a single-image
 * banner, and serves as the view for LiveListNewPresenter. A pull-down resets the model to page 1
 * and asks the presenter for anchor state, living count, list and banner, while load-more raises
 * the page. Results come back through the IView methods, and setPage rolls the page back when a
 * later page has no data. The first load waits until the fragment is both created and visible,
 * tracked with hasLoaded, isFirst and isVisible. A refresh also runs on resume after a pause of
 * more than five minutes, or on a home tab refresh for "live".
 */
package com.rallerel.blued.ui.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.bramevo.android.utils.AppInfo;
import com.bramevo.android.utils.AppMethods;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.AutoScrollViewPager;
import com.rallerel.blued.customview.CirclePageIndicator;
import com.rallerel.blued.ui.home.HomeTabRefresh;
import com.rallerel.blued.ui.live.adapter.LiveListNewAdapter;
import com.rallerel.blued.ui.live.contract.LiveListNewContract;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.LiveListCommonModel;
import com.rallerel.blued.ui.live.presenter.LiveListNewPresenter;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;

import java.util.ArrayList;
import java.util.List;

public class LiveListNewFragment extends BaseFragment implements View.OnClickListener, RenrenPullToRefreshListView.OnPullDownListener, HomeTabRefresh.TabRefreshListener, LiveListNewContract.IView {

    private AutoAttachRecyclingImageView aarivBanner;
    private AutoScrollViewPager asvpBanner;
    private View bannerLayout;
    private View contentView;
    private CirclePageIndicator cpiDot;
    /**
     * Seconds left in the tips countdown run by showTips; it is never reset, so the countdown runs
     * once per fragment instance.
     */
    private int countDown = 6;
    /**
     * Set once the first refresh has started, so later visibility changes do not trigger another
     * automatic load.
     */
    private boolean hasLoaded;
    private View headerLivingCount;
    /**
     * True only from the first inflation in onCreateView until the end of the next onViewCreated,
     * so first-time setup is skipped when a kept view is reused.
     */
    private boolean isFirst;
    private boolean isVisible;
    private ImageView ivArrowRight;
    private LayoutInflater layoutInflater;
    private List<List<BluedLiveListData>> liveListData;
    private LiveListNewAdapter liveListNewAdapter;
    private LinearLayout llDefaultEmpty;
    private LinearLayout llLiveTips;
    private LinearLayout llLivingCount;
    private ListView lvLiveList;
    private LiveListCommonModel mCommonModel;
    private Context mContext;
    private LiveListNewContract.IPresenter mPresenter;
    /**
     * Time of the last onPause in ms; 0 means no pause is waiting to be checked by onResume.
     */
    private long pauseTime;
    private RenrenPullToRefreshListView rptrlvLiveList;
    private TextView tvLiveStartBtn;
    private TextView tvLiveStartTxt;
    private TextView tvLivingCount;

    /** Opens the newest-rooms list on its own in TerminalActivity. */
    public static void show(Context context) {
        com.bramevo.android.activity.TerminalActivity.showFragment(context, LiveListNewFragment.class, null);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        // This can run before onCreateView, while contentView is still null; in that case the
        // first load is left to onViewCreated.
        if (!this.hasLoaded && this.isVisible && this.contentView != null) {
            this.hasLoaded = true;
            this.rptrlvLiveList.setRefreshing(true);
        }
        // Registered again each time the page becomes visible; only onDestroy unregisters it.
        if (isVisibleToUser) {
            HomeTabRefresh.registerTabRefresh("live", this, this);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mContext = getActivity();
        // The inflated view is kept across view recreation, so its data and adapter survive; a
        // kept view still attached to an old parent is detached first, because a view can have
        // only one parent and adding it again would throw.
        if (this.contentView == null) {
            this.isFirst = true;
            this.contentView = inflater.inflate(R.layout.fragment_live_list, container, false);
            initData();
            initView();
        } else if (this.contentView.getParent() != null) {
            ((ViewGroup) this.contentView.getParent()).removeView(this.contentView);
        }
        return this.contentView;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Visibility is read again here because setUserVisibleHint may have run before the view
        // existed; the first load starts only if the page is visible now.
        this.isVisible = getUserVisibleHint();
        if (this.isFirst) {
            if (this.isVisible) {
                this.hasLoaded = true;
                this.rptrlvLiveList.setRefreshing();
            }
            showTips();
            this.isFirst = false;
        }
    }

    public void onResume() {
        super.onResume();
        if (this.isVisible && this.pauseTime != 0) {
            // Refreshes only when more than 300000 ms (five minutes) have passed since the pause,
            // so a 6-minute pause refreshes and a 2-minute one does not; while the page is not
            // visible pauseTime is kept, so the check waits for a resume while visible.
            if (System.currentTimeMillis() - this.pauseTime > 300000) {
                this.rptrlvLiveList.setRefreshing();
            }
            this.pauseTime = 0;
        }
    }

    public void onPause() {
        super.onPause();
        this.pauseTime = System.currentTimeMillis();
    }

    public void onDestroy() {
        super.onDestroy();
        HomeTabRefresh.unregisterTabRefresh("live", this, this);
    }

    public void onTabRefresh(String tag) {
        // Only the "live" tag refreshes this list; refreshes for other tabs are ignored.
        if ("live".equals(tag)) {
            this.rptrlvLiveList.setRefreshing(true);
        }
    }

    private void initData() {
        this.liveListData = new ArrayList();
        this.liveListNewAdapter = new LiveListNewAdapter(this.mContext, this.liveListData);
        this.mCommonModel = new LiveListCommonModel();
        // No reference to the new presenter is kept here; mPresenter is set only through
        // setPresenter, which onRefresh, onMore and the start button depend on.
        new LiveListNewPresenter(this.mContext, this, this.mCommonModel);
    }

    private void initView() {
        this.llDefaultEmpty = (LinearLayout) this.contentView.findViewById(R.id.ll_default_empty);
        this.llLiveTips = (LinearLayout) this.contentView.findViewById(R.id.ll_live_tips);
        this.rptrlvLiveList = (RenrenPullToRefreshListView) this.contentView.findViewById(R.id.rptrlv_live_list);
        this.rptrlvLiveList.setEmptyView(this.llDefaultEmpty);
        this.rptrlvLiveList.setRefreshEnabled(true);
        this.lvLiveList = this.rptrlvLiveList.getRefreshableView();
        this.lvLiveList.setDivider(null);
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.layoutInflater = (LayoutInflater) this.mContext.getSystemService("layout_inflater");
        this.headerLivingCount = this.layoutInflater.inflate(R.layout.fragment_live_list_header, this.lvLiveList, false);
        this.bannerLayout = this.layoutInflater.inflate(R.layout.banner_auto_scroll, this.lvLiveList, false);
        this.aarivBanner = (AutoAttachRecyclingImageView) this.bannerLayout.findViewById(R.id.aariv_banner_new);
        // The banner uses the single image view; the auto-scroll pager and its dot indicator stay
        // hidden.
        this.aarivBanner.setVisibility(View.VISIBLE);
        this.asvpBanner = (AutoScrollViewPager) this.bannerLayout.findViewById(R.id.asvp_banner_hot);
        this.asvpBanner.setVisibility(View.GONE);
        this.cpiDot = (CirclePageIndicator) this.bannerLayout.findViewById(R.id.cpi_dot);
        this.cpiDot.setVisibility(View.GONE);
        this.ivArrowRight = (ImageView) this.headerLivingCount.findViewById(R.id.iv_arrow_right);
        this.llLivingCount = (LinearLayout) this.headerLivingCount.findViewById(R.id.ll_living_count);
        this.tvLiveStartTxt = (TextView) this.contentView.findViewById(R.id.tv_live_start_txt);
        this.tvLiveStartBtn = (TextView) this.contentView.findViewById(R.id.tv_live_start_btn);
        this.tvLivingCount = (TextView) this.headerLivingCount.findViewById(R.id.tv_living_count);
        // Headers are added before setAdapter because ListView on older platform versions rejects
        // addHeaderView once an adapter is set; the living-count header goes first and the banner
        // sits below it.
        this.lvLiveList.addHeaderView(this.headerLivingCount);
        this.lvLiveList.addHeaderView(this.bannerLayout);
        this.lvLiveList.setAdapter(this.liveListNewAdapter);
        attachEventListener();
    }

    private void attachEventListener() {
        this.llLiveTips.setOnClickListener(this);
        this.llLivingCount.setOnClickListener(this);
        this.rptrlvLiveList.setOnPullDownListener(this);
        this.tvLiveStartBtn.setOnClickListener(this);
    }

    /**
     * Shown only when shouldShowLiveTipsRemind returns true. The countdown starting at 6 runs at
     * 0, 1, 2, 3, 4 and 5 s. On the last tick it reaches 0 and reposts at once, and that run hides
     * the bar about 5 s after start.
     */
    private void showTips() {
        if (BluedPreferences.shouldShowLiveTipsRemind()) {
            Animation anim = AnimationUtils.loadAnimation(this.mContext, R.anim.live_tips_up_in);
            this.llLiveTips.startAnimation(anim);
            AppInfo.getUIHandler().post(new Runnable() {
                public void run() {
                    if (LiveListNewFragment.this.countDown == 0) {
                        Animation anim = AnimationUtils.loadAnimation(LiveListNewFragment.this.mContext, R.anim.live_tips_up_out);
                        LiveListNewFragment.this.llLiveTips.startAnimation(anim);
                        LiveListNewFragment.this.llLiveTips.setVisibility(View.GONE);
                        return;
                    }
                    LiveListNewFragment.this.countDown = LiveListNewFragment.this.countDown - 1;
                    if (LiveListNewFragment.this.countDown == 0) {
                        AppInfo.getUIHandler().post(this);
                    } else {
                        AppInfo.getUIHandler().postDelayed(this, 1000);
                    }
                }
            });
            BluedPreferences.setLiveTipsRemindShown();
            return;
        }
        this.llLiveTips.setVisibility(View.GONE);
    }

    public void setPresenter(LiveListNewContract.IPresenter presenter) {
        this.mPresenter = presenter;
    }

    public void hideLoadMore() {
        this.rptrlvLiveList.hideAutoLoadMore();
    }

    public void loadMoreComplete() {
        this.rptrlvLiveList.onLoadMoreComplete();
    }

    public void refreshComplete() {
        this.rptrlvLiveList.onRefreshComplete();
    }

    public void notifyListUpdate(List<BluedLiveListData> list, boolean ifDuplicateRemoval) {
        if (list != null) {
            // false replaces the adapter's data and true appends to it; a null list only redraws
            // the current rows.
            if (!ifDuplicateRemoval) {
                this.liveListNewAdapter.setData(list);
            } else {
                this.liveListNewAdapter.addData(list);
            }
        } else {
            this.liveListNewAdapter.notifyDataSetChanged();
        }
    }

    public void setPage() {
        // Page 1 always counts as having data. On a later page with no data the page steps back
        // and the refresh spinner stops: if page 3 is empty the page becomes 2, so the next onMore
        // asks for page 3 again.
        if (this.mCommonModel.getPage() == 1) {
            this.mCommonModel.setHasData(true);
        }
        if (!this.mCommonModel.getHasData() && this.mCommonModel.getPage() != 1) {
            this.mCommonModel.setPage(this.mCommonModel.getPage() - 1);
            AppMethods.showToast(this.mContext.getResources().getString(R.string.common_nomore_data));
            this.rptrlvLiveList.onRefreshComplete();
        }
    }

    public void showBanner(String imgUrl, final String url) {
        // An empty or null image URL only hides the banner.
        if (TextUtils.isEmpty(imgUrl)) {
            this.aarivBanner.setVisibility(View.GONE);
            return;
        }
        this.aarivBanner.loadImage(imgUrl);
        // The listener captures this call's url, so each new banner replaces the target of the one
        // before.
        this.aarivBanner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WebViewShowInfoFragment.show(LiveListNewFragment.this.mContext, url, 9);
            }
        });
        this.aarivBanner.setVisibility(View.VISIBLE);
    }

    public void showLivingCountHeader(int current) {
        // Only a positive count shows the text and arrow. For 12, the text is the first notice
        // string followed by the second one formatted with "12"; zero or less hides both.
        if (current > 0) {
            String count = this.mContext.getString(R.string.liveVideo_videoList_label_LivingHostNotice2);
            String format = this.mContext.getString(R.string.liveVideo_videoList_label_LivingHostNotice1) + String.format(count, new Object[]{"" + current});
            this.tvLivingCount.setText(format);
            this.tvLivingCount.setVisibility(View.VISIBLE);
            this.ivArrowRight.setVisibility(View.VISIBLE);
            return;
        }
        this.tvLivingCount.setVisibility(View.GONE);
        this.ivArrowRight.setVisibility(View.GONE);
    }

    public void showLoadMore() {
        this.rptrlvLiveList.showAutoLoadMore();
    }

    public void showNoDataButton(int permission) {
        // Only an argument of 1 shows the start-live button and its text; any other value hides
        // both.
        if (permission == 1) {
            this.tvLiveStartBtn.setVisibility(View.VISIBLE);
            this.tvLiveStartTxt.setVisibility(View.VISIBLE);
            return;
        }
        this.tvLiveStartBtn.setVisibility(View.GONE);
        this.tvLiveStartTxt.setVisibility(View.GONE);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_live_tips:
                WebViewShowInfoFragment.show(getActivity(), "https://www.liveapp.example/live/tips");
                return;
            case R.id.ll_living_count:
                LiveFragment liveFragment = null;
                try {
                    // Walks every fragment and keeps the last non-null visible one; each is cast
                    // to LiveFragment, so a visible fragment of another type throws
                    // ClassCastException, which is logged and ends the click.
                    for (Fragment f : getActivity().getSupportFragmentManager().getFragments()) {
                        if (f != null && f.isVisible()) {
                            liveFragment = (LiveFragment) f;
                        }
                    }
                    ViewPager viewPager = null;
                    if (liveFragment != null) {
                        viewPager = liveFragment.getViewPager();
                    }
                    // Switches the parent pager to page index 2; nothing happens when no
                    // LiveFragment or pager was found.
                    if (viewPager != null) {
                        viewPager.setCurrentItem(2);
                        return;
                    }
                    return;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.tv_live_start_btn:
                // Marks the camera reminder as shown before starting the live session with the
                // presenter's anchor state.
                BluedPreferences.setSHOWED_LIVE_CAMERA_REMIND();
                CommonMethod.startLive(this.mContext, this.mPresenter.getAnchorState());
                return;
            default:
                return;
        }
    }

    public void onRefresh() {
        // The page is reset before getLiveList so the list request reads page 1, along with fresh
        // anchor state, living count and banner.
        this.mCommonModel.setPage(1);
        this.mPresenter.getLiveState();
        this.mPresenter.getLivingCount();
        this.mPresenter.getLiveList();
        this.mPresenter.getBannerInfo();
    }

    public void onMore() {
        // Raises the page before requesting; if that page has no data, setPage steps it back.
        this.mCommonModel.setPage(this.mCommonModel.getPage() + 1);
        this.mPresenter.getLiveList();
    }
}
