/*
 * Shows a paged, pull-to-refresh grid of users near a map point passed in the fragment arguments.
 * onCreateView builds the view once: initData reads the coordinates, address and distance and
 * picks metric or imperial label arrays, initParam turns the saved filter choices into request
 * strings, then the grid is set up and page 1 is requested. requestForContent builds a
 * FilterEntity from those fields and the current page, and dataCallBack parses the reply, fills or
 * extends the grid and keeps the paging cursor for the next page. mPage and isHashData are shared
 * by the pull listeners, the request and the callback.
 */
package com.rallerel.blued.ui.discover.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.http.BluedHttpUtils;
import com.bramevo.android.http.parser.BluedEntity;
import com.bramevo.android.net.StringHttpResponseHandler;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.bramevo.android.utils.AppMethods;
import com.bramevo.android.utils.BlueAppLocal;
import com.bramevo.android.utils.CommonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.model.BluedMyExtra;
import com.rallerel.blued.ui.discover.model.MapsApiUtils;
import com.rallerel.blued.ui.find.adapter.FriendGrid4DataManager;
import com.rallerel.blued.ui.find.model.FilterEntity;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.find.model.UserFindResult;
import com.rallerel.blued.utils.AsyncHelper;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.LogUtils;
import com.rallerel.blued.utils.StringDealwith;

import java.util.ArrayList;

public class MapSearchResultFragment extends BaseFragment implements
        View.OnClickListener {
    private View mRootView;
    private Context mContext;
    /**
     * mGirdViewWrapper is the pull-to-refresh container, mGirdView its inner ListView, and
     * mFriendsGirdManager fills that list.
     */
    private ListView mGirdView;
    private RenrenPullToRefreshListView mGirdViewWrapper;
    private FriendGrid4DataManager mFriendsGirdManager;
    /**
     * 1-based page number; onMore raises it before a request and the callback lowers it again when
     * that page comes back empty or fails.
     */
    private int mPage = 1;
    private int mStart = 0;
    /**
     * Sent as the limit; a reply holding at least this many users is taken to mean more pages may
     * follow.
     */
    private int mPageSize = 36;
    /**
     * Becomes false once a reply is shorter than a full page; requestForContent then refuses
     * further pages until page 1 is requested again.
     */
    private boolean isHashData = true;
    private TextView tv_address;
    /**
     * Paging cursor taken from the last reply's extra and sent with every page after the first.
     */
    private String next_skip_uid;
    private String next_min_dist;

    /**
     * Coordinates sent with each search; googleLat and googleLot hold the same argument values and
     * are used only for the address lookup.
     */
    private String lat;
    private String lot;
    private String address;
    private String distance;

    /**
     * Display labels indexed by the stored filter choices; initData fills them from the inch
     * height arrays and CommonMethod weight data when isLBS_IN is set, so initParam must run after
     * it.
     */
    private String[] mHeightStartData;
    private String[] mHeightEndData;
    private String[] mWeightStartData;
    private String[] mWeightEndData;
    private String[] mAgeStartData;
    private String[] mAgeEndData;

    /**
     * These strings are copied straight into FilterEntity, with an empty string standing for
     * unlimited or off.
     */
    private String mAge = "";//年龄范围
    private String mRole = "";//身份
    private String mRace = "";//人种
    private String mHeight = "";//身高
    private String mWeight = "";//体重
    private String mHasAvatar = "";//是否有头像:1
    private String mOnline = "";//只看在线 :1
    private String mVerified = "";//只看认证:1
    private String mTagsid = "";//TA的身份/部位
    private String mMate = "";//找伴侣
    private String googleLot;
    private String googleLat;
    /**
     * True only when CommonMethod.getUnit returns 2; it selects the imperial label arrays and the
     * _IN/_LBS preference keys, and makes initParam pass labels through CommonMethod.getHeightCM
     * and getWeightKG.
     */
    private boolean isLBS_IN;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mContext = getActivity();
        // First call only, and in this order: initParam reads the label arrays and isLBS_IN set by
        // initData, initView shows the address read by initData, and the grid must exist before
        // requestForContent and its callback use mGirdViewWrapper.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_map_search_result,
                    container, false);
            initData();
            initParam();
            initView();
            initGirdView();
            requestForContent(false);
        } else {
            // A reused view still attached to an earlier container must be removed before it is
            // returned, because Android refuses to add a view that already has a parent.
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }
        return mRootView;
    }

    /**
     * Turns the saved filter preferences into the request strings; with the filter switched off
     * every field is reset to empty. Any exception from parsing or indexing is swallowed by the
     * outer catch, leaving the fields assigned up to that point.
     */
    public void initParam() {
        try {
            if (BluedPreferences.getFILTER()) {
                // Re-reads the arguments and label arrays, which also starts the address lookup
                // again when no address was passed.
                initData();
                //age range
                if (!TextUtils.isEmpty(BluedPreferences.getAGECHOICE())) {
                    mAge = BluedPreferences.getAGECHOICE();
                } else {
                    mAge = "";
                }
                // The stored age is a pair of array indexes, not ages: "2-5" becomes
                // mAgeStartData[2] + "-" + mAgeEndData[5]. An unlimited start becomes 0, an
                // unlimited end becomes 300, and both unlimited clears the filter.
                if (!StringDealwith.isEmpty(mAge)  && mAge.split("-").length == 2) {
                    String[] mAges  = mAge.split("-");
                    int mAgesStart = Integer.parseInt(mAges[0]);
                    int mAgesEnd = Integer.parseInt(mAges[1]);
                    String mAgesStart_show  = mAgeStartData[mAgesStart];
                    String mAgesEnd_show  = mAgeEndData[mAgesEnd];
                    String unlimited = mContext.getResources().getString(R.string.unlimited);
                    if (mAgesStart_show.equals(unlimited) && mAgesEnd_show.equals(unlimited)) {
                        mAge = ""; // 不限
                    } else if (mAgesStart_show.equals(unlimited)) {
                        mAge = "0" + "-" + mAgesEnd_show;
                    } else if (mAgesEnd_show.equals(unlimited)) {
                        mAge = mAgesStart_show + "-" + "300";
                    } else if (mAgesStart_show.equals(mAgesEnd_show)) {
                        mAge = mAgesStart_show + "-" + mAgesEnd_show;
                    } else {
                        mAge = mAgesStart_show + "-" + mAgesEnd_show;
                    }
                }
                //role type
                if (!TextUtils.isEmpty(BluedPreferences.getTYPECHOICE())) {
                    mRole = BluedPreferences.getTYPECHOICE();
                } else {
                    mRole = "";
                }
                //height range
                String mHeightchoice;
                // Imperial and metric height choices live under separate preference keys, since
                // their indexes refer to different arrays.
                if (isLBS_IN) {
                    mHeightchoice = BluedPreferences.getHEIGHTCHOICE_IN();
                } else {
                    mHeightchoice = BluedPreferences.getHEIGHTCHOICE();
                }
                String mHeights_little_show = "";
                String mHeights_more_show  = "";
                if (!StringDealwith.isEmpty(mHeightchoice)  && mHeightchoice.split("-").length == 2) {
                    String[] mHeights  = mHeightchoice.split("-");
                    int mHeightsStart = Integer.parseInt(mHeights[0]);
                    int mHeightsEnd = Integer.parseInt(mHeights[1]);
                    // Indexes past the end of the current arrays fall back to the first start
                    // label and the last end label, and that full range is saved back to the
                    // preference.
                    if(mHeightsStart <= (mHeightStartData.length -1) && mHeightsEnd <= (mHeightEndData.length -1)){
                        mHeights_little_show = mHeightStartData[mHeightsStart];
                        mHeights_more_show  = mHeightEndData[mHeightsEnd];
                    }else{
                        if (isLBS_IN) {
                            mHeights_little_show = mHeightStartData[0];
                            mHeights_more_show  = mHeightEndData[mHeightEndData.length -1];
                            // The imperial reset uses the loaded end array's length, while the
                            // metric reset uses the length of height_array_key_more.
                            BluedPreferences.setHEIGHTCHOICE_IN( 0 + "-" + (mHeightEndData.length -1));
                        } else {
                            mHeights_little_show = mHeightStartData[0];
                            mHeights_more_show  = mHeightEndData[mHeightEndData.length -1];
                            BluedPreferences.setHEIGHTCHOICE(0 + "-" + (mContext.getResources().getStringArray(R.array.height_array_key_more).length -1));
                        }
                    }

                    String unlimited = mContext.getResources().getString(R.string.unlimited);
                    // Same shape as age: an unlimited lower bound becomes 0 and an unlimited upper
                    // bound 500. Imperial labels are converted first with
                    // CommonMethod.getHeightCM, while metric labels are sent as they are.
                    if (mHeights_little_show.equals(unlimited) && mHeights_more_show.equals(unlimited)) {
                        mHeight = "";
                    } else if (mHeights_little_show.equals(unlimited)) {
                        if (isLBS_IN) {
                            int mHeights_more_showINT = CommonMethod.getHeightCM(mHeights_more_show);
                            mHeight = "0" + "-" + mHeights_more_showINT;
                        } else {
                            mHeight = "0" + "-" + mHeights_more_show;
                        }
                    } else if (mHeights_more_show.equals(unlimited)) {
                        if (isLBS_IN) {
                            int mHeights_little_showINT = CommonMethod.getHeightCM(mHeights_little_show);
                            mHeight = mHeights_little_showINT + "-" + 500;
                        } else {
                            mHeight = mHeights_little_show + "-" + 500;
                        }
                    } else if (mHeights_little_show.equals(mHeights_more_show)) {
                        if (isLBS_IN) {
                            int mHeights_little_showINT1 = CommonMethod.getHeightCM(mHeights_little_show);
                            int mHeights_more_showINT1 = CommonMethod.getHeightCM(mHeights_more_show);
                            mHeight = mHeights_little_showINT1 + "-" + mHeights_more_showINT1;
                        } else {
                            mHeight = mHeights_little_show + "-" + mHeights_more_show;
                        }
                    } else {
                        if (isLBS_IN) {
                            int mHeights_little_showINT1 = CommonMethod.getHeightCM(mHeights_little_show);
                            int mHeights_more_showINT1 = CommonMethod.getHeightCM(mHeights_more_show);
                            mHeight = mHeights_little_showINT1 + "-" + mHeights_more_showINT1;
                        } else {
                            mHeight = mHeights_little_show + "-" + mHeights_more_show;
                        }
                    }
                } else {
                    mHeight = "";
                }
                //weight range
                if (isLBS_IN) {
                    mWeight = BluedPreferences.getWEIGHTCHOICE_LBS();
                } else {
                    mWeight = BluedPreferences.getWEIGHTCHOICE();
                }
                String mWeights_little_show = "";
                String mWeights_more_show  = "";
                if (!StringDealwith.isEmpty(mWeight)  && mWeight.split("-").length == 2) {
                    String[] mWeights  = mWeight.split("-");
                    int mWeightsStart = Integer.parseInt(mWeights[0]);
                    int mWeightsEnd = Integer.parseInt(mWeights[1]);
                    // Out-of-range indexes reset the saved weight choice to the full range under
                    // the key for the current unit, as for height.
                    if(mWeightsStart <= (mWeightStartData.length -1) && mWeightsEnd <= (mWeightEndData.length -1)) {
                        mWeights_little_show = mWeightStartData[mWeightsStart];
                        mWeights_more_show  = mWeightEndData[mWeightsEnd];
                    }else {
                        mWeights_little_show = mWeightStartData[0];
                        mWeights_more_show  = mWeightEndData[mWeightStartData.length -1];
                        if (isLBS_IN) {
                            BluedPreferences.setWEIGHTCHOICE_LBS(0 + "-" + (CommonMethod.getWeightEndData(mContext).length -1));
                        } else {
                            BluedPreferences.setWEIGHTCHOICE(0 + "-" + (mContext.getResources().getStringArray(R.array.weight_key_more).length -1));
                        }
                    }
                    String unlimited = mContext.getResources().getString(R.string.unlimited);
                    // Open ends become 0 and 1000, and imperial labels go through
                    // CommonMethod.getWeightKG before being joined.
                    if (mWeights_little_show.equals(unlimited) && mWeights_more_show.equals(unlimited)) {
                        mWeight = "";
                    } else if (mWeights_little_show.equals(unlimited)) {
                        if (isLBS_IN) {
                            int mWeights_more_showINT = CommonMethod.getWeightKG(mWeights_more_show);
                            mWeight = "0" + "-" + mWeights_more_showINT;
                        } else {
                            mWeight = "0" + "-" + mWeights_more_show;
                        }
                    } else if (mWeights_more_show.equals(unlimited)) {
                        if (isLBS_IN) {
                            int mWeights_little_showINT = CommonMethod.getWeightKG(mWeights_little_show);
                            mWeight = mWeights_little_showINT + "-" + 1000;
                        } else {
                            mWeight = mWeights_little_show + "-" + 1000;
                        }
                    } else if (mWeights_little_show.equals(mWeights_more_show)) {
                        if (isLBS_IN) {
                            int mWeights_little_showINT1 = CommonMethod.getWeightKG(mWeights_little_show);
                            int mWeights_more_showINT1 = CommonMethod.getWeightKG(mWeights_more_show);
                            mWeight = mWeights_little_showINT1 + "-" + mWeights_more_showINT1;
                        } else {
                            mWeight = mWeights_little_show + "-" + mWeights_more_show;
                        }
                    } else {
                        if (isLBS_IN) {
                            int mWeights_little_showINT1 = CommonMethod.getWeightKG(mWeights_little_show);
                            int mWeights_more_showINT1 = CommonMethod.getWeightKG(mWeights_more_show);
                            mWeight = mWeights_little_showINT1 + "-" + mWeights_more_showINT1;
                        } else {
                            mWeight = mWeights_little_show + "-" + mWeights_more_show;
                        }
                    }
                } else {
                    mWeight = "";
                }

                //race
                if (!TextUtils.isEmpty(BluedPreferences.getRACECHOICE())) {
                    mRace = BluedPreferences.getRACECHOICE();
                    // "-1" means no race is chosen. Otherwise each stored number is lowered by one
                    // and joined with a trailing comma, so "1,3" becomes "0,2,".
                    if ("-1".equals(mRace)) {
                        mRace = "";
                    } else {
                        StringBuffer sb = new StringBuffer();
                        String[] mRaceArray = mRace.split(",");
                        for (int i = 0; i < mRaceArray.length; i++) {
                            int index = Integer.valueOf(mRaceArray[i]);
                            index = index - 1;
                            sb.append(index + ",");
                        }
                        mRace = sb.toString();
                    }
                } else {
                    mRace = "";
                }
                //须头像
                if (BluedPreferences.getAVATARCHOICE()) {
                    mHasAvatar = "1";
                } else {
                    mHasAvatar = "";
                }
                //在线
                if (BluedPreferences.getONLINECHOICE()) {
                    mOnline = "1";
                } else {
                    mOnline = "";
                }
                //认证
                if (BluedPreferences.getVERIFYCHOICE()) {
                    mVerified = "1";
                } else {
                    mVerified = "";
                }
                //TA的身份/部位
                mTagsid = BluedPreferences.getTAGCHOICE();
                mMate = BluedPreferences.getRELATIONCHOICE();
            } else {
                mAge = "";
                mRole = "";
                mHeight = "";
                mWeight = "";
                mHasAvatar = "";
                mOnline = "";
                mRace = "";
                mVerified = "";
                mTagsid = "";
                mMate = "";
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the map point, address and distance from the arguments and picks the label arrays for
     * the unit setting. Without arguments nothing is set, so the arrays stay null and initParam's
     * filter parsing ends in its catch.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both coordinate pairs come from the same argument keys; the google copies feed
            // getCurrentLoc.
            googleLot = bundle.getString("lot");
            googleLat = bundle.getString("lat");
            lot = bundle.getString("lot");
            lat = bundle.getString("lat");
            address = bundle.getString("address");
            distance = bundle.getString("distance");
            // With no address passed it is looked up from the coordinates asynchronously, and
            // initView shows whatever address holds at that moment.
            if (StringDealwith.isEmpty(address)) {
                getCurrentLoc();
            }
            int unit = BluedPreferences.getUNIT_SETTING();
            // Only unit code 2 selects imperial; 1 and any other value keep metric.
            switch (CommonMethod.getUnit(unit, BlueAppLocal.getDefault())) {
                case 1:
                    isLBS_IN = false;
                    break;
                case 2:
                    isLBS_IN = true;
                    break;
                default:
                    isLBS_IN = false;
                    break;
            }

            if (isLBS_IN) {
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
            mAgeStartData = mContext.getResources().getStringArray(R.array.age_array_key_little);
            mAgeEndData = mContext.getResources().getStringArray(R.array.age_array_key_more);
        }
    }

    /**
     * Looks up an address for googleLot/googleLat through MapsApiUtils.getAddress, asking for
     * "zh-CN" when BlueAppLocal.isZh() is true and "EN" otherwise. onFinish then shows the result,
     * or the no_address string when the lookup gave nothing or the coordinates were missing.
     */
    public void getCurrentLoc() {
        AsyncHelper asyncHelper = new AsyncHelper();
        asyncHelper.setListener(new AsyncHelper.OnAsyncListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // The fragment may be gone by the time the lookup ends, so views and resources are
                // touched only while CommonTools.isFragmentAviable holds.
                if (CommonTools.isFragmentAviable(MapSearchResultFragment.this)) {
                    if (!StringDealwith.isEmpty(address)) {
                        tv_address.setText(address);
                    } else {
                        address = getResources().getString(R.string.no_address);
                        tv_address.setText(address);
                    }
                }
            }

            @Override
            public void onBackground() {
                if (!StringDealwith.isEmpty(googleLot) && !StringDealwith.isEmpty(googleLat)) {
                    if (BlueAppLocal.isZh()) {
                        address = MapsApiUtils.getAddress(googleLot, googleLat, "zh-CN");
                    } else {
                        address = MapsApiUtils.getAddress(googleLot, googleLat, "EN");
                    }
                }
            }
        });
        asyncHelper.execute();
    }

    private void initView() {
        CommonTopTitleNoTrans title = (CommonTopTitleNoTrans) mRootView.findViewById(R.id.top_title);
        title.hideRight();
        title.setCenterText(getString(R.string.map_finder));
        title.setLeftClickListener(this);
        tv_address = (TextView) mRootView.findViewById(R.id.tv_address);
        tv_address.setText(address);
        TextView tv_distance = (TextView) mRootView.findViewById(R.id.tv_distance);
        tv_distance.setText(distance);
    }

    /**
     * Sets up the pull-to-refresh list and its grid manager; pulling down restarts at page 1, and
     * reaching the end asks for the next page.
     */
    private void initGirdView() {
        mGirdViewWrapper = ((RenrenPullToRefreshListView) mRootView.findViewById(R.id.gird_view));
        mGirdViewWrapper.setRefreshEnabled(true);
        mGirdView = mGirdViewWrapper.getRefreshableView();
        mGirdView.setClipToPadding(false);
        mGirdView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mGirdView.setHeaderDividersEnabled(false);
        mGirdView.setDividerHeight(0);
        mFriendsGirdManager = new FriendGrid4DataManager(mContext, "",
                mGirdView);
        mFriendsGirdManager.setFromMap(0);
        mGirdViewWrapper
                .setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
                    @Override
                    public void onRefresh() {
                        LogUtils.LogLjx("on refresh", "");
                        mPage = 1;
                        //on request refresh
                        requestForContent(false);
                    }

                    @Override
                    public void onMore() {
                        // The page is raised before the request; the callback lowers it again if
                        // that page returns nothing or fails, so a retry asks for the same page.
                        mPage++;
                        //on request loadMore
                        requestForContent(false);
                    }

                });

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.ctt_left:
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    /**
     * Requests mPage, or page 1 when outRefresh is true. Page 1 always re-enables paging; a later
     * page is requested only while the previous reply was full, otherwise a no-more-data toast is
     * shown and the refresh indicator is stopped.
     */
    public void requestForContent(boolean outRefresh) {
        if (outRefresh) {
            mPage = 1;
        }
        if (mPage == 1) {
            isHashData = true;
        }
        if (!isHashData) {
            AppMethods.showToast(mContext.getResources().getString(
                    R.string.common_nomore_data));
            mGirdViewWrapper.onRefreshComplete();
        } else {
            // Row offset of the page: page 3 with 36 per page starts at 36 * 2 = 72.
            int start = mPageSize * (mPage - 1);
            FilterEntity filterEntity = new FilterEntity();
            filterEntity.f = "map";
            filterEntity.sort_by = "nearby";

            filterEntity.source = "map";
            filterEntity.longitude = lot;
            filterEntity.latitude = lat;
            filterEntity.role = mRole;
            filterEntity.ethnicity = mRace;
            filterEntity.age = mAge;
            filterEntity.height = mHeight;
            filterEntity.weight = mWeight;
            filterEntity.has_avatar = mHasAvatar;
            filterEntity.online = mOnline;
            filterEntity.verified = mVerified;
            filterEntity.tagsid = mTagsid;
            filterEntity.mate = mMate;
            filterEntity.nickName = "";
            filterEntity.limit = mPageSize + "";
            filterEntity.start = start + "";
            filterEntity.column = FriendGrid4DataManager.getCountPerRow(mContext);
            // Pages after the first also carry the distance/uid cursor from the previous reply,
            // while page 1 goes out without it.
            if (mPage == 1) {
                CommonHttpUtils.findUserList(getActivity(), dataCallBack, filterEntity, "", fragmentActive);
            } else {
                filterEntity.next_min_dist = next_min_dist;
                filterEntity.next_skip_uid = next_skip_uid;
                CommonHttpUtils.findUserList(getActivity(), dataCallBack, filterEntity, "", fragmentActive);
            }
        }
    }

    /**
     * Handles every findUserList reply for both refresh and load-more; its success, failure and
     * finish paths all update mPage or the list view, so initGirdView must have run first.
     */
    StringHttpResponseHandler dataCallBack = new StringHttpResponseHandler(true) {
        public void onSuccess(String content) {
            try {
                Gson gson = new Gson();
                BluedEntity<UserFindResult, BluedMyExtra> baseEntity = gson.fromJson(
                        content, new TypeToken<BluedEntity<UserFindResult, BluedMyExtra>>() {
                        }.getType());
                // Empty result: the page steps back so the next load-more asks for the same page
                // again; page 1 stays 1 and the grid is cleared.
                if (baseEntity.data == null || baseEntity.data.size() <= 0) {
                    mGirdViewWrapper.hideAutoLoadMore();
                    if (mPage != 1) {
                        mPage--;
                    } else {
                        mFriendsGirdManager.setItems(new ArrayList<UserFindResult>());
                    }

                    if (BluedPreferences.getFILTER()) {
                        AppMethods.showToast(mContext.getResources().getString(R.string.biao_find_sift_nodata));
                    } else {
                        AppMethods.showToast(mContext.getResources().getString(R.string.common_nomore_data));
                    }

                } else {
                    // Each user is rewritten in place before display: last_operate is parsed with
                    // toDateLong and replaced by the getNowStrForFeeds text, and distance is
                    // replaced by getDistanceString for the current locale.
                    for (int i = 0; i < baseEntity.data.size(); i++) {
                        UserBasicModel simpleModel = baseEntity.data.get(i);
                        String date = simpleModel.last_operate;
                        long dateLong = CommonMethod.toDateLong(date);
                        simpleModel.last_operate = CommonMethod.getNowStrForFeeds(mContext, dateLong);
                        simpleModel.distance = CommonMethod.getDistanceString(simpleModel.distance, BlueAppLocal.getDefault(), false);
                    }
                    LogUtils.LogLjx("mapfind datasize", baseEntity.data.size() + "");
                    // A full page means more may follow; a short page stops paging until page 1 is
                    // loaded again, so 20 users against a page size of 36 sets isHashData to
                    // false.
                    if (baseEntity.data.size() >= mPageSize) {
                        isHashData = true;
                        mGirdViewWrapper.showAutoLoadMore();
                    } else {
                        mGirdViewWrapper.hideAutoLoadMore();
                        isHashData = false;
                    }
                    // Page 1 replaces the grid contents, and later pages are appended.
                    if (mPage == 1) {
                        mFriendsGirdManager.setItems(baseEntity.data);
                    } else {
                        mFriendsGirdManager.addItems(baseEntity.data);
                    }
                    // The cursor is updated only when extra is present; otherwise the previous
                    // cursor stays for the next page.
                    if (baseEntity.extra != null) {
                        next_min_dist = baseEntity.extra.getNext_min_dist();
                        next_skip_uid = baseEntity.extra.getNext_skip_uid();
                    }
                }
            } catch (Exception e) {
                // Parse or formatting errors roll the page back as an empty reply does, but leave
                // the grid and isHashData unchanged.
                if (mPage != 1) {
                    mPage--;
                }
            }
        }

        public void onFailure(Throwable error, int statusCode, String content) {
            // A failed later page is rolled back so the next load-more retries it, and the error
            // is passed to BluedHttpUtils.judgeResponse.
            if (mPage != 1) {
                mPage--;
            }
            BluedHttpUtils.judgeResponse(error, statusCode, content);
        }

        public void onFinish() {
            // Stops both the pull-down and the load-more indicator, since the same handler serves
            // refresh and load-more requests.
            mGirdViewWrapper.onRefreshComplete();
            mGirdViewWrapper.onLoadMoreComplete();
        }

    };

}
