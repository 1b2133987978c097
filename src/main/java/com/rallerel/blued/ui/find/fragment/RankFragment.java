/*
 * Shows users sorted by "rank" in either a grid or a list, fed by paged network requests and
 * pull-to-refresh gestures. Before every request, initParam turns the filter choices saved in
 * preferences into request fields; age, height and weight are stored as index pairs into resource
 * arrays and become numeric ranges. Each response is formatted and pushed into both the grid
 * manager and the list manager, so the ViewFlipper can switch views without reloading. The first
 * page's raw response is cached to disk and shown shortly after start-up. Paging state is shared
 * between requestForContent and dataCallBack, which holds back a refresh until a pending load-more
 * has finished.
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
import com.rallerel.blued.model.BluedMyExtra;
import com.rallerel.blued.ui.feed.manager.FeedMethods;
import com.rallerel.blued.ui.find.adapter.FriendGrid4DataManager;
import com.rallerel.blued.ui.find.adapter.FriendListDataManager;
import com.rallerel.blued.ui.find.model.FilterEntity;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.find.model.UserFindResult;
import com.rallerel.blued.ui.find.observer.FriendsDataRefreshObserver;
import com.rallerel.blued.ui.find.observer.SetModelObserver;
import com.rallerel.blued.ui.home.HomeTabRefresh;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;
import com.bramevo.android.similarity.utils.FileCache;
import com.rallerel.blued.utils.StringDealwith;

import java.util.ArrayList;

/**
 * Registered as an observer for display-model changes, friends-data refreshes and home tab
 * refreshes; all three end in setDataRefresh or notifyModel.
 */
public class RankFragment extends PreloadFragment implements FriendsDataRefreshObserver.IFriendsDataRefreshObserver,
		SetModelObserver.ISetModelObserver, HomeTabRefresh.TabRefreshListener{

	private Context mContext;
	private LayoutInflater mInflater;
	private View mRootView;
	
	private ViewFlipper mViewFlipper;
	private ProgressBar mProgressBar;
	/**
	 * True when the unit setting resolves to 2. It selects the imperial resource arrays and makes
	 * initParam convert heights and weights before sending them.
	 */
	private boolean isLBS_IN;

	/**
	 * Filter values sent with each request; an empty string leaves that filter unset. initParam
	 * rebuilds all of them from preferences before every request.
	 */
	private String mAge = "";
	private String mRole = "";
	private String mRace = "";
	private String mHeight = "";
	private String mWeight = "";
	private String mHasAvatar = "";
	private String mOnline = "";
	private String mVerified = "";
	private String mTagsId = "";
	private String mMate = "";
	/**
	 * Lookup tables indexed by the saved "start-end" choices, filled by initData for the current
	 * unit.
	 */
	private String[] mAgeStartData;
	private String[] mAgeEndData;
	private String[] mHeightStartData;
	private String[] mHeightEndData;
	private String[] mWeightStartData;
    private String[] mWeightEndData;
	
	
	public int mShowModel = 0;  // 0:gird , 1: list.
	/**
	 * Sent as sort_by on every request.
	 */
	public String mSwitchType = "rank";
	// data
	private int mPage = 1;
	private int mPageSize = 60;
	/**
	 * Becomes false once a page comes back shorter than mPageSize, which blocks further load-more
	 * requests until the next page-1 request.
	 */
	private boolean isHashData = true;

	private RenrenPullToRefreshListView mListViewWrapper;
	private ListView mListView;
	private RenrenPullToRefreshListView mGirdViewWrapper;
	private ListView mGirdView;
	
	private FriendListDataManager mFriendsListManager;
	private FriendGrid4DataManager mFriendsGirdManager;
	/**
	 * Grid scroll position captured when scrolling stops and restored in onResume; lvChildTop is
	 * the first visible row's top offset in pixels.
	 */
	private int mPosition;
	private int lvChildTop;
	
	/**
	 * Cursor taken from the last response's extra, sent only with requests for pages after the
	 * first.
	 */
	private String next_min_dist;
	private String next_skip_uid;

	/**
	 * Page of the load-more request still pending, 0 if none; a refresh waits for it.
	 */
	private int mLoadingMorePage = 0;
	/**
	 * Set when a refresh arrives while a load-more is pending; onUIFinish then sends the deferred
	 * page-1 request.
	 */
	private boolean isRefreshWaiting = false;
	
	/**
	 * Raw text of the latest response, captured in parseData so a successful page 1 can be written
	 * to the file cache.
	 */
	private	String content;

	
	////////////////////////////////////////
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be set before initData, which reads resource arrays through it.
		mContext = getActivity();
		
		initData();
		// Both registrations are undone in onDestroy.
		SetModelObserver.getInstance().registorObserver(this);
		FriendsDataRefreshObserver.getInstance().registorObserver(
				this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Registered each time the page becomes visible, under the same "find" tag that
		// onTabRefresh checks.
		if (isVisibleToUser)
			HomeTabRefresh.registerTabRefresh("find", this, this);
	}

	@Override
	public void loadRootView(View view) {
		mRootView = view;
		// The layout holds the flipper, the progress bar and both pull-to-refresh lists looked up
		// below.
		View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_friends, null);
		((ViewGroup)view).addView(v);
		
		// Order matters: initView sets mShowModel, which initGirdView and initListView read to
		// decide which one shows cached data.
		initParam();
		initView();
		initGirdView();
		initListView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	///////////////////////////// init 初始化//////////////////////////////
	
	
	
	private void initData() {
		int UnitSetting = BluedPreferences.getUNIT_SETTING();
		// Any unit value other than 1 or 2 leaves isLBS_IN unchanged, which is false unless an
		// earlier call set it.
		switch (CommonMethod.getUnit(UnitSetting, BlueAppLocal.getDefault())) {
		case 1:
			isLBS_IN = false;
			break;
		case 2:
			isLBS_IN = true;
			break;
		}
		// Imperial heights come from inch arrays and weights from CommonMethod helpers; metric
		// values come straight from resources.
		if (isLBS_IN) {
			// 身高
			mHeightStartData = mContext.getResources().getStringArray(
					R.array.inch_height_list_little);
			mHeightEndData = mContext.getResources().getStringArray(
					R.array.inch_height_list_more);
			// 体重
			mWeightStartData = CommonMethod.getWeightStartData(mContext);
			mWeightEndData = CommonMethod.getWeightEndData(mContext);
		} else {
			// 身高
			mHeightStartData = mContext.getResources().getStringArray(
					R.array.height_array_key_little);
			mHeightEndData = mContext.getResources().getStringArray(
					R.array.height_array_key_more);
			// 体重
			mWeightStartData = mContext.getResources().getStringArray(
					R.array.weight_key_little);
			mWeightEndData = mContext.getResources().getStringArray(
					R.array.weight_key_more);
		}
		// 年龄
		mAgeStartData = mContext.getResources().getStringArray(
				R.array.age_array_key_little);
		mAgeEndData = mContext.getResources().getStringArray(
				R.array.age_array_key_more);
	}

	public void initParam() {
		try{
			// When filtering is off, the else branch clears every filter field instead.
			if (BluedPreferences.getFILTER()) {
				// Reloads the lookup arrays so a unit change made since the last call is
				// reflected.
				initData();
				// age
				if (!TextUtils.isEmpty(BluedPreferences.getAGECHOICE())) {
					mAge = BluedPreferences.getAGECHOICE();
					if (!StringDealwith.isEmpty(mAge)) {
						// A saved "2-5" maps to mAgeStartData[2] and mAgeEndData[5]. An
						// "unlimited" bound becomes 0 at the low end or 300 at the high end, and
						// both bounds unlimited clears the age filter.
						if (mAge.split("-").length == 2) {
							String[] tmp = mAge.split("-");
							String start = mAgeStartData[Integer.parseInt(tmp[0])];
							String end = mAgeEndData[Integer
									.parseInt(tmp[1])];
							String startTmp = start;
							String endTmp = end;
							if (startTmp.equals(mContext.getResources()
									.getString(R.string.unlimited))
									&& endTmp.equals(mContext.getResources()
											.getString(R.string.unlimited))) {

								mAge = "";
							} else if (startTmp.equals(mContext.getResources()
									.getString(R.string.unlimited))) {
								startTmp = 0 + "";
								mAge = startTmp + "-" + endTmp;
							} else if (endTmp.equals(mContext.getResources()
									.getString(R.string.unlimited))) {
								endTmp = 300 + "";
								mAge = startTmp + "-" + endTmp;
							} else if (startTmp.equals(endTmp)) {
								mAge = startTmp + "-" + endTmp;
							} else {
								mAge = startTmp + "-" + endTmp;
							}
						}
					}
				} else {
					mAge = "";
				}
				// role
				if (!TextUtils.isEmpty(BluedPreferences.getTYPECHOICE())) {
					mRole = BluedPreferences.getTYPECHOICE();
				} else {
					mRole = "";
				}
				// height: saved as "startIndex-endIndex"
				String heightZone;
				if (isLBS_IN) {
					heightZone = BluedPreferences.getHEIGHTCHOICE_IN();
				} else {
					heightZone = BluedPreferences.getHEIGHTCHOICE();
				}
				if (!StringDealwith.isEmpty(heightZone)) {
					if (heightZone.split("-").length == 2) {
						String[] temp = heightZone.split("-");
						int value0 = Integer.parseInt(temp[0]);
						int value1 = Integer.parseInt(temp[1]);
						String start = null, end = null;
						// Both indices must fit their arrays before they are used to look up
						// values.
						if (!(value0 > mHeightStartData.length - 1 || value1 > mHeightEndData.length - 1)) {
							start = mHeightStartData[Integer
									.parseInt(temp[0])];
							end = mHeightEndData[Integer.parseInt(temp[1])];
						} else if (value0 > mHeightStartData.length - 1
								|| value1 > mHeightEndData.length - 1) {
							/*
							 * 索引超出范围时，使用完整范围并重置保存的设置
							 */
							start = mHeightStartData[0];
							// Falls back to the widest range and rewrites the saved choice to
							// match. For example, with a 40-entry end array a saved "3-45" is used
							// as indices 0 and 39 and saved back as "0-39".
							end = mHeightEndData[mHeightEndData.length - 1];
							if (isLBS_IN) {
								BluedPreferences.setHEIGHTCHOICE_IN("0-"
										+ (mHeightEndData.length - 1));
							} else {
								BluedPreferences
										.setHEIGHTCHOICE("0-"
												+ (mContext
														.getResources()
														.getStringArray(
																R.array.height_array_key_more).length - 1));
							}
						}
						String startTmp = start;
						String endTmp = end;
						// The same unlimited rules as age apply, with 500 as the open upper bound.
						// In imperial mode each real bound is converted with getHeightCM, while
						// the fixed 0 and 500 are sent unconverted.
						if (startTmp.equals(mContext.getResources().getString(
								R.string.unlimited))
								&& endTmp.equals(mContext.getResources()
										.getString(R.string.unlimited))) {

							mHeight = "";
						} else if (startTmp.equals(mContext.getResources()
								.getString(R.string.unlimited))) {
							startTmp = 0 + "";
							if (isLBS_IN) {
								endTmp = CommonMethod.getHeightCM(endTmp) + "";
							}
							mHeight = startTmp + "-" + endTmp;
						} else if (endTmp.equals(mContext.getResources()
								.getString(R.string.unlimited))) {
							endTmp = 500 + "";
							if (isLBS_IN) {
								startTmp = CommonMethod.getHeightCM(start)
										+ "";
							}
							mHeight = startTmp + "-" + endTmp;
						} else if (startTmp.equals(endTmp)) {
							if (isLBS_IN) {
								startTmp = CommonMethod.getHeightCM(start)
										+ "";
								endTmp = CommonMethod.getHeightCM(end) + "";
							}
							mHeight = startTmp + "-" + endTmp;
						} else {
							if (isLBS_IN) {
								startTmp = CommonMethod.getHeightCM(start)
										+ "";
								endTmp = CommonMethod.getHeightCM(end) + "";
							}
							mHeight = startTmp + "-" + endTmp;
						}
					} else {
						mHeight = "";
					}

				} else {
					mHeight = "";
				}
				// weight: saved as "startIndex-endIndex"
				if (isLBS_IN) {
					mWeight = BluedPreferences.getWEIGHTCHOICE_LBS();
				} else {
					mWeight = BluedPreferences.getWEIGHTCHOICE();
				}
				if (!StringDealwith.isEmpty(mWeight)) {
					// Weight follows the height steps: an index range check, a fallback to the
					// full range with the preference reset, then conversion with getWeightKG in
					// imperial mode.
					if (mWeight.split("-").length == 2) {
						String[] temp = mWeight.split("-");

						int value0 = Integer.valueOf(temp[0]);
						int value1 = Integer.valueOf(temp[1]);
						String start = "", end = "";
						/**
						 * 索引超出范围时，使用完整范围并按当前单位重置保存的设置
						 * */
						if (!(value0 > mWeightStartData.length - 1 || value1 > mWeightEndData.length - 1)) {
							start = mWeightStartData[Integer.valueOf(temp[0])];
							end = mWeightEndData[Integer.valueOf(temp[1])];
						} else if (value0 > mWeightStartData.length - 1
								|| value1 > mWeightEndData.length - 1) {
							start = mWeightStartData[0];
							end = mWeightEndData[mWeightEndData.length - 1];
							if (isLBS_IN) {
								// The imperial reset is computed from a fresh getWeightEndData
								// call, so it matches the array used for the lookup.
								BluedPreferences.setWEIGHTCHOICE_LBS("0-"
										+ (CommonMethod
												.getWeightEndData(mContext).length - 1));
							} else {
								BluedPreferences
										.setWEIGHTCHOICE("0-"
												+ (mContext.getResources()
														.getStringArray(
																R.array.weight_key_more).length - 1));
							}
						}
						String startTmp = start + "";
						String endTmp = end + "";
						if (startTmp.equals(mContext.getResources().getString(
								R.string.unlimited))
								&& endTmp.equals(mContext.getResources()
										.getString(R.string.unlimited))) {

							mWeight = "";
						} else if (startTmp.equals(mContext.getResources()
								.getString(R.string.unlimited))) {
							startTmp = 0 + "";
							if (isLBS_IN) {
								endTmp = CommonMethod.getWeightKG(endTmp) + "";
							}
							mWeight = startTmp + "-" + endTmp;
						} else if (endTmp.equals(mContext.getResources()
								.getString(R.string.unlimited))) {
							// 1000 stands for an open upper weight bound.
							endTmp = 1000 + "";
							if (isLBS_IN) {
								startTmp = CommonMethod.getWeightKG(start)
										+ "";
							}
							mWeight = startTmp + "-" + endTmp;
						} else if (startTmp.equals(endTmp)) {
							if (isLBS_IN) {
								startTmp = CommonMethod.getWeightKG(start)
										+ "";
								endTmp = CommonMethod.getWeightKG(end) + "";
							}
							mWeight = startTmp + "-" + endTmp;
						} else {
							if (isLBS_IN) {
								startTmp = CommonMethod.getWeightKG(start)
										+ "";
								endTmp = CommonMethod.getWeightKG(end) + "";
							}
							mWeight = startTmp + "-" + endTmp;
						}
					} else {
						mWeight = "";
					}
				} else {
					mWeight = "";
				}
				// race: saved values are shifted down by one
				if (!TextUtils.isEmpty(BluedPreferences.getRACECHOICE())) {
					mRace = BluedPreferences.getRACECHOICE();
					if ("-1".equals(mRace)) {
						mRace = "";
					} else {
						StringBuffer result = new StringBuffer();
						String[] str = mRace.split(",");
						for (int i = 0; i < str.length; i++) {
							int tmp = Integer.valueOf(str[i]);
							result.append((tmp - 1) + ",");
						}
						mRace = result.toString();
					}
				} else {
					mRace = "";
				}
				// has avatar
				if (BluedPreferences.getAVATARCHOICE()) {
					mHasAvatar = "1";
				} else {
					mHasAvatar = "";
				}
				// online
				if (BluedPreferences.getONLINECHOICE()) {
					mOnline = "1";
				} else {
					mOnline = "";
				}
				// verified
				if (BluedPreferences.getVERIFYCHOICE()) {
					mVerified = "1";
				} else {
					mVerified = "";
				}
				
				// Tag and relation choices are passed through as saved, with no validation.
				mTagsId = BluedPreferences.getTAGCHOICE();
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
				mTagsId = "";
				mMate = "";
			}
		}catch (Exception e){

		}
	}
	
	/**
	 * Child 0 of the flipper is the grid and child 1 is the list, matching the mShowModel values.
	 */
	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		
		// View Flipper
		mViewFlipper = (ViewFlipper) mRootView.findViewById(R.id.viewFlipper);
		mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_in));
		mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_out));
		
		//init Progress
		mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
		
		// An empty preference means grid; any stored integer other than 0 means list. A value that
		// is not a number throws NumberFormatException here.
		String isShowModel = BluedPreferences.getListModel();

		if (!TextUtils.isEmpty(isShowModel)) {
			if (Integer.parseInt(isShowModel) == 0) {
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
		// Undoes the registrations made in onCreateView and setUserVisibleHint so the notifiers
		// stop calling a destroyed fragment.
		SetModelObserver.getInstance().unRegistorObserver(this);
		HomeTabRefresh.unregisterTabRefresh("find", this, this);
		FriendsDataRefreshObserver.getInstance().unRegistorObserver(this);
		super.onDestroy();
	}
	
	
	/**
	 * 返回时的滑动位置，使用scroll事件记录
	 */
	private void initGirdView() {
		mGirdViewWrapper = (RenrenPullToRefreshListView) mRootView
				.findViewById(R.id.gird_view);

		mGirdViewWrapper.setRefreshEnabled(true);
		mGirdView = mGirdViewWrapper.getRefreshableView();
		mGirdView.setClipToPadding(false);
		mGirdView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mGirdView.setHeaderDividersEnabled(false);
		mGirdView.setDividerHeight(0);

		// The grid is built from list rows, and this manager lays out several users per row.
		mFriendsGirdManager = new FriendGrid4DataManager(mContext,
				"hot", mGirdView);
		mFriendsGirdManager.setFromMap(3);
		if (mShowModel == 0) {
			// Only the visible mode shows cached data. The 500 ms delay lets layout finish, then
			// the cached page 1 from a previous run is displayed while the wrapper shows it is
			// refreshing.
			mGirdViewWrapper.postDelayed(new Runnable() {
				public void run() {
					mGirdViewWrapper.setRefreshing();
					mProgressBar.setVisibility(View.GONE);

					String content = FileCache.getContent("rank_data");
					if(!TextUtils.isEmpty(content)){
						Gson gson = new Gson();

						try {
							// The cache holds the raw text saved by dataCallBack; a parse failure
							// is only logged, and the view stays empty until the network answers.
							BluedEntityA<UserFindResult> obj = gson.fromJson(content, new TypeToken<BluedEntityA<UserFindResult>>() {
							}.getType());
							if (obj != null && obj.data != null && obj.data.size() > 0) {
								for (int i = 0; i < obj.data.size(); i++) {
									UserBasicModel entity = obj.data.get(i);
									// Timestamps and distances are reformatted for display, the
									// same way dataCallBack formats fresh data.
									entity.last_operate = CommonMethod.getNowStrForFeeds(mContext, CommonMethod.toDateLong(entity.last_operate));
									entity.distance = CommonMethod.getDistanceString(
											entity.distance, BlueAppLocal
													.getDefault(), false);
								}
								mFriendsGirdManager.setItems(obj.data);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}, 500);
		}

		mGirdViewWrapper.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				DataCollectManager.getInstance().insertBehData(
						"PHD",
						System.currentTimeMillis(), null);
				// A pull-down always restarts at page 1. If a load-more is pending,
				// requestForContent defers the refresh instead.
				mPage = 1;
				requestForContent(false);
			}

			@Override
			public void onMore() {
				DataCollectManager.getInstance().insertBehData(
						"PHU",
						System.currentTimeMillis(), null);
				// Advances the page before requesting. dataCallBack steps it back if the page
				// comes back empty or fails.
				mPage++;
				requestForContent(false);
			}
		});

		mGirdViewWrapper.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Recording only when scrolling stops avoids updating on every scroll frame. A top
				// of -35 means the first row is scrolled 35 px off screen.
				if (scrollState == SCROLL_STATE_IDLE) {
					mPosition = mGirdView.getFirstVisiblePosition();
					View v =  mGirdView.getChildAt(0);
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
		// mGirdView is null until loadRootView has run.
		if(mGirdView != null) {
			mGirdView.setSelectionFromTop(mPosition, lvChildTop);
		}
		super.onResume();
	}
	
	/**
	 * Mirrors initGirdView for the list mode, sharing the same paging fields and callback.
	 */
	private void initListView() {
		mListViewWrapper = (RenrenPullToRefreshListView) mRootView
				.findViewById(R.id.list_view);

		mListViewWrapper.setRefreshEnabled(true);
		mListView = mListViewWrapper.getRefreshableView();
		mListView.setClipToPadding(false);
		mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mListView.setHeaderDividersEnabled(false);
		mListView.setDividerHeight(0);

		mFriendsListManager = new FriendListDataManager(mContext,
				"hot", mListView);
		mFriendsListManager.setFromMap(3);
		// Cached data is shown here only when list mode is active; otherwise initGirdView does it.
		if (mShowModel == 1) {
			mListViewWrapper.postDelayed(new Runnable() {
				public void run() {
					mListViewWrapper.setRefreshing();
					mProgressBar.setVisibility(View.GONE);

					String content = FileCache.getContent("rank_data");
					if(!TextUtils.isEmpty(content)){
						Gson gson = new Gson();
						try {
							BluedEntityA<UserFindResult> obj = gson.fromJson(content, new TypeToken<BluedEntityA<UserFindResult>>() {
							}.getType());
							if (obj != null && obj.data != null && obj.data.size() > 0) {
								for (int i = 0; i < obj.data.size(); i++) {
									UserBasicModel entity = obj.data.get(i);
									entity.last_operate = CommonMethod.getNowStrForFeeds(mContext, CommonMethod.toDateLong(entity.last_operate));
									entity.distance = CommonMethod.getDistanceString(
											entity.distance, BlueAppLocal
													.getDefault(), false);
								}
								mFriendsListManager.setItems(obj.data);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}, 500);
		}

		// Uses the same page handling as the grid, so a gesture in either view drives one shared
		// page counter.
		mListViewWrapper.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				DataCollectManager.getInstance().insertBehData(
						"PHD",
						System.currentTimeMillis(), null);
				mPage = 1;
				requestForContent(false);
			}

			@Override
			public void onMore() {
				DataCollectManager.getInstance().insertBehData(
						"PHU",
						System.currentTimeMillis(), null);
				mPage++;
				requestForContent(false);
			}
		});

	}

	/**
	 * 请求普通网络数据
	 */
	public void requestForContent(boolean force) {
		// Filters are re-read on every call, so a changed preference applies to the next page as
		// well.
		initParam();
		if (force)
			mPage = 1;
		// Page 1 resets isHashData, so a refresh can load again after an earlier short page.
		if (mPage == 1)
			isHashData = true;
		// Stops both wrappers' indicators, because whichever view sent the request is waiting for
		// them.
		if (!isHashData) {
			AppMethods.showToast(mContext.getResources().getString(
					R.string.common_nomore_data));
			mGirdViewWrapper.onRefreshComplete();
			mListViewWrapper.onRefreshComplete();
			return;
		}
		// For page 3 with 60 per page, start is 60 * 2 = 120.
		int start = 0;
		if (mPageSize != 0)
			start = mPageSize * (mPage - 1);
		FilterEntity filterParamModel = new FilterEntity();
		filterParamModel.sort_by = mSwitchType;
		filterParamModel.longitude = BluedPreferences.getLONGITUDE();
		filterParamModel.latitude = BluedPreferences.getLATITUDE();
		
		filterParamModel.role = mRole;
		filterParamModel.ethnicity = mRace;
		filterParamModel.age = mAge;
		filterParamModel.height = mHeight;
		filterParamModel.weight = mWeight;
		filterParamModel.has_avatar = mHasAvatar;
		filterParamModel.online = mOnline;
		filterParamModel.verified= mVerified;
		filterParamModel.tagsid = mTagsId;
		filterParamModel.mate = mMate;
		filterParamModel.nickName = "";
		
		filterParamModel.limit = ""+mPageSize;
		filterParamModel.start = ""+start;
		// The grid's column count is sent so the server can size pages to full rows.
		int col = FriendGrid4DataManager.getCountPerRow(mContext);
		filterParamModel.column = col;
		
		String fns = FeedMethods.getSavedFilteredClosedAD(mContext, 1);
		if (mPage == 1) {
			// Example: page 3 is pending and the user pulls down. mPage goes back to 3, so page
			// 3's response is still appended; onUIFinish then requests page 1.
			if (mLoadingMorePage > 0) {
				// The refresh is sent after the pending load-more finishes, so that response is
				// still read with the page it asked for.
				mPage = mLoadingMorePage;
				isRefreshWaiting = true;
				return;
			}
			CommonHttpUtils
					.findUserList(getActivity(), dataCallBack, filterParamModel,fns,fragmentActive);

		} else {
			// Later pages continue from the cursor returned with the previous response.
			filterParamModel.next_min_dist = next_min_dist;
			filterParamModel.next_skip_uid = next_skip_uid;
			// Remembered until onUIFinish so that a refresh arriving meanwhile can wait for it.
			mLoadingMorePage = mPage;
			CommonHttpUtils
					.findUserList(getActivity(), dataCallBack, filterParamModel,fns,fragmentActive);

		}

	}
	
	/**
	 * Shared by both views and every page. The branches read mPage at the time the response
	 * arrives to choose between replacing and appending.
	 */
	BluedUIHttpResponse<BluedEntity<UserFindResult, BluedMyExtra>> dataCallBack = new BluedUIHttpResponse<BluedEntity<UserFindResult, BluedMyExtra>>(
			new TypeToken<BluedEntity<UserFindResult, BluedMyExtra>>() {
			}.getType()) {

		@Override
		protected BluedEntity<UserFindResult, BluedMyExtra> parseData(String result) {

			// Kept as raw text because the cache stores the unparsed response.
			content = result;

			return super.parseData(result);
		}


		@Override
		public void onUIUpdate(BluedEntity<UserFindResult, BluedMyExtra> entity) {
			try {
				if (entity.data != null && entity.data.size() > 0) {
					for (int i = 0; i < entity.data.size(); i++) {
						UserBasicModel tmp = entity.data.get(i);
						tmp.last_operate = CommonMethod.getNowStrForFeeds(mContext, CommonMethod.toDateLong(tmp.last_operate));
						tmp.distance = CommonMethod.getDistanceString(tmp.distance,
								BlueAppLocal.getDefault(), false);
					}
					// A full page (60 or more) keeps auto load-more on; 45 items, for example,
					// hides it and sets isHashData to false.
					if (entity.data.size() >= mPageSize) {
						isHashData = true;
						mGirdViewWrapper.showAutoLoadMore();
						mListViewWrapper.showAutoLoadMore();
					} else {
						mGirdViewWrapper.hideAutoLoadMore();
						mListViewWrapper.hideAutoLoadMore();
						isHashData = false;
					}

					// Only page 1 replaces the items and refreshes the cache; later pages are
					// appended to both managers so the two views stay identical.
					if (mPage == 1) {
						FileCache.saveContent("rank_data", content);
						mFriendsGirdManager.setItems(entity.data);
						mFriendsListManager.setItems(entity.data);
					} else {
						mFriendsGirdManager.addItems(entity.data);
						mFriendsListManager.addItems(entity.data);
					}



					// If extra is missing, the previous cursor is kept for the next page.
					if (entity.extra != null) {
						next_min_dist = entity.extra.getNext_min_dist();
						next_skip_uid = entity.extra.getNext_skip_uid();
					}

				} else {
					// On an empty result a later page steps mPage back so the same page is asked
					// for again; an empty page 1 clears both views. The toast wording depends on
					// whether filters are on.
					if (mPage != 1)
						mPage--;
					else {
						mFriendsGirdManager.setItems(new ArrayList<UserFindResult>());
						mFriendsListManager.setItems(new ArrayList<UserFindResult>());
					}
					if (BluedPreferences.getFILTER()) {
						AppMethods.showToast(mContext.getResources().getString(
								R.string.biao_find_sift_nodata));
					} else {
						AppMethods.showToast(mContext.getResources().getString(
								R.string.common_nomore_data));
					}
				}
			} catch (Exception e) {
				// Any failure while handling the response also steps the page back, so the page is
				// asked for again.
				if (mPage != 1)
					mPage--;
			}
		}

		@Override
		public void onUIFinish() {
			// Cleared before the deferred-refresh check, so the page-1 request sent below is not
			// held back again.
			mLoadingMorePage = 0;
			// Only the load-more indicators are closed here; the refresh indicator stays until the
			// deferred page-1 request finishes.
			if (isRefreshWaiting) {
				isRefreshWaiting = false;
				mGirdViewWrapper.onLoadMoreComplete();
				mListViewWrapper.onLoadMoreComplete();
				mPage = 1;
				requestForContent(false);
				return;
			}
			// Both wrappers are closed each time because only one of them started the request, and
			// the code does not track which.
			mGirdViewWrapper.onRefreshComplete();
			mGirdViewWrapper.onLoadMoreComplete();
			mListViewWrapper.onRefreshComplete();
			mListViewWrapper.onLoadMoreComplete();
		}

	};
	
	/**
	 * Only the visible view is put into the refreshing state; the null checks cover calls that
	 * arrive before loadRootView.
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
	
	// for UI interface
		public void setDataRefresh() {
			// isInitData comes from the base class; until it is set, refresh notifications are
			// ignored.
			if (isInitData) {
				initParam();
				refreshListView();
			}
		}

		@Override
		public void notifyModel(int SetModel) {
			if (isInitData) {
				// The flipper advances only when the model actually changes, so repeated
				// notifications with the same value do not flip it back.
				if (SetModel != mShowModel) {
					if (mViewFlipper != null) {
						mViewFlipper.showNext();
					}
				}
				mShowModel = SetModel;
			}
		}

		@Override
		public void onTabRefresh(String tabTag) {
			// Tab refreshes for other tags are ignored.
			if ("find".equals(tabTag)){
				setDataRefresh(); 
			}
		}
	
		
		@Override
		public void notifyConfigUpdate() {
			// A configuration change reloads filters and refreshes the visible view.
			setDataRefresh();
		}
		
	
}
