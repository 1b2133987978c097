/*
 * Shows a paged list of users from the server, either as a grid or as a list, each on one child of
 * a ViewFlipper, with both adapters fed the same results. loadRootView builds the views. Each
 * pull-down or load-more then calls requestForContent, which rebuilds the filter strings from
 * preferences in initParam and sends them with a page offset and the distance cursor from the last
 * reply. The one shared callback, dataCallBack, formats each user, replaces or appends items,
 * caches the first page for the next start, and decides whether more pages remain. A refresh that
 * arrives while a load-more is pending is held back until onUIFinish and then sent as page 1.
 * Observers registered on creation and on becoming visible are removed in onDestroy.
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
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.bramevo.android.activity.PreloadFragment;
import com.bramevo.android.http.BluedUIHttpResponse;
import com.bramevo.android.http.parser.BluedEntity;
import com.bramevo.android.http.parser.BluedEntityA;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.bramevo.android.utils.AppMethods;
import com.bramevo.android.utils.BlueAppLocal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.dataCollect.DataCollectManager;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.feed.manager.FeedMethods;
import com.rallerel.blued.ui.find.adapter.FriendGrid4DataManager;
import com.rallerel.blued.ui.find.adapter.FriendListDataManager;
import com.rallerel.blued.ui.find.model.BluedMeetExtra;
import com.rallerel.blued.ui.find.model.FilterEntity;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.find.model.UserFindResult;
import com.rallerel.blued.ui.find.observer.FriendsDataRefreshObserver;
import com.rallerel.blued.ui.find.observer.SetModelObserver;
import com.rallerel.blued.ui.home.HomeTabRefresh;
import com.rallerel.blued.ui.user.fragment.TagForModifyFragment;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;
import com.bramevo.android.similarity.utils.FileCache;
import com.rallerel.blued.utils.StringDealwith;

import java.util.ArrayList;

/**
 * The three observer interfaces reach this class through notifyModel, notifyConfigUpdate and
 * onTabRefresh.
 */
public class ActiveFragment extends PreloadFragment implements FriendsDataRefreshObserver.IFriendsDataRefreshObserver,
        SetModelObserver.ISetModelObserver,HomeTabRefresh.TabRefreshListener {

    /**
     * Host activity, set in onCreateView before initData, because initData and most later steps
     * read resources through it.
     */
    private Context mContext;

    /**
     * mShowModel 0 goes with child 0 and the grid wrapper; 1 goes with child 1 and the list
     * wrapper.
     */
    private ViewFlipper mViewFlipper;
    private ProgressBar mProgressBar;
    private LayoutInflater mInflater;

    /**
     * Both managers receive every result page, so switching between grid and list needs no new
     * request.
     */
    private FriendListDataManager mFriendsListManager;
    private FriendGrid4DataManager mFriendsGirdManager;

    /**
     * Raw body of the latest reply, stored by parseData and written to the file cache when page 1
     * arrives.
     */
    private String content;

    /**
     * Each pull-to-refresh wrapper owns the ListView returned by getRefreshableView. The wrapper
     * drives refresh and load-more, while the ListView holds the headers and the items.
     */
    private RenrenPullToRefreshListView mGirdViewWrapper;
    private ListView mGirdView;
    private RenrenPullToRefreshListView mListViewWrapper;
    private ListView mListView;

    /**
     * Label arrays indexed by the positions stored in preferences; initParam turns a stored index
     * pair into a value range.
     */
    private String[] mHeightStartData;
    private String[] mHeightEndData;
    private String[] mWeightStartData;
    private String[] mWeightEndData;
    private String[] mAgeStartData;
    private String[] mAgeEndData;

    /**
     * Set by initData from the unit setting. When true, the inch_height_list arrays are used and
     * labels are converted with getHeightCM and getWeightKG before sending.
     */
    private boolean isLBS_IN;
    /**
     * First visible grid position and the top offset of its child, saved when grid scrolling stops
     * and restored in onResume.
     */
    private int mPosition;
    private int lvChildTop;

    /**
     * Cursor values from the last reply's extra, sent only with pages after the first.
     */
    private String next_min_dist;
    private String next_skip_uid;
    private String mAge = "";
    private String mRole = "";
    private String mHeight = "";
    private String mRace = "";
    private String mWeight = "";
    private String mHasAvatar = "";
    private String mOnline = "";
    private String mVerified = "";
    private String mTagsId = "";
    private String mMate = "";
    /**
     * 0 shows the grid and 1 the list; set from the ListModel preference and by notifyModel.
     */
    public int mShowModel = 0;
    /**
     * Sent as the filter's sort_by value on every request.
     */
    public String mSwitchType = "recommend";

    /**
     * 1-based page number. onRefresh sets it to 1 and onMore increments it before requesting; an
     * empty or failed reply steps it back.
     */
    private int mPage = 1;
    private int mPageSize = 60;
    /** Page of the load-more request still pending, 0 if none; a refresh waits for it. */
    private int mLoadingMorePage = 0;
    /**
     * Set when a refresh arrives during a pending load-more; onUIFinish then issues the page-1
     * request.
     */
    private boolean isRefreshWaiting = false;
    /**
     * Cleared after a page shorter than mPageSize, so later load-more calls only show the no-more
     * toast; set again whenever page 1 is requested.
     */
    private boolean isHashData = true;

    /**
     * The user's current tags, handed to TagForModifyFragment when a hint header is tapped.
     */
    private ArrayList<String> choosedTagList = new ArrayList<String>();
    /**
     * Separate hint views for grid and list, because one view can have only one parent and so can
     * head only one ListView.
     */
    private View meet_hint_tag_grid;
    private View meet_hint_tag_list;
    private View mRootView;
    /**
     * One callback serves every request and keeps no per-request state. It reads mPage at reply
     * time to tell a fresh first page from an appended one, which is why a deferred refresh must
     * not change mPage early.
     */
    @SuppressWarnings("unchecked")
    BluedUIHttpResponse dataCallBack = new BluedUIHttpResponse<BluedEntity<UserFindResult, BluedMeetExtra>>(new TypeToken<BluedEntity<UserFindResult, BluedMeetExtra>>() {
    }.getType()) {

        @Override
        protected BluedEntity<UserFindResult, BluedMeetExtra> parseData(String response) {
            content = response;
            return super.parseData(response);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onUIUpdate(BluedEntity<UserFindResult, BluedMeetExtra> parseData) {
            // Any exception while applying the reply steps mPage back, as an empty page does, so a
            // failed load-more asks for the same page next time.
            try {
                boolean ifSetTags = false;

                if (parseData != null && parseData.data != null && parseData.data.size() > 0) {
                    // Formats the timestamp and distance in place. Both managers then get the same
                    // objects, so each item is formatted only once.
                    for (int i = 0; i < parseData.data.size(); i++) {
                        UserFindResult result = parseData.data.get(i);
                        result.last_operate = CommonMethod.getNowStrForFeeds(mContext, CommonMethod.toDateLong(result.last_operate));
                        result.distance = CommonMethod.getDistanceString(result.distance, BlueAppLocal.getDefault(), false);
                    }

                    // 奇葩的翻页：1、if(!isEmpty)，跳到第一页，数据，显示;2、if(!isHashData)，数据，不显示;3、第一页&无数据,皆大欢喜;4、第二页&无数据，上一页恢复
                    if (parseData.data.size() >= mPageSize) {
                        isHashData = true;
                        mGirdViewWrapper.showAutoLoadMore();
                        mListViewWrapper.showAutoLoadMore();
                    } else {
                        // A shorter page, such as 45 of 60, ends paging: load-more is hidden on
                        // both wrappers and isHashData is cleared.
                        mGirdViewWrapper.hideAutoLoadMore();
                        mListViewWrapper.hideAutoLoadMore();
                        isHashData = false;
                    }

                    // Without extra, the cursor keeps its old values and ifSetTags stays false,
                    // which counts as tags not set.
                    if (parseData.extra != null) {
                        next_min_dist = parseData.extra.getNext_min_dist();
                        next_skip_uid = parseData.extra.getNext_skip_uid();
                        ifSetTags = (parseData.extra.set_tags == 1) ? true : false;
                    }

                    // Page 1 replaces the items and caches the raw body under active_data, the key
                    // the grid and list replays read at startup.
                    if (mPage == 1) {
                        FileCache.saveContent("active_data",content);
                        mFriendsGirdManager.setItems(parseData.data);
                        mFriendsListManager.setItems(parseData.data);

                        // Once the tag reminder has been shown, the hint header appears only while
                        // the reply says tags are unset; before that it is shown on every first
                        // page.
                        boolean SHOWED_MEET_TAG_REMIND = BluedPreferences.getSHOWED_MEET_TAG_REMIND();
                        if (SHOWED_MEET_TAG_REMIND) {
                            if (!ifSetTags) {//如果没有设置标签，弹个多的tip
                                // The hint is added only when exactly one header is present and
                                // removed only when there are two or more, so repeated first pages
                                // do not stack copies of it.
                                if (mGirdView.getHeaderViewsCount() == 1) {
                                    mGirdView.addHeaderView(meet_hint_tag_grid);
                                }

                                if (mListView.getHeaderViewsCount() == 1) {
                                    mListView.addHeaderView(meet_hint_tag_list);
                                }
                                // Logs the guide view each time a first page shows or keeps the
                                // hint.
                                CommonHttpUtils.postLiveLogViaService("beside_guide_view");
                            } else {
                                if (mGirdView.getHeaderViewsCount() >= 2) {
                                    mGirdView.removeHeaderView(meet_hint_tag_grid);
                                }

                                if (mListView.getHeaderViewsCount() >= 2) {
                                    mListView.removeHeaderView(meet_hint_tag_list);
                                }
                            }
                        } else {
                            if (mGirdView.getHeaderViewsCount() == 1) {
                                mGirdView.addHeaderView(meet_hint_tag_grid);
                            }

                            if (mListView.getHeaderViewsCount() == 1) {
                                mListView.addHeaderView(meet_hint_tag_list);
                            }
                            CommonHttpUtils.postLiveLogViaService("beside_guide_view");
                        }
                    } else {
                        // Later pages append to what the managers already hold.
                        mFriendsGirdManager.addItems(parseData.data);
                        mFriendsListManager.addItems(parseData.data);
                    }
                } else {
                    // Covers a null or empty data list. Stepping mPage back means the next onMore
                    // asks for the same page again; page 1 never goes below 1, and an empty page 1
                    // clears both adapters.
                    if (mPage != 1) {
                        mPage--;
                    } else {
                        mFriendsGirdManager.setItems(new ArrayList<UserFindResult>());
                        mFriendsListManager.setItems(new ArrayList<UserFindResult>());
                    }

                    // The toast wording depends on the filter preference, so a filtered search
                    // with no hits reads differently from the plain end of the list.
                    if (BluedPreferences.getFILTER()){
                        AppMethods.showToast(mContext.getResources().getString(R.string.biao_find_sift_nodata));
                    }else{
                        AppMethods.showToast(mContext.getResources().getString(R.string.common_nomore_data));
                    }

                }
            } catch (Exception e) {
                if (mPage != 1) {
                    mPage--;
                }
            }
        }

        @Override
        public void onFailure(Throwable error, int statusCode, String content) {
            super.onFailure(error, statusCode, content);
        }

        @Override
        public void onUIFinish() {
            // Cleared first: the deferred requestForContent below would otherwise still see a
            // pending load-more and defer itself again.
            mLoadingMorePage = 0;
            // A deferred refresh ends only the load-more spinners. The refresh spinners stay on
            // until the page-1 reply finishes and this method runs again.
            if (isRefreshWaiting) {
                isRefreshWaiting = false;
                mGirdViewWrapper.onLoadMoreComplete();
                mListViewWrapper.onLoadMoreComplete();
                mPage = 1;
                requestForContent(false);
                return;
            }
            // A normal finish stops both refresh and load-more spinners on both wrappers,
            // whichever one was running.
            mGirdViewWrapper.onRefreshComplete();
            mGirdViewWrapper.onLoadMoreComplete();
            mListViewWrapper.onRefreshComplete();
            mListViewWrapper.onLoadMoreComplete();
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // mContext must be set before initData, which reads string arrays through it.
        mContext = getActivity();
        initData();
		// Both observers are removed again in onDestroy.
		SetModelObserver.getInstance().registorObserver(this);
		// 数据刷新
		FriendsDataRefreshObserver.getInstance().registorObserver(this);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Registers for find-tab refreshes each time the fragment becomes visible; onDestroy
        // removes the registration.
        if(isVisibleToUser){
            HomeTabRefresh.registerTabRefresh("find",this, this);

        }
    }

    @Override
    public void loadRootView(View rootView) {
		mRootView = rootView;
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_friends, null);
        ((ViewGroup)rootView).addView(view);
        // Order matters here: initView sets mShowModel and mProgressBar, which initGirdView and
        // initListView read to decide which view replays the cache.
        initParam();
        initView();
        initGirdView();
        initListView();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initData() {
        // A result of 1 clears isLBS_IN and 2 sets it; any other value leaves it as it was, which
        // is false on first use.
        int unit = BluedPreferences.getUNIT_SETTING();
        switch (CommonMethod.getUnit(unit, BlueAppLocal.getDefault())) {
            case 1:
                isLBS_IN = false;
                break;
            case 2:
                isLBS_IN = true;
                break;
        }

        // 初始化三个区间的值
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

    /**
     * Rebuilds every filter string from preferences. Each string stays empty when its choice is
     * unset, and all are emptied when the filter is off or any step throws, for example on a
     * stored age index beyond the arrays.
     */
    public void initParam() {
        try {
            if (BluedPreferences.getFILTER()) {
                // Re-reads the unit so the arrays match the current setting before any index is
                // looked up.
                initData();// 重新赋值
                if (!TextUtils.isEmpty(BluedPreferences.getAGECHOICE())) {
                    mAge = BluedPreferences.getAGECHOICE();
                    // The age preference holds two array indices. If mAgeStartData[2] were 20 and
                    // mAgeEndData[5] were 35, the value 2-5 would become 20-35; an unlimited label
                    // on one side becomes 0 or 300 instead.
                    if (!StringDealwith.isEmpty(mAge) && mAge.split("-").length == 2) {
                        String[] array = mAge.split("-");
                        String left = mAgeStartData[Integer.parseInt(array[0])];
                        String right = mAgeEndData[Integer.parseInt(array[1])];
                        String unlimited = mContext.getResources().getString(R.string.unlimited);
                        if (left.equals(unlimited) && right.equals(unlimited)) {
                            mAge = "";
                        } else if (left.equals(unlimited)) {
                            mAge = "0-" + right;
                        } else if (right.equals(unlimited)) {
                            mAge = left + "-300";
                        } else if (left.equals(right)) {
                            mAge = left + "-" + right;
                        } else {
                            mAge = left + "-" + right;
                        }
                    }
                } else {
                    mAge = "";
                }

                // Role
                if (!TextUtils.isEmpty(BluedPreferences.getTYPECHOICE())) {
                    mRole = BluedPreferences.getTYPECHOICE();
                } else {
                    mRole = "";
                }

                // Height
                String heightZone;
                if (isLBS_IN) {
                    heightZone = BluedPreferences.getHEIGHTCHOICE_IN();
                } else {
                    heightZone = BluedPreferences.getHEIGHTCHOICE();
                }
                // A height pair is used only when both indices fit the current arrays. Otherwise
                // the full range is used and the stored choice is rewritten to 0 through the last
                // end index, so a pair that no longer fits is repaired once.
                if (!StringDealwith.isEmpty(heightZone) && heightZone.split("-").length == 2) {
                    String[] array = heightZone.split("-");
                    //使用可能出现的高度区间和当前可选区间不一致的情况
                    int startIndex = Integer.valueOf(array[0]);
                    int endIndex = Integer.valueOf(array[1]);
                    String left;
                    String right;
                    if (startIndex <= mHeightStartData.length - 1 && endIndex <= mHeightEndData.length - 1) {
                        // 正常的情况
                        left = mHeightStartData[startIndex];
                        right = mHeightEndData[endIndex];
                    } else {
                        left = mHeightStartData[0];
                        right = mHeightEndData[mHeightEndData.length - 1];
                        if (isLBS_IN) {
                            BluedPreferences.setHEIGHTCHOICE_IN("0-" + (mHeightEndData.length - 1));
                        } else {
                            BluedPreferences.setHEIGHTCHOICE("0-" + (mContext.getResources().getStringArray(R.array.height_array_key_more).length - 1));
                        }
                    }
                    String unlimited = mContext.getResources().getString(R.string.unlimited);
                    // An unlimited label opens that end to 0 or 500. Under isLBS_IN each label is
                    // converted with getHeightCM first; otherwise labels are sent as they are.
                    if (left.equals(unlimited) && right.equals(unlimited)) {
                        mHeight = "";
                    } else if (left.equals(unlimited)) {
                        if (isLBS_IN) {
                            int iRight = CommonMethod.getHeightCM(right);
                            mHeight = "0-" + iRight;
                        } else {
                            mHeight = "0-" + right;
                        }
                    } else if (right.equals(unlimited)) {
                        if (isLBS_IN) {
                            int iLeft = CommonMethod.getHeightCM(left);
                            mHeight = iLeft + "-500";
                        } else {
                            mHeight = left + "-500";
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
                } else {
                    mHeight = "";
                }

                // Weight
                if (isLBS_IN) {
                    mWeight = BluedPreferences.getWEIGHTCHOICE_LBS();
                } else {
                    mWeight = BluedPreferences.getWEIGHTCHOICE();
                }
                // Weights follow the same index-pair scheme as heights, with 1000 as the open
                // upper end and getWeightKG converting labels under isLBS_IN.
                if (!StringDealwith.isEmpty(mWeight) && mWeight.split("-").length == 2) {
                    String[] array = mWeight.split("-");
                    //使用可能出现的重量区间和当前可选区间不一致的情况
                    int startIndex = Integer.valueOf(array[0]);
                    int endIndex = Integer.valueOf(array[1]);
                    String left;
                    String right;
                    if (startIndex <= mWeightStartData.length - 1 && endIndex <= mWeightEndData.length - 1) {
                        // 正常的情况
                        left = mWeightStartData[startIndex];
                        right = mWeightEndData[endIndex];
                    } else {
                        left = mWeightStartData[0];
                        right = mWeightEndData[mWeightEndData.length - 1];
                        if (isLBS_IN) {
                            BluedPreferences.setWEIGHTCHOICE_LBS("0-" + (CommonMethod.getWeightEndData(mContext).length - 1));
                        } else {
                            BluedPreferences.setWEIGHTCHOICE("0-" + (mContext.getResources().getStringArray(R.array.weight_key_more).length - 1));
                        }
                    }
                    String unlimited = mContext.getResources().getString(R.string.unlimited);
                    if (left.equals(unlimited) && right.equals(unlimited)) {
                        mWeight = "";
                    } else if (left.equals(unlimited)) {
                        if (isLBS_IN) {
                            int iRight = CommonMethod.getWeightKG(right);
                            mWeight = "0-" + iRight;
                        } else {
                            mWeight = "0-" + right;
                        }
                    } else if (right.equals(unlimited)) {
                        if (isLBS_IN) {
                            int iLeft = CommonMethod.getWeightKG(left);
                            mWeight = iLeft + "-1000";
                        } else {
                            mWeight = left + "-1000";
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
                } else {
                    mWeight = "";
                }

                // Race
                if (!TextUtils.isEmpty(BluedPreferences.getRACECHOICE())) {
                    mRace = BluedPreferences.getRACECHOICE();
                    // -1 means no race choice. Otherwise each stored index is lowered by one, so
                    // 2,5 is sent as 1,4 followed by a trailing comma.
                    if ("-1".equals(mRace)) {
                        mRace = "";
                    } else {
                        StringBuffer sb = new StringBuffer();
                        String[] races = mRace.split(",");
                        for (int i = 0; i < races.length; i++) {
                            int index = Integer.valueOf(races[i]);
                            --index;
                            sb.append(index + ",");
                        }
                        mRace = sb.toString();
                    }
                } else {
                    mRace = "";
                }

                // Each on/off choice is sent as 1 when on and as an empty string when off.
                if (BluedPreferences.getAVATARCHOICE()) {
                    mHasAvatar = "1";
                } else {
                    mHasAvatar = "";
                }

                if (BluedPreferences.getONLINECHOICE()) {
                    mOnline = "1";
                } else {
                    mOnline = "";
                }

                if (BluedPreferences.getVERIFYCHOICE()) {
                    mVerified = "1";
                } else {
                    mVerified = "";
                }

                // Tag and relation choices are passed through as stored.
                mTagsId = BluedPreferences.getTAGCHOICE();

                mMate = BluedPreferences.getRELATIONCHOICE();
            } else {
                // With the filter off, every constraint is cleared, so only location, sort order
                // and paging narrow the request.
                mAge = "";
                mRole = "";
                mHeight = "";
                mWeight = "";
                mHasAvatar = "";
                mOnline = "";
                mRace = "";
                mVerified = "";
                mTagsId = "";
                mMate = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            mAge = "";
            mRole = "";
            mHeight = "";
            mWeight = "";
            mHasAvatar = "";
            mOnline = "";
            mRace = "";
            mVerified = "";
            mTagsId = "";
            mMate = "";
        }
    }
    
    private void initView() {
        mInflater = LayoutInflater.from(mContext);

        mViewFlipper = (ViewFlipper) mRootView .findViewById(R.id.viewFlipper);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_out));
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);

        // A ListModel of 0 or an unset value shows the grid; any other number shows the list.
        String model = BluedPreferences.getListModel();
        if (!TextUtils.isEmpty(model)) {
            if (Integer.parseInt(model) == 0) {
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

        choosedTagList = UserInfo.getInstance().getUserInfo().getTagList();

        // taglist提示
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        meet_hint_tag_grid = layoutInflater.inflate(R.layout.meet_hint, null);
        // Tapping either hint marks the reminder as shown, opens the tag editor with the current
        // tags and removes the hint from both views. From then on, the hint returns only while a
        // reply reports tags unset.
        meet_hint_tag_grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluedPreferences.setSHOWED_MEET_TAG_REMIND();//显示过提示给用户
                choosedTagList = UserInfo.getInstance().getUserInfo().getTagList();
                CommonHttpUtils.postLiveLogViaService("beside_guide_click");
                TagForModifyFragment.show(mContext, choosedTagList,1);

                if (mGirdView.getHeaderViewsCount() != 0) {
                    mGirdView.removeHeaderView(meet_hint_tag_grid);
                }

                if (mListView.getHeaderViewsCount() != 0) {
                    mListView.removeHeaderView(meet_hint_tag_list);
                }
            }
        });

        meet_hint_tag_list = layoutInflater.inflate(R.layout.meet_hint, null);
        meet_hint_tag_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluedPreferences.setSHOWED_MEET_TAG_REMIND();
                CommonHttpUtils.postLiveLogViaService("beside_guide_click");
                choosedTagList = UserInfo.getInstance().getUserInfo().getTagList();
                TagForModifyFragment.show(mContext, choosedTagList,1);

                if (mListView.getHeaderViewsCount() != 0) {
                    mListView.removeHeaderView(meet_hint_tag_list);
                }

                if (mGirdView.getHeaderViewsCount() != 0) {
                    mGirdView.removeHeaderView(meet_hint_tag_grid);
                }
            }
        });
    }

	@Override
	public void onDestroy() {
		// Undoes the registrations made in onCreateView and setUserVisibleHint.
		SetModelObserver.getInstance().unRegistorObserver(this);
        HomeTabRefresh.unregisterTabRefresh("find",this,this);
		// 数据刷新
		FriendsDataRefreshObserver.getInstance().unRegistorObserver(this);

		super.onDestroy();
	}
    
    // ---------------------- Grid ----------------------
    private void initGirdView() {
        mGirdViewWrapper = (RenrenPullToRefreshListView) mRootView.findViewById(R.id.gird_view);
        mGirdViewWrapper.setRefreshEnabled(true);
        // PullToRefreshListView获取ListView
        mGirdView = mGirdViewWrapper.getRefreshableView();
        mGirdView.setClipToPadding(false);
        mGirdView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mGirdView.setHeaderDividersEnabled(false);
        mGirdView.setDividerHeight(0);
        // The manager gets the inner ListView, so rows and headers go through it rather than
        // through the wrapper.
        mFriendsGirdManager = new FriendGrid4DataManager(mContext, "encounter", mGirdView);
        mFriendsGirdManager.setFromMap(2);

        // Only the displayed mode replays the cache. After 500 ms the wrapper enters its
        // refreshing state, the progress bar is hidden and the cached first page fills the grid;
        // the cache holds the raw reply, so each item is formatted again here.
        if (mShowModel == 0) {
            mGirdViewWrapper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGirdViewWrapper.setRefreshing();
                    mProgressBar.setVisibility(View.GONE);
                    String json = FileCache.getContent("active_data");

                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        try {
                            BluedEntityA<UserFindResult> bluedEntityA = gson.fromJson(json, new TypeToken<BluedEntityA<UserFindResult>>() {
                            }.getType());

                            if (bluedEntityA != null && bluedEntityA.data != null && bluedEntityA.data.size() > 0) {
                                for (int i = 0; i < bluedEntityA.data.size(); i++) {
                                    UserBasicModel result = bluedEntityA.data.get(i);
                                    result.last_operate = CommonMethod.getNowStrForFeeds(mContext, CommonMethod.toDateLong(result.last_operate));
                                    result.distance = CommonMethod.getDistanceString(result.distance, BlueAppLocal.getDefault(), false);
                                }

                                mFriendsGirdManager.setItems(bluedEntityA.data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 500);
        }

        // Pull-down restarts from page 1. Reaching the end advances mPage before requesting, and
        // an empty or failed reply steps it back in dataCallBack.
        mGirdViewWrapper.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {

            @Override
            public void onRefresh() {
                mPage = 1;
                requestForContent(false);
            }

            @Override
            public void onMore() {
                mPage++;
                requestForContent(false);
            }
        });

        mGirdViewWrapper.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Saves the grid position only when scrolling settles; a missing first child gives
                // an offset of 0.
                if (scrollState == SCROLL_STATE_IDLE) {
                    mPosition = mGirdView.getFirstVisiblePosition();
                    View v = mGirdView.getChildAt(0);
                    lvChildTop = (v == null) ? 0 : v.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onResume() {
        // The null check covers onResume running before loadRootView has built the grid.
        if (mGirdView != null) {
            mGirdView.setSelectionFromTop(mPosition, lvChildTop);// 恢复上次的滚动位置
        }
        super.onResume();
    }

    // ---------------------- List ----------------------
    private void initListView() {
        mListViewWrapper = (RenrenPullToRefreshListView) mRootView.findViewById(R.id.list_view);
        mListViewWrapper.setRefreshEnabled(true);
        // PullToRefreshListView获取ListView
        mListView = mListViewWrapper.getRefreshableView();
        mListView.setClipToPadding(false);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mListView.setHeaderDividersEnabled(false);
        mListView.setDividerHeight(0);
        mFriendsListManager = new FriendListDataManager(mContext,"encounter",mListView);
        mFriendsListManager.setFromMap(2);

        // Mirrors the grid setup, but replays the cache into the list manager and only when
        // mShowModel is 1.
        if (mShowModel == 1) {
            mListViewWrapper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListViewWrapper.setRefreshing();
                    mProgressBar.setVisibility(View.GONE);
                    String json = FileCache.getContent("active_data");
                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        try {
                            BluedEntityA<UserFindResult> bluedEntityA = gson.fromJson(json, new TypeToken<BluedEntityA<UserFindResult>>() {
                            }.getType());

                            if (bluedEntityA != null && bluedEntityA.data != null && bluedEntityA.data.size() > 0) {
                                for (int i = 0; i < bluedEntityA.data.size(); i++) {
                                    UserFindResult result = bluedEntityA.data.get(i);
                                    result.last_operate = CommonMethod.getNowStrForFeeds(mContext, CommonMethod.toDateLong(result.last_operate));
                                    result.distance = CommonMethod.getDistanceString(result.distance, BlueAppLocal.getDefault(), false);
                                }

                                mFriendsListManager.setItems(bluedEntityA.data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 500);
        }

        mListViewWrapper.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {

            @Override
            public void onRefresh() {
                // add data collection
                DataCollectManager.getInstance().insertBehData(
                        "PRD", System.currentTimeMillis(), null);

                // Paging from the list works the same as from the grid; only the behaviour events
                // PRD and PRU are added.
                mPage = 1;
                requestForContent(false);
            }

            @Override
            public void onMore() {
                // add data collection
                DataCollectManager.getInstance().insertBehData(
                        "PRU", System.currentTimeMillis(), null);

                mPage++;
                requestForContent(false);
            }
        });
    }

	/**
	 * Sends one page request or defers it. outRefresh forces page 1, and every page-1 call
	 * restores isHashData; for other pages the caller must set mPage first, because the offset is
	 * derived from it.
	 */
	public void requestForContent(boolean outRefresh) {
		initParam();

		if (outRefresh) {
            mPage = 1;
		}
		if(mPage == 1){
            isHashData = true;
        }

        // With no more data, the refresh spinners are stopped and no request is made.
        if (!isHashData) {
            AppMethods.showToast(mContext.getResources().getString(R.string.common_nomore_data));
            mGirdViewWrapper.onRefreshComplete();
            mListViewWrapper.onRefreshComplete();
        } else {
            // For example, page 1 starts at 0, page 2 at 60 and page 3 at 120.
            int requestStart = mPageSize * (mPage - 1);
            FilterEntity filter = new FilterEntity();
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
            filter.limit = "" + mPageSize;
            filter.start = "" + requestStart;
            // The column count comes from the grid manager even when the list is shown.
            filter.column = FriendGrid4DataManager.getCountPerRow(mContext);
            String closedAdIds = FeedMethods.getSavedFilteredClosedAD(mContext, 1);
            // Page 1 sends no cursor, so results start fresh.
            if (mPage == 1) {
                if (mLoadingMorePage > 0) {
                    // The refresh is sent after the pending load-more finishes, so that response
                    // is still read with the page it asked for.
                    mPage = mLoadingMorePage;
                    isRefreshWaiting = true;
                    return;
                }
                CommonHttpUtils.findUserList(getActivity(), dataCallBack, filter, closedAdIds, fragmentActive);
            } else {
                filter.next_min_dist = next_min_dist;
                filter.next_skip_uid = next_skip_uid;
                // Recording the page lets a refresh that arrives before the reply wait for it;
                // onUIFinish clears the marker.
                mLoadingMorePage = mPage;
                CommonHttpUtils.findUserList(getActivity(), dataCallBack, filter, closedAdIds, fragmentActive);
            }
        }
	}

    /**
     * Starts the refreshing state of the shown view, but only once its wrapper and manager exist.
     */
    private void refreshListView() {
        if (mShowModel == 0) {
            if (mFriendsGirdManager != null && mGirdViewWrapper != null) {
                mGirdViewWrapper.setRefreshing();
            }
        } else {
            if (mFriendsListManager != null && mListViewWrapper != null) {
                mListViewWrapper.setRefreshing();
            }
        }
    }

	/**
	 * Re-reads the filters and triggers a refresh, but only once isInitData is set.
	 */
	public void setDataRefresh() {
        if(isInitData){
            initParam();
            refreshListView();
        }
	}

	@Override
	public void notifyModel(int model) {
        if(isInitData){
            // showNext moves to the other child only when the mode actually changes; mShowModel is
            // updated even when there is no flipper yet.
            if (model != mShowModel && mViewFlipper != null) {
                mViewFlipper.showNext();
            }

            mShowModel = model;
        }
	}

	@Override
	public void onTabRefresh(String tabTag) {
        // Only taps on the find tab trigger a refresh.
        if( "find".equals( tabTag )){
            setDataRefresh();
        }
    }
    
	@Override
	public void notifyConfigUpdate() {
		// A config update re-reads the filters and refreshes, just as a tab tap does.
		setDataRefresh();
	}
}
