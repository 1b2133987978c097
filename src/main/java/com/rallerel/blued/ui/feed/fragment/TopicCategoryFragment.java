/*
 * Shows topic categories as swipeable tabs, one list page per category, with a title bar and
 * loading and no-network views. Categories come first from the "topic_category" argument packed by
 * show(). A network request then replaces them when it returns a non-empty list with code 200, and
 * the pager adapter and tab indicator are rebuilt. Each page gets this fragment as its parent and
 * can register an OnPageChangeListener. notifyObservers pushes the pager's current index to those
 * listeners on each page selection and after new data arrives.
 */
package com.rallerel.blued.ui.feed.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.http.BluedUIHttpResponse;
import com.bramevo.android.http.parser.BluedEntityA;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.customview.TabPageIndicator;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.feed.model.TopicCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicCategoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Cached across onCreateView calls so the whole tab setup is built only once per fragment
     * instance.
     */
    private View mRootView;
    private ViewPager mPager;
    private Context mContext;
    private FragmentPagerAdapter mAdapter;
    private TabPageIndicator mIndicator;
    /**
     * Shared category list: the adapter takes its page count and tab titles from it, and
     * getTopicCategorys exposes it. It is replaced wholesale, never merged.
     */
    private List<TopicCategory> mTopicCategory = new ArrayList<TopicCategory>();
    /**
     * Listeners that receive the current page index; duplicates are allowed.
     */
    private List<OnPageChangeListener> mPageListeners = new ArrayList<OnPageChangeListener>();

    private View mLoadingView;
    private View mNoWifiView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The cast requires the caller's list to be Serializable (an ArrayList is); any other list
     * type throws ClassCastException here.
     */
    public static void show(Context context, List<TopicCategory> topicCategoties){
        Bundle bundle =new Bundle();
        bundle.putSerializable("topic_category", (Serializable) topicCategoties);
        TerminalActivity.showFragment(context, TopicCategoryFragment.class, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and reads the arguments. Later calls reuse the cached view, but
        // first detach it from its old parent, because a view with a parent cannot be added again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_topic_category, container, false);
            if(getArguments()!=null){
                List<TopicCategory> topicCategory = (List<TopicCategory>) getArguments().getSerializable("topic_category");
                // A missing list keeps the empty default, so the size checks elsewhere never see
                // null.
                if(topicCategory != null){
                    mTopicCategory = topicCategory;
                }
            }
            // Runs after mTopicCategory is set, because the adapter created inside takes its count
            // from that list.
            initView();
        } else {
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }
        return mRootView;
    }
    private void initView(){
        CommonTopTitleNoTrans title = (CommonTopTitleNoTrans) mRootView.findViewById(R.id.top_title);
        title.hideRight();
        title.setCenterText(getString(R.string.topic_category));
        title.setLeftClickListener(this);
        title.hideDivider();

        mLoadingView = mRootView.findViewById(R.id.lay_loading);
        mNoWifiView = mRootView.findViewById(R.id.lay_no_wifi);
        mNoWifiView.findViewById(R.id.tv_refresh).setOnClickListener(this);

        mAdapter = new IndicatorAdapter(getFragmentManager());

        mPager = (ViewPager) mRootView.findViewById(R.id.topic_pager);
        mPager.setAdapter(mAdapter);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page selection forwards the new index to all registered listeners.
                notifyObservers();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mIndicator = (TabPageIndicator) mRootView.findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);

        // With categories passed in, the tabs show at once and the request below only refreshes
        // them.
        if (mTopicCategory != null && mTopicCategory.size() > 0) {
            mLoadingView.setVisibility(View.GONE);
            mNoWifiView.setVisibility(View.GONE);
        }

        // Sent on every first view creation, even when categories were passed in.
        CommonHttpUtils.getTopicCategorys(mContext, dataCallBack, this.fragmentActive);
    }

    @Override
    public void onClick(View btn) {
        switch (btn.getId()){
            case R.id.ctt_left:
                getActivity().finish();
                break;

            // Retry from the no-network view goes through the same callback as the first load.
            case R.id.tv_refresh:
                CommonHttpUtils.getTopicCategorys(mContext, dataCallBack, this.fragmentActive);
                break;
        }
    }
    /**
     * onUIStart shows the loading view only when there is nothing to show yet. onUIUpdate swaps in
     * a non-empty code-200 list. onUIFinish settles the views; an empty or failed response keeps
     * the previous list.
     */
    BluedUIHttpResponse dataCallBack = new BluedUIHttpResponse<BluedEntityA<TopicCategory>>(new TypeToken<BluedEntityA<TopicCategory>>(){}.getType()) {

        @Override
        public void onUIStart() {
            if (mTopicCategory == null || mTopicCategory.size() ==0){
                showLoadingView();
            }
        }

        @Override
        public void onUIUpdate(BluedEntityA<TopicCategory> bluedEntity) {
            try {
                if (bluedEntity != null) {
                    if (bluedEntity.code == 200) {
                        if (bluedEntity.data != null && bluedEntity.data.size() > 0) {
                            mTopicCategory = bluedEntity.data;
                            // Both the pager and the tab strip are told to rebuild from the new
                            // list before listeners hear the current index.
                            mAdapter.notifyDataSetChanged();
                            mIndicator.notifyDataSetChanged();
                            notifyObservers();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whether or not the data was accepted, so the loading view never stays up after
            // a response.
            showWifiView();
        }

        @Override
        public void onFailure(Throwable error, int statusCode, String content) {
        }

        @Override
        public void onUIFinish() {
            showWifiView();
        }
    };

    class IndicatorAdapter extends FragmentPagerAdapter {
        public IndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A page receives only its index and a reference back to this fragment.
            TopicListFragment fragment = TopicListFragment.newInstance(position);
            fragment.setParentFragment(TopicCategoryFragment.this);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position must be below the list size, or get throws.
            return mTopicCategory.get(position).getCategoryName();
        }

        @Override
        public int getCount() {
            return mTopicCategory.size();
        }
    }

    /**
     * Always hides loading; shows the no-network view only when there are no categories to
     * display.
     */
    private void showWifiView(){
        if (mTopicCategory == null || mTopicCategory.size() == 0){
            mLoadingView.setVisibility(View.GONE);
            mNoWifiView.setVisibility(View.VISIBLE);
        }else {
            mLoadingView.setVisibility(View.GONE);
            mNoWifiView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows loading only while the list is empty; otherwise both placeholder views stay hidden.
     */
    private void showLoadingView(){
        if (mTopicCategory == null || mTopicCategory.size() == 0){
            mLoadingView.setVisibility(View.VISIBLE);
            mNoWifiView.setVisibility(View.GONE);
        }else {
            mLoadingView.setVisibility(View.GONE);
            mNoWifiView.setVisibility(View.GONE);
        }
    }

    public List<TopicCategory> getTopicCategorys(){
        return mTopicCategory;
    }

    /**
     * Sends mPager.getCurrentItem(), so it needs initView to have run first.
     */
    public void notifyObservers() {
        for (final OnPageChangeListener observer : mPageListeners) {
            if (observer != null){
                observer.notifyChange(mPager.getCurrentItem());
            }
        }
    }

    /**
     * Null is ignored. Registering the same listener twice makes it called twice, and each removal
     * takes out only one entry.
     */
    public synchronized void registorObserver(OnPageChangeListener pageChangeListener) {
        if (pageChangeListener != null){
            mPageListeners.add(pageChangeListener);
        }
    }

    public synchronized void unRegistorObserver(OnPageChangeListener pageChangeListener) {

        if (pageChangeListener != null){
            mPageListeners.remove(pageChangeListener);
        }
    }

    public interface OnPageChangeListener{
        public void notifyChange(int position);
    }
}
