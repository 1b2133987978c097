/*
 * Shows a paged list of nearby users in two views, a grid-style ListView and a plain ListView,
 * held in a ViewFlipper; a stored preference picks which one is visible, and both are always given
 * the same data. Before each request, initParam turns the filter preferences into request strings,
 * and requestForContent copies them into one shared FilterEntity and calls the user-list endpoint.
 * dataCallBack formats the results and fills both data managers. On page 1 it also saves the raw
 * JSON under "distance_data" and starts a recommendation request whose callback adds recommended
 * users or groups. Paging state (mPage, isHashData, the next_min_dist/next_skip_uid cursors,
 * mLoadingMorePage) is shared between requestForContent and dataCallBack, and a refresh asked for
 * while a load-more is pending is held back until onUIFinish. Observer and tab-refresh callbacks
 * go through setDataRefresh, which re-reads the filters and puts the visible view into its
 * refreshing state.
 */
package com.rallerel.blued.ui.find.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.amap.api.location.AMapLocation;
import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.http.BluedUIHttpResponse;
import com.bramevo.android.http.parser.BluedEntity;
import com.bramevo.android.http.parser.BluedEntityA;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.bramevo.android.utils.AppMethods;
import com.bramevo.android.utils.BlueAppLocal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.control.LocationHelperNew;
import com.rallerel.blued.dataCollect.DataCollectManager;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.model.BluedMyExtra;
import com.rallerel.blued.ui.find.adapter.FriendGrid4DataManager;
import com.rallerel.blued.ui.find.adapter.FriendListDataManager;
import com.rallerel.blued.ui.find.model.FilterEntity;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.find.model.UserFindResult;
import com.rallerel.blued.ui.find.observer.FriendsDataRefreshObserver;
import com.rallerel.blued.ui.find.observer.SetModelObserver;
import com.rallerel.blued.ui.home.HomeTabRefresh;
import com.rallerel.blued.ui.user.model.RecommendDataExtra;
import com.rallerel.blued.ui.user.model.RecommendDataForJsonParse;
import com.rallerel.blued.utils.BluedCommonUtils;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;
import com.bramevo.android.similarity.utils.FileCache;
import com.rallerel.blued.utils.LogUtils;
import com.rallerel.blued.utils.StringDealwith;

import java.util.ArrayList;

public class DistanceFragment extends BaseFragment implements FriendsDataRefreshObserver.IFriendsDataRefreshObserver, SetModelObserver.ISetModelObserver, HomeTabRefresh.TabRefreshListener {
    /**
     * Taken from extra.params of a recommendation response when that is non-empty, and sent back
     * as filterRec.params on the next page-1 recommendation request.
     */
    private String recommendParams;
    /**
     * Taken from extra.type of the last recommendation response and sent as filterRec.type; it
     * stays 0 until the first such response arrives.
     */
    private int recommendType;
    /**
     * Label arrays indexed by the stored "start-end" preference indices; the start arrays give the
     * lower bound and the end arrays the upper. initData fills them with either imperial or metric
     * labels.
     */
    private String[] mHeightStartData;
    private String[] mHeightEndData;
    private String[] mWeightStartData;
    private String[] mWeightEndData;
    private String[] mAgeStartData;
    private String[] mAgeEndData;
    private Context mContext;
    private boolean isLBS_IN;// 设定的单位（公制／英制）
    /**
     * Grid view and list view, each taken from its pull-to-refresh wrapper; the ViewFlipper shows
     * only one of them at a time.
     */
    private ListView mGirdView;
    private ListView mListView;
    private LayoutInflater mInflater;
    private ViewFlipper mViewFlipper;
    private RenrenPullToRefreshListView mListViewWrapper;
    private RenrenPullToRefreshListView mGirdViewWrapper;
    /**
     * Request filter values built by initParam. An empty string means that field puts no
     * constraint on the search.
     */
    private String mAge = "";
    private String mRole = "";
    private String mHeight = "";
    private String mWeight = "";
    private String mRace = "";
    private String mHasAvatar = ""; // 有头像
    private String mOnline = ""; // 在线
    private String mVerified = ""; // 认证用户
    private String mTagsId = "";
    private String mMate = "";// 范围
    /**
     * One shared instance that is reused for every user-list request; requestForContent overwrites
     * its fields each time before sending.
     */
    FilterEntity filter = new FilterEntity();
    /**
     * 0 shows the grid (flipper child 0) and 1 shows the list (child 1); it also decides which
     * view is pre-filled from the cache and which one setDataRefresh refreshes.
     */
    public int mShowModel = 0;
    /**
     * Sent as filter.sort_by on every user-list request.
     */
    public String mSwitchType = "nearby";

    private FriendGrid4DataManager mFriendsGirdDataManager;
    private FriendListDataManager mFriendsListDataManager;

    /**
     * Pages are numbered from 1, and the request offset is mPageSize * (mPage - 1); for example,
     * page 3 with 60 items per page asks for start 120.
     */
    private int mPage = 1;
    private int mPageSize = 60;
    /** Page of the load-more request still pending, 0 if none; a refresh waits for it. */
    private int mLoadingMorePage = 0;
    /**
     * Set when a refresh is held back behind a pending load-more; onUIFinish clears it and then
     * sends the page-1 request.
     */
    private boolean isRefreshWaiting = false;
    /**
     * Becomes false after a response shorter than mPageSize. While it is false, requestForContent
     * sends nothing unless the page is reset to 1, which sets it true again.
     */
    private boolean isHashData = true;

    /**
     * Kept across onCreateView calls so the inflated views, data managers and observer
     * registrations are made only once.
     */
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_friends, container, false);
            initData();
            initParam();
            initView();
            initGirdView();
            initListView();
            SetModelObserver.getInstance().registorObserver(this);
            FriendsDataRefreshObserver.getInstance().registorObserver(this);
            DataCollectManager.getInstance().insertBehData("PR", System.currentTimeMillis(), null);
        } else {
            // A reused root view may still be attached to its previous container, and a View can
            // have only one parent, so it is detached before being returned again.
            if (null != mRootView.getParent()) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Registers for "find" tab refreshes each time the fragment becomes visible; onDestroy
        // removes the registration.
        if (isVisibleToUser) {
            HomeTabRefresh.registerTabRefresh("find", this, this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initData() {
        // 单位设定
        int unit = BluedPreferences.getUNIT_SETTING();
        int unitFinal = CommonMethod.getUnit(unit, BlueAppLocal.getDefault());
        switch (unitFinal) {
            case 1:
                isLBS_IN = false;
                break;
            case 2:
                isLBS_IN = true;
                break;
            default:
                break;
        }

        if (isLBS_IN) {
            // In imperial mode the height labels come from the inch arrays, while the weight
            // labels come from CommonMethod rather than from resources.
            mHeightStartData = mContext.getResources().getStringArray(R.array.inch_height_list_little);
            mHeightEndData = mContext.getResources().getStringArray(R.array.inch_height_list_more);
            mWeightStartData = CommonMethod.getWeightStartData(mContext);
            mWeightEndData = CommonMethod.getWeightEndData(mContext);
        } else {
            mHeightStartData = mContext.getResources().getStringArray(R.array.height_array_key_little);
            mHeightEndData = mContext.getResources().getStringArray(R.array.height_array_key_more);
            mWeightStartData = mContext.getResources().getStringArray(R.array.weight_key_little);
            mWeightEndData = mContext.getResources().getStringArray(R.array.weight_key_more);
        }
        // Age labels are the same in both unit systems.
        mAgeStartData = mContext.getResources().getStringArray(R.array.age_array_key_little);
        mAgeEndData = mContext.getResources().getStringArray(R.array.age_array_key_more);
    }

    private void initView() {
        // Restores the display mode from preferences: an empty value selects the grid, 0 selects
        // the grid, and any other number selects the list.
        mInflater = LayoutInflater.from(mContext);
        mViewFlipper = (ViewFlipper) mRootView.findViewById(R.id.viewFlipper);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_out));

        String model = BluedPreferences.getListModel();
        if (!TextUtils.isEmpty(model)) {
            int iModel = Integer.parseInt(model);
            if (iModel == 0) {
                mViewFlipper.setDisplayedChild(0);
                mShowModel = 0;
            } else {
                mViewFlipper.setDisplayedChild(1);
                mShowModel = 1;
            }
        } else {
            mViewFlipper.setDisplayedChild(0);
            mShowModel = 0;
        }

    }

    @Override
    public void onDestroy() {
        // Undoes the three registrations made in onCreateView and setUserVisibleHint.
        SetModelObserver.getInstance().unRegistorObserver(this);
        HomeTabRefresh.unregisterTabRefresh("find", this, this);
        FriendsDataRefreshObserver.getInstance().unRegistorObserver(this);
        super.onDestroy();
    }

    private void initGirdView() {
        // Sets up the grid wrapper. When the grid is the visible mode, it waits 500 ms, shows the
        // refreshing state and fills the grid from the JSON last saved for page 1.
        mGirdViewWrapper = (RenrenPullToRefreshListView) mRootView.findViewById(R.id.gird_view);
        mGirdViewWrapper.setRefreshEnabled(true);
        mGirdView = mGirdViewWrapper.getRefreshableView();
        mGirdView.setClipToPadding(false);
        mGirdView.setScrollBarStyle(AbsListView.SCROLLBARS_OUTSIDE_OVERLAY);
        mGirdView.setHeaderDividersEnabled(false);
        mGirdView.setDividerHeight(0);

        mFriendsGirdDataManager = new FriendGrid4DataManager(mContext, "nearby", mGirdView);
        mFriendsGirdDataManager.setFromMap(1);
        if (mShowModel == 0) {
            mGirdViewWrapper.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mGirdViewWrapper.setRefreshing();
                    String json = FileCache.getContent("distance_data");
                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        try {
                            BluedEntityA<UserFindResult> bluedEntityA = gson.fromJson(json,
                                    new TypeToken<BluedEntityA<UserFindResult>>() {

                                    }.getType());
                            if (bluedEntityA != null && bluedEntityA.data != null
                                    && bluedEntityA.data.size() > 0) {
                                UserBasicModel result = null;
                                for (int i = 0; i < bluedEntityA.data.size(); i++) {
                                    result = bluedEntityA.data.get(i);
                                    // The cache holds the raw response text saved before any
                                    // formatting, so last_operate and distance must be turned into
                                    // display strings here, just as dataCallBack does for fresh
                                    // results.
                                    result.last_operate = CommonMethod.getNowStrForFeeds(mContext,
                                            CommonMethod.toDateLong(result.last_operate));
                                    result.distance = CommonMethod.getDistanceString(result.distance,
                                            BlueAppLocal.getDefault(), false);
                                }
                                mFriendsGirdDataManager.setItems(bluedEntityA.data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }, 500);
        }
        mGirdViewWrapper.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                DataCollectManager.getInstance().insertBehData("PND", System.currentTimeMillis(), null);
                // Pull-down first asks for a location update. Success and error both reset to page
                // 1 and request, so the list still refreshes without a new fix, using whatever
                // coordinates BluedPreferences holds.
                BluedCommonUtils.updateLotAndLatForListener(true, new LocationHelperNew.LocationFinishListener() {
                    @Override
                    public void onLocationOk(AMapLocation aMapLocation) {
                        mPage = 1;
                        requestForContent(false);
                    }

                    @Override
                    public void onLocationError() {
                        mPage = 1;
                        requestForContent(false);
                    }
                }, 10);
            }

            @Override
            public void onMore() {
                DataCollectManager.getInstance().insertBehData("PNU", System.currentTimeMillis(), null);
                // The page is increased before sending; dataCallBack steps it back when the page
                // comes back empty or fails.
                mPage++;
                requestForContent(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initListView() {
        // Same setup as the grid, except the cache pre-fill runs only when the list is the visible
        // mode.
        mListViewWrapper = (RenrenPullToRefreshListView) mRootView.findViewById(R.id.list_view);
        mListViewWrapper.setRefreshEnabled(true);
        mListView = mListViewWrapper.getRefreshableView();
        this.mListView.setClipToPadding(false);
        mListView.setScrollBarStyle(AbsListView.SCROLLBARS_OUTSIDE_OVERLAY);
        mListView.setHeaderDividersEnabled(false);
        mListView.setDividerHeight(0);
        mFriendsListDataManager = new FriendListDataManager(mContext, "nearby", mListView);
        // The list manager gets the same from-map setting as the grid manager.
        mFriendsListDataManager.setFromMap(1);
        if (mShowModel == 1) {
            mListViewWrapper.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mListViewWrapper.setRefreshing();
                    String json = FileCache.getContent("distance_data");
                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        try {
                            BluedEntityA<UserFindResult> bluedEntityA = gson.fromJson(json,
                                    new TypeToken<BluedEntityA<UserFindResult>>() {

                                    }.getType());
                            if (bluedEntityA != null && bluedEntityA.data != null
                                    && bluedEntityA.data.size() > 0) {
                                UserBasicModel result = null;
                                for (int i = 0; i < bluedEntityA.data.size(); i++) {
                                    result = bluedEntityA.data.get(i);
                                    result.last_operate = CommonMethod.getNowStrForFeeds(mContext,
                                            CommonMethod.toDateLong(result.last_operate));
                                    result.distance = CommonMethod.getDistanceString(result.distance,
                                            BlueAppLocal.getDefault(), false);
                                }
                                mFriendsListDataManager.setItems(bluedEntityA.data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }, 500);

        }
        // Same pull-down and load-more behaviour as the grid; both views share mPage and the
        // request flow.
        mListViewWrapper.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                DataCollectManager.getInstance().insertBehData("PND", System.currentTimeMillis(), null);
                BluedCommonUtils.updateLotAndLatForListener(true, new LocationHelperNew.LocationFinishListener() {
                    @Override
                    public void onLocationOk(AMapLocation aMapLocation) {
                        mPage = 1;
                        requestForContent(false);
                    }

                    @Override
                    public void onLocationError() {
                        mPage = 1;
                        requestForContent(false);
                    }
                }, 10);
            }

            @Override
            public void onMore() {
                DataCollectManager.getInstance().insertBehData("PNU", System.currentTimeMillis(), null);
                mPage++;
                requestForContent(false);
            }
        });
    }

    public void initParam() {
        // When the filter switch is on, every preference is turned into a request string;
        // otherwise every filter field is cleared. An exception anywhere is swallowed, so fields
        // assigned before it keep their new values.
        try {
            if (BluedPreferences.getFILTER()) {
                // Reloaded here so the unit mode and label arrays match the current unit setting
                // before any index lookup.
                initData();
                // 年龄
                if (!TextUtils.isEmpty(BluedPreferences.getAGECHOICE())) {
                    mAge = BluedPreferences.getAGECHOICE();
                    if (StringDealwith.isEmpty(mAge) || mAge.split("-").length != 2) {
                    } else {
                        // The preference holds two array indices. Labels equal to the "unlimited"
                        // string become open bounds of 0 or 300; for example, a left label of "20"
                        // with an unlimited right gives "20-300".
                        String[] array = mAge.split("-");
                        String left = mAgeStartData[Integer.parseInt(array[0])];
                        String right = mAgeEndData[Integer.parseInt(array[1])];
                        String unlimited = mContext.getResources().getString(R.string.unlimited);
                        if (left.equals(unlimited) && right.equals(unlimited)) {
                            mAge = "";
                        } else if (left.equals(unlimited)) {
                            mAge = "0" + "-" + right;
                        } else if (right.equals(unlimited)) {
                            mAge = left + "-" + 300;
                        } else if (left.equals(right)) {
                            mAge = left + "-" + right;
                        } else {
                            mAge = left + "-" + right;
                        }
                    }
                } else {
                    mAge = "";
                }
                // 角色
                if (!TextUtils.isEmpty(BluedPreferences.getTYPECHOICE())) {
                    mRole = BluedPreferences.getTYPECHOICE();
                } else {
                    mRole = "";
                }

                // 身高
                String heightZone = "";
                // Height choices are stored under separate keys for imperial and metric, because
                // the two label arrays have different lengths.
                if (isLBS_IN) {
                    heightZone = BluedPreferences.getHEIGHTCHOICE_IN();
                } else {
                    heightZone = BluedPreferences.getHEIGHTCHOICE();
                }
                if (StringDealwith.isEmpty(heightZone) || heightZone.split("-").length != 2) {
                    mHeight = "";
                } else {
                    String[] array = heightZone.split("-");
                    int startIndex = Integer.parseInt(array[0]);
                    int endIndex = Integer.parseInt(array[1]);
                    String left;
                    String right;
                    // Indices outside the current arrays make the full range be used and the
                    // preference be rewritten to "0-last". For example, an end array of length 10
                    // with a stored "2-12" is reset to "0-9".
                    if (startIndex > mHeightStartData.length - 1 || endIndex > mHeightEndData.length - 1) {
                        left = mHeightStartData[0];
                        right = mHeightEndData[mHeightEndData.length - 1];
                        if (isLBS_IN) {
                            BluedPreferences.setHEIGHTCHOICE_IN("0-"
                                    + (mHeightEndData.length - 1));
                        } else {
                            BluedPreferences.setHEIGHTCHOICE("0-"
                                    + (mContext.getResources().getStringArray(R.array.height_array_key_more).length - 1));
                        }
                    } else {
                        left = mHeightStartData[startIndex];
                        right = mHeightEndData[endIndex];
                    }
                    String unlimited = mContext.getResources().getString(R.string.unlimited);
                    if (left.equals(unlimited) && right.equals(unlimited)) {
                        mHeight = "";
                    } else if (left.equals(unlimited)) {
                        // Imperial labels are converted with CommonMethod.getHeightCM before
                        // sending, while metric labels are sent as they are; an unlimited upper
                        // bound becomes 500.
                        if (isLBS_IN) {
                            int iRight = CommonMethod.getHeightCM(right);
                            mHeight = "0" + "-" + String.valueOf(iRight);
                        } else {
                            mHeight = "0" + "-" + right;
                        }
                    } else if (right.equals(unlimited)) {
                        if (isLBS_IN) {
                            int iLeft = CommonMethod.getHeightCM(left);
                            mHeight = iLeft + "-" + 500;
                        } else {
                            mHeight = left + "-" + 500;
                        }
                    } else if (left.equals(right)) {
                        if (isLBS_IN) {
                            int iLeft = CommonMethod.getHeightCM(left);
                            int iRight = CommonMethod.getHeightCM(right);
                            mHeight = iLeft + "-" + iRight;
                        } else {
                            mHeight = left + "-" + right;
                        }
                    } else {
                        if (isLBS_IN) {
                            int iLeft = CommonMethod.getHeightCM(left);
                            int iRight = CommonMethod.getHeightCM(right);
                            mHeight = iLeft + "-" + iRight;
                        } else {
                            mHeight = left + "-" + right;
                        }
                    }
                }
                // 体重
                if (isLBS_IN) {
                    mWeight = BluedPreferences.getWEIGHTCHOICE_LBS();
                } else {
                    mWeight = BluedPreferences.getWEIGHTCHOICE();
                }
                if (StringDealwith.isEmpty(mWeight) || mWeight.split("-").length != 2) {
                    mWeight = "";
                } else {
                    int startIndex;
                    int endIndex;
                    String left;
                    String right;
                    String[] array = mWeight.split("-");
                    startIndex = Integer.valueOf(array[0]);
                    endIndex = Integer.valueOf(array[1]);
                    // The weight range is reset to its full range on out-of-range indices, in the
                    // same way as height.
                    if (startIndex > mWeightStartData.length - 1 || endIndex > mWeightEndData.length - 1) {
                        left = mWeightStartData[0];
                        right = mWeightEndData[mWeightEndData.length - 1];

                        if (isLBS_IN) {
                            BluedPreferences.setWEIGHTCHOICE_LBS("0-" + (CommonMethod.getWeightEndData(
                                    mContext).length - 1));
                        } else {
                            BluedPreferences.setWEIGHTCHOICE("0-"
                                    + (mContext.getResources().getStringArray(R.array.weight_key_more).length - 1));
                        }
                    } else {
                        left = mWeightStartData[startIndex];
                        right = mWeightEndData[endIndex];
                    }
                    String unlimited = mContext.getResources().getString(R.string.unlimited);
                    if (left.equals(unlimited) && right.equals(unlimited)) {
                        mWeight = "";
                    } else if (left.equals(unlimited)) {
                        if (isLBS_IN) {
                            int iRight = CommonMethod.getWeightKG(right);
                            mWeight = "0" + "-" + String.valueOf(iRight);
                        } else {
                            mWeight = "0" + "-" + right;
                        }
                    } else if (right.equals(unlimited)) {
                        if (isLBS_IN) {
                            int iLeft = CommonMethod.getWeightKG(left);
                            mWeight = iLeft + "-" + 1000;
                        } else {
                            mWeight = left + "-" + 1000;
                        }
                    } else if (left.equals(right)) {
                        if (isLBS_IN) {
                            int iLeft = CommonMethod.getWeightKG(left);
                            int iRight = CommonMethod.getWeightKG(right);
                            mWeight = iLeft + "-" + iRight;
                        } else {
                            mWeight = left + "-" + right;
                        }
                    } else {
                        if (isLBS_IN) {
                            int iLeft = CommonMethod.getWeightKG(left);
                            int iRight = CommonMethod.getWeightKG(right);
                            mWeight = iLeft + "-" + iRight;
                        } else {
                            mWeight = left + "-" + right;
                        }
                    }
                }
                // 族裔
                if (!TextUtils.isEmpty(BluedPreferences.getRACECHOICE())) {
                    mRace = BluedPreferences.getRACECHOICE();
                    // "-1" means no ethnicity filter. Otherwise each stored index is lowered by
                    // one and followed by a comma, so "2,5" becomes "1,4,".
                    if ("-1".equals(mRace)) {
                        mRace = "";
                    } else {
                        StringBuffer sb = new StringBuffer();
                        String[] races = mRace.split(",");
                        for (int i = 0; i < races.length; i++) {
                            int index = Integer.valueOf(races[i]);
                            index = index - 1;// 需要-1
                            sb.append(index + ",");
                        }
                        mRace = sb.toString();
                    }

                } else {
                    mRace = "";
                }
                // 有头像
                if (BluedPreferences.getAVATARCHOICE()) {
                    mHasAvatar = "1";
                } else {
                    mHasAvatar = "";
                }
                // 在线
                if (BluedPreferences.getONLINECHOICE()) {
                    mOnline = "1";
                } else {
                    mOnline = "";
                }
                // 认证用户
                if (BluedPreferences.getVERIFYCHOICE()) {
                    mVerified = "1";
                } else {
                    mVerified = "";
                }
                // 标签
                mTagsId = BluedPreferences.getTAGCHOICE();
                // 关系
                mMate = BluedPreferences.getRELATIONCHOICE();
            } else {
                mAge = "";
                mRole = "";
                mHeight = "";
                mWeight = "";
                mHasAvatar = "";
                mOnline = "";
                mVerified = "";
                mTagsId = "";
                mRace = "";
                mMate = "";
            }
        } catch (Exception e) {

        }
    }

    /**
     * Re-reads the filters and then either sends the next request or, when no more data is
     * expected, shows a toast and stops both refresh indicators. Passing outRefresh as true forces
     * page 1.
     */
    public void requestForContent(boolean outRefresh) {
        initParam();
        if (outRefresh) {
            mPage = 1;
        }
        // Page 1 always assumes more data may exist; only a short response sets isHashData to
        // false again.
        if (mPage == 1) {
            isHashData = true;
        }
        if (!isHashData) {
            AppMethods.showToast(mContext.getResources().getString(R.string.common_nomore_data));
            mGirdViewWrapper.onRefreshComplete();
            mListViewWrapper.onRefreshComplete();
        } else {
            // Offset of the first item on this page; for example, mPage 2 gives 60.
            final int requestStart = mPageSize * (mPage - 1);
            filter.sort_by = mSwitchType;
            filter.longitude = BluedPreferences.getLONGITUDE();
            filter.latitude = BluedPreferences.getLATITUDE();
            filter.role = mRole;
            filter.ethnicity = mRace;
            filter.age = mAge;
            filter.height = mHeight;
            filter.weight = mWeight;
            filter.has_avatar = mHasAvatar;
            filter.online = mOnline;
            filter.verified = mVerified;
            filter.tagsid = mTagsId;
            filter.mate = mMate;
            filter.nickName = "";
            filter.limit = mPageSize + "";
            filter.start = requestStart + "";
            // The grid's items per row come from FriendGrid4DataManager, so the server can lay out
            // rows to match.
            filter.column = FriendGrid4DataManager.getCountPerRow(mContext);
            // The exclusion ID comes from the grid manager and is sent with both first-page and
            // later-page requests.
            final String excludeID = mFriendsGirdDataManager.getADExcludeID();
            if (mPage == 1) {
                // mPage is set back to the pending page so dataCallBack appends that response with
                // addItems instead of replacing the list; onUIFinish then resets the page to 1 and
                // sends the deferred refresh.
                if (mLoadingMorePage > 0) {
                    // The refresh is sent after the pending load-more finishes, so that response
                    // is still read with the page it asked for.
                    mPage = mLoadingMorePage;
                    isRefreshWaiting = true;
                    return;
                }
                // A new FilterEntity provides the default cursor values, so page 1 does not
                // continue from the cursor of an earlier result set.
                FilterEntity initial = new FilterEntity();
                filter.next_min_dist = initial.next_min_dist;
                filter.next_skip_uid = initial.next_skip_uid;
                CommonHttpUtils.findUserList(getActivity(), dataCallBack, filter, excludeID, fragmentActive);
            } else {
                // Later pages continue from the cursors returned in the last response's extra;
                // these are null before the first response.
                filter.next_min_dist = next_min_dist;
                filter.next_skip_uid = next_skip_uid;
                // Marks a load-more as pending; onUIFinish sets this back to 0.
                mLoadingMorePage = mPage;
                CommonHttpUtils
                        .findUserList(getActivity(), dataCallBack, filter, excludeID, fragmentActive);
            }
        }
    }

    private void refreshListView() {
        // Only the visible view is put into its refreshing state; the null checks cover calls that
        // arrive before onCreateView has built the views.
        if (this.mShowModel == 0) {
            if (mFriendsGirdDataManager != null && mGirdViewWrapper != null) {
                mGirdViewWrapper.setRefreshing();
            }
        } else {
            if (mFriendsListDataManager != null && mListViewWrapper != null) {
                mListViewWrapper.setRefreshing();
            }
        }
    }

    public void setDataRefresh() {
        // Filters are re-read here as well as in requestForContent, and any exception is printed
        // so the refresh still starts.
        try {
            initParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshListView();
    }

    @Override
    public void notifyModel(int model) {
        // The flipper is advanced only when the mode really changes, so repeating the same mode
        // leaves the view alone.
        if (model != mShowModel) {
            if (mViewFlipper != null) {
                mViewFlipper.showNext();
            }
        }
        mShowModel = model;
    }

    @Override
    public void onTabRefresh(String tabTag) {
        // Only refresh events for the "find" tag reload this list.
        if ("find".equals(tabTag)) {
            setDataRefresh();
        }
    }

    @Override
    public void notifyConfigUpdate() {
        setDataRefresh();
    }

    /**
     * Paging cursors copied from the extra of the last non-empty user-list response.
     */
    private String next_min_dist;
    private String next_skip_uid;
    /**
     * Raw JSON of the latest user-list response, captured in parseData so page 1 can be written to
     * the file cache.
     */
    private String content;
    /**
     * Handles the recommendation reply. User recommendations take priority over groups, and each
     * kind is added to both managers, with the tips text when the server sends one. It also keeps
     * params and type for the next recommendation request.
     */
    BluedUIHttpResponse recommendDataCallBack = new BluedUIHttpResponse<BluedEntity<RecommendDataForJsonParse, RecommendDataExtra>>(
            new TypeToken<BluedEntity<RecommendDataForJsonParse, RecommendDataExtra>>() {

            }.getType()) {

        @Override
        public void onUIUpdate(BluedEntity<RecommendDataForJsonParse, RecommendDataExtra> parseData) {
            if (parseData != null && parseData.data != null && parseData.data.size() > 0) {
                RecommendDataForJsonParse recData = parseData.data.get(0);
                if (recData.users != null && recData.users.size() > 0) {
                    //人的数据
                    if (parseData.extra != null && !StringDealwith.isEmpty(parseData.extra.tips)) {
                        mFriendsGirdDataManager.addRecommendUser(recData.users, parseData.extra.tips);
                        mFriendsListDataManager.addRecommendUser(recData.users, parseData.extra.tips);
                    } else {
                        mFriendsGirdDataManager.addRecommendUser(recData.users, "");
                        mFriendsListDataManager.addRecommendUser(recData.users, "");
                    }
                } else if (recData.groups != null && recData.groups.size() > 0) {
                    //群的数据
                    mFriendsGirdDataManager.addGroupData(recData.groups, recData.groups_count);
                    mFriendsListDataManager.addGroupData(recData.groups, recData.groups_count);
                }
                if (parseData.extra != null) {
                    if (!StringDealwith.isEmpty(parseData.extra.params)) {
                        recommendParams = parseData.extra.params;
                    }
                    recommendType = parseData.extra.type;
                }

            }
        }

        @Override
        public void onFailure(Throwable error, int statusCode, String content) {
            // Failures with status code 0 skip the base class handling; any other status is passed
            // to super.
            if (statusCode != 0) {
                super.onFailure(error, statusCode, content);
            }
        }
    };
    /**
     * Handles user-list responses for both refreshes and load-mores; it reads mPage to decide
     * whether to replace or append the items.
     */
    BluedUIHttpResponse dataCallBack = new BluedUIHttpResponse<BluedEntity<UserFindResult, BluedMyExtra>>(
            new TypeToken<BluedEntity<UserFindResult, BluedMyExtra>>() {

            }.getType()) {

        @Override
        protected BluedEntity<UserFindResult, BluedMyExtra> parseData(String json) {
            content = json;
            return super.parseData(json);
        }

        @Override
        public void onUIUpdate(BluedEntity<UserFindResult, BluedMyExtra> parseData) {
            // Each result's last_operate and distance are turned into display strings, and the
            // number of items with is_recommend == 1 is reported to
            // CommonHttpUtils.postRecommendUserFromGuide.
            try {
                if (parseData != null && parseData.data != null && parseData.data.size() > 0) {
                    UserFindResult result = null;
                    int recommendUserCount = 0;

                    LogUtils.LogLjx("find user count", "" + parseData.data.size());

                    for (int i = 0; i < parseData.data.size(); i++) {
                        result = parseData.data.get(i);
                        result.last_operate = CommonMethod.getNowStrForFeeds(mContext,
                                CommonMethod.toDateLong(result.last_operate));
                        result.distance = CommonMethod.getDistanceString(result.distance,
                                BlueAppLocal.getDefault(), false);
                        if (result.is_recommend == 1) {
                            recommendUserCount++;
                        }
                    }

                    CommonHttpUtils.postRecommendUserFromGuide(recommendUserCount);


                    // A full page means more data may follow. For example, 60 items keeps auto
                    // load-more on, while 45 hides it and sets isHashData to false.
                    if (parseData.data.size() >= mPageSize) {
                        isHashData = true;
                        mGirdViewWrapper.showAutoLoadMore();
                        mListViewWrapper.showAutoLoadMore();
                    } else {
                        mGirdViewWrapper.hideAutoLoadMore();
                        mListViewWrapper.hideAutoLoadMore();
                        isHashData = false;
                    }
                    // Page 1 replaces both lists, saves the raw JSON, and starts the
                    // recommendation request with the same filter values and location as the user
                    // request.
                    if (mPage == 1) {
                        FilterEntity filterRec = new FilterEntity();
                        filterRec.latitude = filter.latitude;
                        filterRec.longitude = filter.longitude;
                        filterRec.role = mRole;
                        filterRec.ethnicity = mRace;
                        filterRec.age = mAge;
                        filterRec.height = mHeight;
                        filterRec.weight = mWeight;
                        filterRec.has_avatar = mHasAvatar;
                        filterRec.online = mOnline;
                        filterRec.verified = mVerified;
                        filterRec.tagsid = mTagsId;
                        filterRec.mate = mMate;
                        filterRec.type = recommendType;
                        if (!StringDealwith.isEmpty(recommendParams)) {
                            filterRec.params = recommendParams;
                        }
                        CommonHttpUtils.getRecommendData(getActivity(), recommendDataCallBack, filterRec, 2, fragmentActive);
                        FileCache.saveContent("distance_data", content);
                        mFriendsGirdDataManager.setItems(parseData.data);
                        mFriendsListDataManager.setItems(parseData.data);
                    } else {
                        mFriendsGirdDataManager.addItems(parseData.data);
                        mFriendsListDataManager.addItems(parseData.data);
                    }

                    // Cursors are updated only when extra is present; otherwise the previous ones
                    // stay for the next load-more.
                    if (parseData.extra != null) {
                        next_min_dist = parseData.extra.getNext_min_dist();
                        next_skip_uid = parseData.extra.getNext_skip_uid();
                    }
                } else {
                    // onMore has already incremented mPage. Stepping it back on an empty result
                    // makes the next pull ask for the same page again. Page 1 is never
                    // decremented; an empty page 1 clears both views.
                    if (mPage != 1) {
                        mPage--;
                    } else {
                        mFriendsGirdDataManager.setItems(new ArrayList<UserFindResult>());
                        mFriendsListDataManager.setItems(new ArrayList<UserFindResult>());
                    }
                    // The toast text depends on whether the filter is on, telling a filtered
                    // search with no matches apart from simply reaching the end of the list.
                    if (BluedPreferences.getFILTER()) {
                        AppMethods.showToast(mContext.getResources().getString(R.string.biao_find_sift_nodata));
                    } else {
                        AppMethods.showToast(mContext.getResources().getString(R.string.common_nomore_data));
                    }
                    mGirdViewWrapper.hideAutoLoadMore();
                    mListViewWrapper.hideAutoLoadMore();
                    // 网络正常,但返回结果为空-------"没有更多的数据！"
                }
            } catch (Exception e) {
                // On any exception a later page is stepped back, so the next pull asks for the
                // same page again; page 1 is left unchanged.
                if (mPage != 1) {
                    mPage--;
                }
            }
        }

        @Override
        public void onUIFinish() {
            mLoadingMorePage = 0;
            if (isRefreshWaiting) {
                isRefreshWaiting = false;
                mGirdViewWrapper.onLoadMoreComplete();
                mListViewWrapper.onLoadMoreComplete();
                mPage = 1;
                requestForContent(false);
                return;
            }
            mGirdViewWrapper.onRefreshComplete();
            mGirdViewWrapper.onLoadMoreComplete();
            mListViewWrapper.onRefreshComplete();
            mListViewWrapper.onLoadMoreComplete();
        }
    };
}
