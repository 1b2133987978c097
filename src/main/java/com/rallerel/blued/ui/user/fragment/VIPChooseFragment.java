/*
 * Hosts a three-tab picker for choosing a user, opened for a result by launch with an entry mode,
 * where 0 gives chat membership and 1 asks for it. onCreateView inflates the layout once, reads
 * the mode from the arguments, and then builds the title bar and the pager. The mode picks the
 * title text, the second tab's data source and that tab's label. The pages are two
 * VIPChoosePeopleFragment instances, one for friends and one for following or followers, plus a
 * VIPChooseChatPeopleFragment for recent chats. All three are created with the same mode and
 * served by MyAdapter through the child fragment manager.
 */
package com.rallerel.blued.ui.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.customview.TabPageIndicatorWithDot;

import java.util.ArrayList;

public class VIPChooseFragment  extends BaseFragment{
    private Context activity;
    private View rootView;
    private View tabTitle;
    private CommonTopTitleNoTrans titleBar;
    private ViewPager viewPager;
    /**
     * Holds the three pages in tab order; MyAdapter takes only its size as the page count, while
     * getItem reads the page fields directly.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private MyAdapter pagerAdapter;
    /*
    ** 进入方式
    * 0：给聊天会员
	* 1：向会员索聊天*/
    private int giveOrAsk = 0;
    private VIPChoosePeopleFragment friendsFragment;
    private VIPChoosePeopleFragment peopleFragment;
    private VIPChooseChatPeopleFragment chatPeopleFragment;

    /**
     * The inflated view is kept across calls, so arguments are read and views are built only the
     * first time. On later calls the cached view is first detached from its old parent, because
     * Android throws when adding a view that already has one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_vip_choose_layout, container, false);
            if (getArguments() != null) {
                giveOrAsk = getArguments().getInt("KEY_GIVE_OR_ASK");
            }
            initTitleBar();
            initViewPager();
        }else{
            if (rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    public static void launch(BaseFragment fragment, int giveOrAsk){
        // The request code is the mode plus 10, so giving uses 10 and asking uses 11, which lets
        // the caller tell the two results apart.
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_GIVE_OR_ASK", giveOrAsk);
        // request code depends on the entry mode
        TerminalActivity.showFragmentForResult(fragment, VIPChooseFragment.class, bundle, giveOrAsk + 10);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initTitleBar(){

        titleBar = (CommonTopTitleNoTrans) rootView.findViewById(R.id.title);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the host activity rather than popping this fragment.
                getActivity().finish();
            }
        });
        titleBar.applyDefaultStyle();
        // Only mode 1 shows the ask title; 0 and any other value fall through to the give title.
        if(giveOrAsk == 1){
            titleBar.setCenterText(activity.getResources().getString(R.string.vip_ask_title));
        } else {
            titleBar.setCenterText(activity.getResources().getString(R.string.vip_give_title));
        }
        tabTitle = rootView.findViewById(R.id.tab_title);
        tabTitle.setVisibility(View.VISIBLE);
        ImageView left = (ImageView) tabTitle.findViewById(R.id.ctt_left);
        ImageView right = (ImageView) tabTitle.findViewById(R.id.ctt_right);
        // INVISIBLE rather than GONE keeps the icons' space in the tab row while hiding them.
        left.setVisibility(View.INVISIBLE);
        right.setVisibility(View.INVISIBLE);
    }

    private void initViewPager() {
        viewPager = (ViewPager) rootView.findViewById(R.id.main_find_viewpager);
        chatPeopleFragment = VIPChooseChatPeopleFragment.newInstance(giveOrAsk);
        // 1: following list, 2: follower list
        int dataType = giveOrAsk == 0 ? 1 : 2;

        peopleFragment = VIPChoosePeopleFragment.newInstance(giveOrAsk, dataType);

        friendsFragment = VIPChoosePeopleFragment.newInstance(giveOrAsk, 0);
        // Clearing first keeps the page count at three if the pager is built again.
        fragments.clear();
        fragments.add(friendsFragment);
        fragments.add(peopleFragment);
        fragments.add(chatPeopleFragment);
        // The child fragment manager ties the pages to this fragment's lifecycle instead of the
        // activity's.
        pagerAdapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        TabPageIndicatorWithDot indicator = (TabPageIndicatorWithDot) rootView.findViewById(R.id.vp_indicator);
        indicator.setViewPager(viewPager);
        // 30 dp is converted to pixels for the current screen density before being applied as left
        // and right tab padding.
        indicator.setTabPaddingLeftRight(DensityUtils.dip2px(activity, 30f));
    }
    public class MyAdapter extends FragmentPagerAdapter{

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 map to friends, then following or followers, then recent chats; any
            // other position returns null.
            BaseFragment fragment = null;
            switch (position){
                case 0:
                    fragment = friendsFragment;
                    break;
                case 1:
                    fragment = peopleFragment;
                    break;
                case 2:
                    fragment = chatPeopleFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The second label uses the same mode test as the dataType chosen in initViewPager, so
            // it reads follow when giving and fans when asking.
            CharSequence[] titles =new String[]{activity.getResources().getString(R.string.friends),
                    giveOrAsk == 0 ? activity.getResources().getString(R.string.follow) : activity.getResources().getString(R.string.fans),
                    activity.getResources().getString(R.string.recent)};
            return titles[position];
        }
    }



}
