/*
 * Hosts the feed screen: a three-page pager of Hot, Nearby and Attention feed fragments under a
 * tab indicator, with a news button and a camera button in the title bar. onCreateView builds the
 * view once and runs initData, initPager, initView and initTitle in that order. That order sets
 * the shared BluedConstant page indexes and creates the page fragments before the adapter is
 * attached. The fragment registers with the refresh and jump observers there and unregisters in
 * onDestroy; a refresh with state 3 becomes a jump that switches to Attention and scrolls it to
 * the top. While resumed, BluedConstant.Feed_Current follows the shown page.
 */
package com.rallerel.blued.ui.feed.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.base.BaseFragment;
import com.rallerel.blued.ui.live.fragment.KeyBoardFragment;
import com.bramevo.android.http.BluedHttpUtils;
import com.bramevo.android.net.StringHttpResponseHandler;
import com.bramevo.android.utils.AppMethods;
import com.bramevo.android.utils.KeyboardTool;
import com.rallerel.blued.BluedConstant;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.ActionSheet;
import com.rallerel.blued.customview.CustomViewPager;
import com.rallerel.blued.customview.TabTitleIndicator;
import com.rallerel.blued.dataCollect.DataCollectManager;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.feed.observer.FeedKeyboardObserver;
import com.rallerel.blued.ui.find.observer.FeedJumpObserver;
import com.rallerel.blued.ui.find.observer.FeedRefreshObserver;
import com.rallerel.blued.ui.video.IMRecorderActivity;
import com.rallerel.blued.utils.StringDealwith;
import com.rallerel.blued.view.tip.CommonShowBottomWindow;

import java.util.ArrayList;
import java.util.List;

public class FeedFragment extends BaseFragment implements FeedJumpObserver.IFeedJumpObserver,
        FeedRefreshObserver.IFeedRefreshObserver {
    /**
     * Cached across onCreateView calls, so pages, listeners and observer registrations are set up
     * only once per fragment instance.
     */
    private View contentView;
    private Context mContext;
    private CustomViewPager mViewPager;
    /**
     * Read from the "page" argument; any nonzero value makes every onResume switch the pager to
     * position 2.
     */
    public int page;
    /**
     * Page count reported by getCount; R.array.feed_title must have at least this many entries,
     * because getPageTitle indexes it directly.
     */
    public int NUM_ITEMS = 3;
    private MyAdapter mAdapter;

    private AttentionFeedFragment mFragmentAttention;
    private HotFeedFragment mFragmentHot;
    private NearbyFeedFragment mFragmentNearby;

    private ImageView mTitleLeft;
    private ImageView mTitleRight;

    private int mCurrentPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Later calls reuse the cached view and first detach it from its old parent, because a
        // view that still has a parent cannot be added to another container.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_feed, container, false);
            initData();
            initPager();
            initView();
            initTitle();
            // Registering only on first build gives one registration per instance, which onDestroy
            // removes again.
            FeedRefreshObserver.getInstance().registorObserver(this);
            FeedJumpObserver.getInstance().registorObserver(this);
        } else {
            if (contentView.getParent() != null) {
                ViewGroup parent = (ViewGroup) contentView.getParent();
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

    private void initData() {
        // These indexes match getItem's positions (Hot 0, Nearby 1, Attention 2), and
        // notifyJumpUpdate uses BluedConstant.Attention directly as a pager position.
        BluedConstant.Hot = 0;
        BluedConstant.Nearby = 1;
        BluedConstant.Attention = 2;
        if (getArguments() != null) {
            // Without arguments, page stays 0, so onResume leaves the current page alone.
            page = getArguments().getInt("page");
        }
    }

    @Override
    public void onDestroy() {
        FeedRefreshObserver.getInstance().unRegistorObserver(this);
        FeedJumpObserver.getInstance().unRegistorObserver(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView() {
        mViewPager = (CustomViewPager) contentView.findViewById(R.id.main_feed_viewpager);
        // The child fragment manager makes the page fragments children of this fragment.
        mAdapter = new MyAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // With three pages, a limit of 2 keeps all of them alive from any position; from position
        // 0, pages 1 and 2 both stay created.
        mViewPager.setOffscreenPageLimit(2);
        TabTitleIndicator indicator = (TabTitleIndicator) contentView.findViewById(R.id.vp_indicator);
        indicator.setViewPager(mViewPager);
        indicator.setOnPageChangeListener(mPageListener);//设置滑动监听
    }

    private void initTitle() {
        mTitleLeft = (ImageView) contentView.findViewById(R.id.ctt_left);
        mTitleRight = (ImageView) contentView.findViewById(R.id.ctt_right);

        mTitleRight.setVisibility(View.VISIBLE);
        mTitleRight.setImageResource(R.drawable.icon_title_camera);
        mTitleLeft.setVisibility(View.VISIBLE);
        mTitleLeft.setImageResource(R.drawable.icon_title_feed_news);

        mTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FeedNewsListFragment.show(mContext);
            }
        });

        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The order of adds sets the index seen in onOtherButtonClick: video is 0 and
                // photo is 1.
                List<String> itemsList = new ArrayList<String>();
                itemsList.add(getResources().getString(R.string.biao_v4_chat_b_video));
                itemsList.add(getResources().getString(R.string.biao_v4_chat_b_photo));
                String[] items = itemsList.toArray(new String[itemsList.size()]);
                CommonShowBottomWindow.showActionSheet(getActivity(), items, new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            case 0: //. 视频
                                IMRecorderActivity.show(getActivity(), 1, 0);
                                break;
                            case 1: // 相册
                                TerminalActivity.showFragment(mContext, PhotoSelectFragment.class, null);
                                break;
                        }

                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }
                });
            }
        });
    }

    private void initPager() {
        // getItem hands out these same instances, so they must exist before initView attaches the
        // adapter.
        mFragmentHot = new HotFeedFragment();
        mFragmentAttention = new AttentionFeedFragment();
        mFragmentNearby = new NearbyFeedFragment();
        NUM_ITEMS = 3;
    }

    public class MyAdapter extends FragmentPagerAdapter {
        /**
         * The field initializer reads mContext, so the adapter can only be built after
         * onCreateView has set mContext.
         */
        private String[] TITLES = mContext.getResources().getStringArray(R.array.feed_title);
        FragmentManager fm;

        public MyAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        /**
         * The pages built in initPager; any position above 2 falls back to Hot.
         */
        @Override
        public Fragment getItem(int position) {
            KeyBoardFragment fragment;
            switch (position) {
                case 0:
                    fragment = mFragmentHot;
                    break;
                case 1:
                    fragment = mFragmentNearby;
                    break;
                case 2:
                    fragment = mFragmentAttention;
                    break;
                default:
                    fragment = mFragmentHot;
                    break;
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
            // and instantiate them again.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * Keeps mFragmentAttention pointing at the Attention page the pager shows, which may be a
         * restored instance, so the jump scrolls the page that is shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 2 && item instanceof AttentionFeedFragment) {
                mFragmentAttention = (AttentionFeedFragment) item;
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter builds the tag it uses to look up an existing page fragment
            // from this id, so a fixed id per position lets a restored page be found again rather
            // than added twice.
            long id = 0L;
            switch (position) {
                case 0:
                    id = BluedConstant.Hot_PAGER;
                    break;
                case 1:
                    id = BluedConstant.Nearby_PAGER;
                    break;
                case 2:
                    id = BluedConstant.Attention_PAGER;
                    break;
                default:
                    id = super.getItemId(position);
                    break;
            }
            return id;
        }

    }

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Tells keyboard observers and closes the soft keyboard before the new page takes
            // over.
            FeedKeyboardObserver.getInstance().notifyKeyboard();
            KeyboardTool.closeKeyboard(getActivity());
            mCurrentPage = position;
            // Publishes the shown position for other code that reads BluedConstant.Feed_Current.
            BluedConstant.Feed_Current = mCurrentPage;
            switch (mCurrentPage) {
                case 0:
                    // Logs a behaviour code per page with the current time: TH for position 0, TN
                    // for 1, TF for 2.
                    DataCollectManager.getInstance().insertBehData("TH", System.currentTimeMillis(), null);
                    // The pager's child id is -1 on Hot and Nearby and R.id.recommend_feed_lay on
                    // Attention.
                    mViewPager.setChildId(-1);
                    break;
                case 1:
                    DataCollectManager.getInstance().insertBehData("TN", System.currentTimeMillis(), null);
                    mViewPager.setChildId(-1);
                    break;
                case 2:
                    DataCollectManager.getInstance().insertBehData("TF", System.currentTimeMillis(), null);
                    mViewPager.setChildId(R.id.recommend_feed_lay);
                    break;
            }

        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    @Override
    public void onPause() {
        // 1000 is not a pager position (0 to 2), so while paused Feed_Current matches none of the
        // pages.
        BluedConstant.Feed_Current = 1000;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check skips the update if initView has not run.
        if (mViewPager != null) {
            BluedConstant.Feed_Current = mViewPager.getCurrentItem();
            // This runs on every resume, so a nonzero page argument brings the pager back to
            // Attention each time the fragment resumes, even after a swipe elsewhere.
            if (page != 0) {
                mViewPager.setCurrentItem(2);
            }
        }
    }

    @Override
    public void notifyJumpUpdate(BluedIngSelfFeed model, int feedState) {
        // Ignores the jump until the pager and the Attention page exist, and ignores every state
        // other than 3.
        if (mViewPager == null || mFragmentAttention == null) {
            return;
        }
        if (feedState != 3) {
            return;
        }
        // Switches pages first, then scrolls mFragmentAttention, which instantiateItem keeps
        // pointing at the instance the pager holds.
        mViewPager.setCurrentItem(BluedConstant.Attention);
        mFragmentAttention.scrollToTop();
    }

    /** A feed just posted (state 3) hands on to the jump to the top of Attention. */
    @Override
    public void notifyUpdate(BluedIngSelfFeed feedModel, int feedState) {
        if (feedState == 3) {
            FeedJumpObserver.getInstance().notifyObserver(feedModel, feedState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 100 that carries a non-empty "string_edit" text sends
        // a report, pairing that text with the "feed_id" extra; every other result just reaches
        // super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (data != null && !StringDealwith.isEmpty(data.getStringExtra("string_edit"))) {
                        String input = data.getStringExtra("string_edit");
                        String feed_id = data.getStringExtra("feed_id");
                        reportFeed(feed_id, input);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 举报
     *
     * @param feed_id
     * @param content
     */
    private void reportFeed(String feed_id, String content) {
        // Success shows the report toast; a failure is passed to judgeResponse with its error,
        // status and body.
        CommonHttpUtils.reportFeedOne(mContext,
                new StringHttpResponseHandler(true) {
                    @Override
                    public void onSuccess(String responseContent) {
                        AppMethods.showToast(R.string.report_success);
                    }

                    @Override
                    public void onFailure(Throwable error, int status, String content) {
                        BluedHttpUtils.judgeResponse(error, status, content);
                    }

                }, feed_id, content, fragmentActive);
    }
}
