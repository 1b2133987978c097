/*
 * Shows a two-page ranking dialog for a live room, docked at the right edge: a side panel in
 * landscape layout or a strip 285dp high in portrait. onCreateDialog builds the window and reads
 * the room id and message manager from the arguments. onCreateView then wires two title tabs to a
 * ViewPager whose adapter hands those values to one LiveRankHostFragment per page. Tab clicks and
 * the page listener keep the tab highlight, the pager position and the static currentId in step.
 * An optional ILiveHostDialog listener hears notifyShow when the view is built and notifyDismiss
 * on destroy.
 */
package com.rallerel.blued.ui.live.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.live.liveForMsg.controler.LiveMsgManager;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.bramevo.android.similarity.utils.DensityUtils;

public class LiveRankHostDialogFragment extends DialogFragment {

    /**当前选中项
     */
    public static int currentId = 0;
    /**
     * Argument keys: initData reads LID with getLong and LIVE_MSG_MANAGER with getSerializable.
     */
    public static String LID = "LID";
    public static String LIVE_MSG_MANAGER = "live_msg_manager";
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private View rank_left_line;
    private View rank_right_line;
    private ViewPager mViewPager;
    private MyAdapter mAdapter;

    /**
     * 热度和贡献 sum
     */
    public int NUM_ITEMS = 2;
    private int mCurrentPage;
    private long lid;
    public LiveMsgManager liveMsgManager;
    /**
     * 显示及消失的侦听
     */
    ILiveHostDialog lister_rank_host_dialog;

    public interface ILiveHostDialog {
        /**
         * 消失的回调
         */
        public void notifyDismiss();

        /**
         * 显示的回调
         */
        public void notifyShow();
    }

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {


        }

        @Override
        public void onPageScrolled(int pos, float offsetPer, int posOffsetPixels) {



        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab titles in step when the user swipes; positions other than 0 and 1
            // change nothing.
            mCurrentPage = position;
            switch (mCurrentPage) {
                case 0:
                    setTitleLeft();
                    break;
                case 1:
                    setTitleRight();
                    break;
            }
        }
    };


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View currentView = null;

        // The layout and both size settings below follow the same landscape check: landscape gets
        // a 280dp wide panel at full height, and portrait gets a full-width panel 285dp high.
        currentView = getActivity().getLayoutInflater().inflate(
                LiveFloatManager.getInstance().isLandLayout() ? R.layout.dialog_live_rank_land :  R.layout.dialog_live_rank, null);
        Dialog dialog = new Dialog(getActivity(),
                R.style.transparentFrameWindowStyleLive);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (LiveFloatManager.getInstance().isLandLayout()) {
            dialog.setContentView(currentView, new ViewGroup.LayoutParams(
                    DensityUtils.dip2px(getActivity(), 280),
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            dialog.setContentView(currentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(getActivity(), 285)));
        }

        Window window = dialog.getWindow();
        window.setWindowAnimations(LiveFloatManager.getInstance().isLandLayout() ? R.style.rank_menu_animstyle :R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // y is the display height and gravity is RIGHT, which pushes the window to the bottom
        // right; the chosen animation style runs on show and hide.
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        wl.width = LiveFloatManager.getInstance().isLandLayout() ? DensityUtils.dip2px(getActivity(), 280): ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = LiveFloatManager.getInstance().isLandLayout() ? ViewGroup.LayoutParams.MATCH_PARENT : DensityUtils.dip2px(getActivity(), 285);
        wl.gravity = Gravity.RIGHT;
        // Hands the edited attributes back to the dialog so the new size and position take effect.
        dialog.onWindowAttributesChanged(wl);
        // onCreateDialog runs before onCreateView, so lid and liveMsgManager are set before the
        // adapter builds its pages from them.
        initData();
        return dialog;
    }

    private void initData() {
        // Without arguments, lid stays 0 and liveMsgManager stays null, and both are passed on to
        // the pages that way.
        if (getArguments() != null) {
            lid = getArguments().getLong(LID);
            liveMsgManager = (LiveMsgManager) getArguments().getSerializable(LIVE_MSG_MANAGER);
        }
    }

    /**
     * Marks page 0 as selected: it shows that page's underline, gives its tab the selected color
     * and greys the other tab. setTitleRight does the same for page 1.
     */
    private void setTitleLeft() {
        rank_left_line.setVisibility(View.VISIBLE);
        rank_right_line.setVisibility(View.GONE);
        mLeftBtn.setTextColor(Color.parseColor("#ff0972"));
        currentId = 0;
        mRightBtn.setTextColor(Color.parseColor("#8d8d8d"));
    }

    private void setTitleRight() {
        rank_left_line.setVisibility(View.GONE);
        rank_right_line.setVisibility(View.VISIBLE);
        mLeftBtn.setTextColor(Color.parseColor("#8d8d8d"));
        currentId = 1;
        mRightBtn.setTextColor(Color.parseColor("#ff0972"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        view = inflater.inflate(LiveFloatManager.getInstance().isLandLayout() ? R.layout.dialog_live_rank_land : R.layout.dialog_live_rank, container);
        mLeftBtn = (TextView) view.findViewById(R.id.rank_popular);
        mRightBtn = (TextView) view.findViewById(R.id.rank_money);
        mViewPager = (ViewPager) view.findViewById(R.id.dialog_rank_viewpager);
        mAdapter = new MyAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // With only two pages, a limit of 2 keeps both page fragments alive, so switching tabs
        // neither rebuilds nor reloads either one.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(mPageListener);

        rank_left_line = view.findViewById(R.id.rank_left_line);
        rank_right_line = view.findViewById(R.id.rank_right_line);


        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The title is set directly as well as through the pager, so the highlight changes
                // at once on click.
                setTitleLeft();
                mViewPager.setCurrentItem(0);
            }
        });

        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setTitleRight();
                mViewPager.setCurrentItem(1);
            }
        });

        // The listener must be set with setOnDismissLister before the view is created, or
        // notifyShow is missed.
        if (lister_rank_host_dialog != null) {
            lister_rank_host_dialog.notifyShow();
        }
        // Restores the page remembered in the static currentId. The titles are also set here so
        // they match even when selecting the current item fires no page callback.
        if (currentId == 0 || currentId == 1) {
            mViewPager.setCurrentItem(currentId);
            if (currentId == 0) {
                setTitleLeft();
            } else {
                setTitleRight();
            }
        }

        return view;
    }

    /**
     * Creates a fresh LiveRankHostFragment for each position. Both pages get the same room id and
     * message manager and differ only by the ISCOMEHOT flag, which is true for page 0 and false
     * for page 1.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        FragmentManager fm;

        public MyAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    Bundle args = new Bundle();
                    args.putBoolean(LiveRankHostFragment.ISCOMEHOT, true);
                    args.putLong(LiveRankHostFragment.LID, lid);
                    args.putSerializable(LiveRankHostDialogFragment.LIVE_MSG_MANAGER, liveMsgManager);
                    fragment = new LiveRankHostFragment();
                    fragment.setArguments(args);
                    return fragment;
                case 1:
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(LiveRankHostFragment.ISCOMEHOT, false);
                    bundle.putLong(LiveRankHostFragment.LID, lid);
                    bundle.putSerializable(LiveRankHostDialogFragment.LIVE_MSG_MANAGER, liveMsgManager);
                    fragment = new LiveRankHostFragment();
                    fragment.setArguments(bundle);
                    return fragment;
            }
            // Positions outside 0 and 1 return null; getCount keeps them from being requested.
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // notifyDismiss fires when the fragment is destroyed, not on the dialog's dismiss event,
        // so it pairs with notifyShow from onCreateView.
        if (lister_rank_host_dialog != null) {
            lister_rank_host_dialog.notifyDismiss();
        }
    }

    /**
     * 消失侦听
     */
    public void setOnDismissLister(ILiveHostDialog lister) {
        lister_rank_host_dialog = lister;
    }

}
