/*
 * Hosts a three-page swipeable screen under a title bar. The left title icon opens visit history,
 * and the right icon shows a popup menu that switches between list and grid mode and opens search,
 * a map, a capture screen or filters. onCreateView builds the view once and returns the cached
 * view afterwards. The init calls run in an order where each step reads fields set by an earlier
 * one. The list/grid choice and the filter flag live in BluedPreferences and are mirrored in the
 * menu and title icons. While the fragment is started, it listens for chat-session changes to show
 * or hide a new-visitor dot.
 */
package com.rallerel.blued.ui.find.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.Brametra.CaptureActivity;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.chat.listener.SingleSessionListener;
import com.bramevo.android.chat.model.SessionModel;
import com.bramevo.android.utils.AppInfo;
import com.bramevo.android.utils.CommonTools;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.PopMenu;
import com.rallerel.blued.customview.TabTitleIndicator;
import com.rallerel.blued.dataCollect.DataCollectManager;
import com.rallerel.blued.activity.FindSearchMapActivity;
import com.rallerel.blued.ui.find.observer.SetModelObserver;
import com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.LogUtils;

/**
 * Receives session callbacks through SingleSessionListener, but only between onStart and onStop,
 * when it is registered with ChatHelperV4.
 */
public class D_FindFragment extends BaseFragment implements SingleSessionListener {
    private ImageView mTitleLeft;
    private ImageView mTitleRight;
    private ViewPager mViewPager;
    private View mTitle;
    private LinearLayout mModelBtn;
    private LinearLayout mSearchBtn;
    private LinearLayout mMapBtn;
    private LinearLayout mQRBtn;
    private LinearLayout mFilterBtn;
    private ImageView mModelIcon;
    private TextView mModelText;
    private ImageView mModelFilterIcon;
    private TextView mModelFilterStatus;
    private PopMenu mModelMenu;
    private LayoutInflater mInflater;
    /**
     * Set only by the model button, so the dismiss listener can tell a model toggle apart from
     * dismissals caused by the other menu buttons.
     */
    private boolean isModelClick;
    /**
     * Current display mode: 0 is list and 1 is grid. It always matches the value stored through
     * BluedPreferences.setListModel.
     */
    private Integer mShowModel;
    /**
     * Cached root view, kept across onCreateView calls so the pager and menu are built only once
     * per fragment instance.
     */
    private View contentView;
    private ImageView img_new_remind_visitor;
    private Context mContext;
    /**
     * Static, so the last selected page index is shared by every instance and can be read without
     * one.
     */
    public static int mCurrentPage = 0;
    /**
     * Page count for the adapter; getItem builds fragments only for positions 0 to 2.
     */
    public static int NUM_ITEMS = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be assigned before initView, because MyAdapter reads string resources from mContext
        // when it is constructed.
        mContext = getActivity();
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_main_find, container, false);
            // Order matters: initView sets mInflater for initModelMenu, which creates the menu
            // views, and initTitle sets mTitleRight; initFilterStatus needs both.
            initData();
            initView();
            initModelMenu();
            initTitle();
            initFilterStatus();
        } else {
            // A view can have only one parent, so the cached view is detached from its previous
            // container before it is handed back to be attached again.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        return contentView;
    }

    private void initData() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so session callbacks reach this fragment only
        // while it is started.
        ChatHelperV4.getInstance().registerIMVistorListener(this);
        // Runs again on each start, so the filter icons reflect any change made in FilterFragment
        // once this screen comes back.
        initFilterStatus();
    }

    @Override
    public void onStop() {
        super.onStop();
        ChatHelperV4.getInstance().unregisterIMVistorListener(this);
    }

    private void initModelMenu() {
        View view = mInflater.inflate(R.layout.model_list_item, null);
        mModelMenu = new PopMenu(mContext, view);
        mModelBtn = (LinearLayout) view.findViewById(R.id.model_layout);
        mSearchBtn = (LinearLayout) view.findViewById(R.id.search_layout);
        mMapBtn = (LinearLayout) view.findViewById(R.id.map_layout);
        mQRBtn = (LinearLayout) view.findViewById(R.id.qr_layout);
        mFilterBtn = (LinearLayout) view.findViewById(R.id.filter_layout);

        mModelIcon = (ImageView) view.findViewById(R.id.model_icon);
        mModelText = (TextView) view.findViewById(R.id.model_text);
        mModelFilterIcon = (ImageView) view.findViewById(R.id.tv_filter_icon);
        mModelFilterStatus = (TextView) view.findViewById(R.id.tv_filter_status);

        // A stored value that is not numeric would make Integer.parseInt throw. Any number other
        // than 0 selects grid; for example, "0" gives list and "2" gives grid.
        String model = BluedPreferences.getListModel();
        if (!TextUtils.isEmpty(model)) {
            if (Integer.parseInt(model) == 0) {
                mModelText.setText(getString(R.string.list_model));
                mModelIcon.setImageResource(R.drawable.icon_nearby_list_mode);
                mShowModel = 0;
            } else {
                mModelText.setText(getString(R.string.gird_model));
                mModelIcon.setImageResource(R.drawable.icon_nearby_grid_mode);
                mShowModel = 1;
            }
        } else {
            // With no stored value, the mode defaults to list and "0" is saved, so later reads
            // take the parse branch.
            mShowModel = 0;
            mModelText.setText(getString(R.string.list_model));
            mModelIcon.setImageResource(R.drawable.icon_nearby_list_mode);
            BluedPreferences.setListModel("0");
        }

        // The flag is set here and acted on in the dismiss listener, where the actual mode switch
        // happens.
        mModelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModelMenu.dismissMenu();
                isModelClick = true;
            }
        });

        // Each navigation button also dismisses the menu without setting the flag, so the dismiss
        // listener leaves the mode as it is.
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendUsersFragment.start(mContext, 1);
                mModelMenu.dismissMenu();
            }
        });

        mMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FindSearchMapActivity.class);
                getActivity().startActivity(intent);
                mModelMenu.dismissMenu();
            }
        });

        mQRBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                getActivity().startActivity(intent);
                mModelMenu.dismissMenu();
            }
        });

        // Toggle between list and grid mode once the menu closes after a model click
        mModelMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cleared at the end, so a later dismissal from another button or from outside the
                // menu does not toggle the mode again.
                if (isModelClick) {
                    // Flips the mode, for example 0 becomes 1: "1" is stored, and the grid label
                    // and icon are shown.
                    if (mShowModel == 0) {
                        BluedPreferences.setListModel(String.valueOf(1));
                        mShowModel = 1;
                        mModelText.setText(getString(R.string.gird_model));
                        mModelIcon.setImageResource(R.drawable.icon_nearby_grid_mode);
                    } else {
                        BluedPreferences.setListModel(String.valueOf(0));
                        mShowModel = 0;
                        mModelText.setText(getString(R.string.list_model));
                        mModelIcon.setImageResource(R.drawable.icon_nearby_list_mode);
                    }
                    // Broadcasts the new mode, so observers can redraw their lists in the chosen
                    // layout.
                    SetModelObserver.getInstance().notifyModelObserver(mShowModel);
                    isModelClick = false;
                }
            }
        });

        mFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records that the filter reminder has been shown before opening the filter
                // screen.
                BluedPreferences.setSHOWED_FILTER_REMIND();
                TerminalActivity.showFragment(mContext, FilterFragment.class, null);
                mModelMenu.dismissMenu();
            }
        });
        mQRBtn.setVisibility(View.VISIBLE);
    }

    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        mViewPager = (ViewPager) contentView.findViewById(R.id.main_find_viewpager);
        MyAdapter mAdapter = new MyAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // With three pages, a limit of 2 keeps every page fragment alive whichever page is
        // selected.
        mViewPager.setOffscreenPageLimit(2);

        TabTitleIndicator indicatorTitle = (TabTitleIndicator) contentView.findViewById(R.id.vp_indicator);
        indicatorTitle.setViewPager(mViewPager);
        // The listener goes on the indicator rather than the pager, since the indicator is the one
        // attached to the pager.
        indicatorTitle.setOnPageChangeListener(mPageListener);
    }

    private void initTitle() {
        mTitle = contentView.findViewById(R.id.title);
        mTitleLeft = (ImageView) contentView.findViewById(R.id.ctt_left);
        mTitleRight = (ImageView) contentView.findViewById(R.id.ctt_right);
        mTitleRight.setVisibility(View.VISIBLE);

        img_new_remind_visitor = (ImageView) contentView.findViewById(R.id.img_new_remind_visitor);
        mTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a behaviour event with the current time before clearing the visitor
                // reminder state.
                DataCollectManager.getInstance().insertBehData("PV", System.currentTimeMillis(), null);
                // Clearing the stored flag stops onResume from treating the dot as pending.
                BluedPreferences.setVISITOR_RECORD_REMIND(false);
                img_new_remind_visitor.setVisibility(View.GONE);
                // Removes the system notice for session 4, the same session whose changes toggle
                // the dot.
                ChatHelperV4.getInstance().removeSysNotice(4);
                TerminalActivity.showFragment(getActivity(), VisitHistoryFragment.class, null);
            }
        });
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModelMenu.showMenu(mTitle);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only hides the dot; it is shown again through onSessionDataChanged.
        if (!BluedPreferences.getVISITOR_RECORD_REMIND()) {
            img_new_remind_visitor.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSessionDataChanged(final SessionModel sessionData) {
        // Only session 4 drives the visitor dot; every other session is ignored.
        if (sessionData.sessionId == 4) {
            // View changes are posted to the UI handler, and the fragment is checked again when
            // the Runnable runs, because it may no longer be usable by then.
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (CommonTools.isFragmentAviable(D_FindFragment.this)) {
                        // An unread count above zero also persists the reminder flag, so the dot
                        // survives a later onResume; a count of zero only hides it.
                        if (sessionData.noReadMsgCount > 0) {
                            BluedPreferences.setVISITOR_RECORD_REMIND(true);
                            img_new_remind_visitor.setVisibility(View.VISIBLE);
                        } else {
                            img_new_remind_visitor.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onSessionRemoved(short sessionType, long sessionId) {
        // Both the session type and the id must match; for example, type 1 with id 4 hides the
        // dot.
        if (sessionType == 1 && sessionId == 4) {
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (CommonTools.isFragmentAviable(D_FindFragment.this)) {
                        img_new_remind_visitor.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public class MyAdapter extends FragmentPagerAdapter {
        /**
         * Filled from resources when the adapter is built; getPageTitle indexes it directly, so
         * the array needs at least NUM_ITEMS entries.
         */
        private String TITLES[] = mContext.getResources().getStringArray(R.array.find_title);

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are created only when the FragmentPagerAdapter first asks for a position;
            // positions 0, 1 and 2 map to distance, active and rank.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new DistanceFragment();
                    break;
                case 1:
                    fragment = new ActiveFragment();
                    break;
                case 2:
                    fragment = new RankFragment();
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    private void initFilterStatus() {
        // Sets the title icon and the menu's filter row together, so the two always show the same
        // on/off state.
        if (BluedPreferences.getFILTER()) {
            mTitleRight.setImageResource(R.drawable.icon_title_filter_open);
            mModelFilterIcon.setImageResource(R.drawable.icon_nearby_filter_on);
            mModelFilterStatus.setText(getString(R.string.opened));
        } else {
            mTitleRight.setImageResource(R.drawable.icon_title_filter_off);
            mModelFilterIcon.setImageResource(R.drawable.icon_nearby_filter_off);
            mModelFilterStatus.setText(getString(R.string.closed));
        }
    }

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stores the selection in the static field before logging, so the switch below and any
            // other reader see the new index.
            mCurrentPage = position;
            LogUtils.LogLjx("find index",mCurrentPage+"");
            // Each page index records its own behaviour event code with the current time.
            switch (mCurrentPage) {
                case 0:
                    DataCollectManager.getInstance().insertBehData("PN", System.currentTimeMillis(), null);
                    break;
                case 1:
                    DataCollectManager.getInstance().insertBehData("PR", System.currentTimeMillis(), null);
                    break;
                case 2:
                    DataCollectManager.getInstance().insertBehData("PH", System.currentTimeMillis(), null);
                    break;
                default:
                    break;
            }
        }
    };
}
