/*
 * Binds a mixed list of find-page rows in a ListView: a pair of nearby groups, an ad banner, a
 * horizontal list of recommended users, or a row of user avatar cells whose size is set by the
 * per-row count given to the constructor. Each NearByWithAds entry's getDataType picks which of
 * four sections in the recycled item view is shown; all four are hidden first on every bind. The
 * adapter registers itself with the FindDataObserver singleton whenever a DataSetObserver is
 * attached. When an ad is closed or recommendations are dismissed, the matching row is dropped
 * from the shared list and the list is redrawn.
 */
package com.rallerel.blued.ui.find.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.utils.BlueAppLocal;
import com.rallerel.blued.R;
import com.rallerel.blued.dataCollect.DataCollectManager;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.feed.model.BluedADExtra;
import com.rallerel.blued.ui.find.model.NearByWithAds;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.find.model.UserFindResult;
import com.rallerel.blued.ui.find.observer.FindDataObserver;
import com.rallerel.blued.ui.group.GroupFragment;
import com.rallerel.blued.ui.group.model.BluedGroupLists;
import com.rallerel.blued.ui.live.adapter.LiveRecommendedUserAdapter;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.rallerel.blued.utils.ImageUtils;
import com.rallerel.blued.utils.LogUtils;
import com.rallerel.blued.utils.StringDealwith;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FriendsGrid4Adapter extends FriendsBaseAdapter implements FindDataObserver.IFindDataObserver {
	/**
	 * The count must be 3 or 4, since only those two layouts are inflated in getView and
	 * GRID_VIEW_IDS holds four cell ids. Cell side length is the screen width split evenly across
	 * the row: a 1080px screen with count 4 gives weight 270, and avatar decoding is capped at
	 * 540x540 (half the width).
	 */
	public FriendsGrid4Adapter(Context context, String fromWhere, int count) {
		user_count_per_row = count;
		mContext = context;
		userFrom = fromWhere;
		mInflater = LayoutInflater.from(context);

		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

		loadOptions = new LoadOptions();
		loadOptions.animationForAsync = false;
		loadOptions.imageOnFail = R.drawable.default_square_head;
		loadOptions.defaultImageResId = R.drawable.default_square_head;
		loadOptions.setSize(screenWidth >> 1, screenWidth >> 1);
		weight = screenWidth / user_count_per_row;


		// Group avatars use a separate option set so failed or pending loads fall back to the
		// group placeholder rather than the user one.
		options = new LoadOptions();
		options.imageOnFail = R.drawable.group_default_head;
		options.defaultImageResId = R.drawable.group_default_head;
	}

	private Context mContext;
	private LoadOptions loadOptions;
	private LoadOptions options;
	private LayoutInflater mInflater;
	/** This adapter's own row size, also read by ViewHolder.COUNT when a holder is created. */
	private int user_count_per_row;
	/**
	 * Cell ids in row order; entry j is looked up into ViewHolder.gridViews[j] when a holder is
	 * built.
	 */
	private static final int[] GRID_VIEW_IDS = new int[] { 
			R.id.grid_1,
			R.id.grid_2,
			R.id.grid_3,
			R.id.grid_4};
	private String userFrom = "";
	private List<NearByWithAds> resultDataList = new ArrayList<NearByWithAds>();
	/**
	 * Side length in pixels of one user cell, from the constructor; the cell's inner sizes are all
	 * fractions of it.
	 */
	private int weight;
	/**
	 * Shown in the nearby-group header through the near_group_count format string.
	 */
	private int groupsTotalCount;
	/**
	 * Picks the behavior tag logged when an avatar is tapped; 1, 2 and 3 each have their own tag
	 * and any other value, including the default 0, uses the fallback tag.
	 */
	private int whereFrom;

	public void setFromMap(int whereFrom){
		this.whereFrom = whereFrom;
	}

	public void setGroupsTotalCount(int groupsTotalCount) {
		this.groupsTotalCount = groupsTotalCount;
	}

	/**
	 * Keeps the caller's list object itself, so the row removals done in notifyADClose and
	 * notifyCloseRecommendUser also change the caller's list.
	 */
	public void setResultDataList(List<NearByWithAds> list){
		this.resultDataList = list;
	}

	@Override
	public int getCount() {
		return resultDataList.size();
	}

	/**
	 * Joins the exclude_id of every ad row (type 2) with commas in list order; for ads with ids
	 * "a" and "b" the result is "a,b", and with no ad rows it is the empty string.
	 */
	public String getADExcludeID() {
		String excluStr = "";
		for (int i = 0; i < resultDataList.size(); i++) {
			if (resultDataList.get(i).getDataType() == 2) {
				excluStr += StringDealwith.isEmpty(excluStr) ? resultDataList.get(i).ad.exclude_id : ("," + resultDataList.get(i).ad.exclude_id);
			}
		}

		return excluStr;
	}

	/**
	 * Returns the position boxed as an Integer, not the row data; callers needing the data read
	 * resultDataList.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			if(user_count_per_row == 4){
				convertView = mInflater.inflate(R.layout.fragment_friends_grid4_item, null);
			}else if(user_count_per_row == 3){
				convertView = mInflater.inflate(R.layout.fragment_friends_grid3_item, null);
			}
			// Every section of every row type is looked up once here, so a recycled view can show
			// any type later without another inflate.
			holder.neargroupLiner = convertView.findViewById(R.id.layout_near_group);

			holder.layout_near_group1 = (LinearLayout)convertView.findViewById(R.id.layout_near_group1);
			holder.layout_near_group2 = (LinearLayout)convertView.findViewById(R.id.layout_near_group2);

			holder.tv_group_count       = (TextView)convertView.findViewById(R.id.tv_group_count);

			holder.iv_group_profile_pic1  = (RoundedImageView)convertView.findViewById(R.id.iv_group_profile_photo1);
			holder.tv_group_name1     = (TextView)convertView.findViewById(R.id.tv_group_name_info1);
			holder.tv_groupSize1        = (TextView)convertView.findViewById(R.id.tv_groupSize1);
			holder.tv_group_distance1   = (TextView)convertView.findViewById(R.id.tv_group_distance1);
			holder.iv_verify_icon1        = (ImageView)convertView.findViewById(R.id.iv_verify_icon1);

			holder.iv_group_profile_pic2     = (RoundedImageView)convertView.findViewById(R.id.iv_group_profile_photo2);
			holder.tv_group_name2     = (TextView)convertView.findViewById(R.id.tv_group_name_info2);
			holder.tv_groupSize2        = (TextView)convertView.findViewById(R.id.tv_groupSize2);
			holder.tv_group_distance2   = (TextView)convertView.findViewById(R.id.tv_group_distance2);
			holder.iv_verify_icon2        = (ImageView)convertView.findViewById(R.id.iv_verify_icon2);

			holder.flAd = convertView.findViewById(R.id.fl_ad);
			holder.imgAd = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.img_ad);
			holder.imgAdClose = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.img_ad_close);
			holder.imgAdIcon = (ImageView) convertView.findViewById(R.id.img_ad_icon);
			holder.friendLiner = convertView.findViewById(R.id.layout_friend);
			
			holder.view_recommend = convertView.findViewById(R.id.view_recommend);
			holder.tv_recommend_tip = (TextView)convertView.findViewById(R.id.tv_recommend_tip);
			holder.live_recommend_hListView = (RecyclerView) convertView.findViewById(R.id.live_recommend_hListView);

			// holder.COUNT equals the per-row count at the time the holder was created, so only
			// that many cell views are looked up.
			for(int j=0;j<holder.COUNT;j++){
				holder.gridViews[j]= convertView.findViewById(GRID_VIEW_IDS[j]);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final NearByWithAds data = resultDataList.get(i);
		// Recycled views still show whatever section the previous row used, so all are reset to
		// GONE before the current type turns its own section back on.
		holder.friendLiner.setVisibility(View.GONE);
		holder.flAd.setVisibility(View.GONE);
		holder.view_recommend.setVisibility(View.GONE);
		holder.neargroupLiner.setVisibility(View.GONE);
		LogUtils.LogLjx("FriendsGrid4Adapter",""+resultDataList.size());



		if (data.getDataType() == 1) {
			holder.neargroupLiner.setVisibility(View.VISIBLE);
			// The tap opens the group screen with both groups shown in this row, so a type 1 row
			// needs at least two entries in data.groups; the same holds for the binding below,
			// which reads indexes 0 and 1.
			holder.neargroupLiner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putBoolean(GroupFragment.ISNEARBY, true);
					bundle.putSerializable(GroupFragment.NEARBYGROUP1, data.groups.get(0));
					bundle.putSerializable(GroupFragment.NEARBYGROUP2, data.groups.get(1));
					TerminalActivity.showFragment(mContext, GroupFragment.class, bundle);
				}
			});
			String countStr = mContext.getResources().getString(R.string.near_group_count);
			holder.tv_group_count.setText(String.format(countStr, groupsTotalCount));

			holder.neargroupLiner.setVisibility(View.VISIBLE);

			BluedGroupLists findresult = data.groups.get(0);
			holder.iv_group_profile_pic1.loadImage(findresult.getGroups_avatar(), options,null);
			if(!StringDealwith.isEmpty(findresult.getGroups_name())){
				holder.tv_group_name1.setVisibility(View.VISIBLE);
				holder.tv_group_name1.setText(findresult.getGroups_name());
			}else{
				holder.tv_group_name1.setVisibility(View.INVISIBLE);
			}

			// In the Chinese locale a unit suffix is appended to the member count; elsewhere the
			// raw count string is shown. An empty count hides the label but keeps its space.
			if (BlueAppLocal.isZh()) {
				if (!StringDealwith.isEmpty(findresult.getGroups_members_count())) {
					holder.tv_groupSize1.setVisibility(View.VISIBLE);
					holder.tv_groupSize1.setText(findresult.getGroups_members_count() + "人");
				}else{
					holder.tv_groupSize1.setVisibility(View.INVISIBLE);
				}
			}else {
				if (!StringDealwith.isEmpty(findresult.getGroups_members_count())) {
					holder.tv_groupSize1.setVisibility(View.VISIBLE);
					holder.tv_groupSize1.setText(findresult.getGroups_members_count());
				}else{
					holder.tv_groupSize1.setVisibility(View.INVISIBLE);
				}
			}

			if(!StringDealwith.isEmpty(findresult.getGroups_distance())){
				holder.tv_group_distance1.setVisibility(View.VISIBLE);
			holder.tv_group_distance1.setText(CommonMethod.getDistanceString(findresult.getGroups_distance(), BlueAppLocal.getDefault(),false));
			}else{
				holder.tv_group_distance1.setVisibility(View.INVISIBLE);
			}
			// Sets the verification badge for the first group; the second group's badge is set the
			// same way below.
			CommonMethod.setVerifyImg(holder.iv_verify_icon1, findresult.getVbadge(), 3);


			findresult = data.groups.get(1);
			holder.iv_group_profile_pic2.loadImage(findresult.getGroups_avatar(), options,null);
			if(!StringDealwith.isEmpty(findresult.getGroups_name())){
				holder.tv_group_name2.setVisibility(View.VISIBLE);
				holder.tv_group_name2.setText(findresult.getGroups_name());
			}else{
				holder.tv_group_name2.setVisibility(View.INVISIBLE);
			}

			if (BlueAppLocal.isZh()) {
				if (!StringDealwith.isEmpty(findresult.getGroups_members_count())) {
					holder.tv_groupSize2.setVisibility(View.VISIBLE);
					holder.tv_groupSize2.setText(findresult.getGroups_members_count() + "人");
				}else{
					holder.tv_groupSize2.setVisibility(View.INVISIBLE);
				}
			}else {
				if (!StringDealwith.isEmpty(findresult.getGroups_members_count())) {
					holder.tv_groupSize2.setVisibility(View.VISIBLE);
					holder.tv_groupSize2.setText(findresult.getGroups_members_count());
				}else{
					holder.tv_groupSize2.setVisibility(View.INVISIBLE);
				}
			}

			if(!StringDealwith.isEmpty(findresult.getGroups_distance())){
				holder.tv_group_distance2.setVisibility(View.VISIBLE);
			holder.tv_group_distance2.setText(CommonMethod.getDistanceString(findresult.getGroups_distance(), BlueAppLocal.getDefault(),false));
			}else{
				holder.tv_group_distance2.setVisibility(View.INVISIBLE);
			}

			CommonMethod.setVerifyImg(holder.iv_verify_icon2, findresult.getVbadge(),3);


		}else{
			// Reads the same entry as data; the branches below test both names for the row type.
			final NearByWithAds dataWithAd = resultDataList.get(i);
			if (dataWithAd.getDataType() == 2) {
				holder.flAd.setVisibility(View.VISIBLE);
				if (dataWithAd.ad.is_show_adm_icon == 1) {
					holder.imgAdIcon.setVisibility(View.VISIBLE);
				} else {
					holder.imgAdIcon.setVisibility(View.GONE);
				}

				// Impression URLs are posted once per ad object: the isShowUrlVisited flag stops
				// repeat posts when the row is rebound while scrolling.
				if (!dataWithAd.ad.isShowUrlVisited && null != dataWithAd.ad.show_url && dataWithAd.ad.show_url.length > 0) {
					for (int pos = 0; pos < dataWithAd.ad.show_url.length; pos++) {
						CommonHttpUtils.postSplashUrl(dataWithAd.ad.show_url[pos]);
					}
					dataWithAd.ad.isShowUrlVisited = true;
				}

				holder.imgAd.loadImage(dataWithAd.ad.ads_pics);
				// A tap posts each click-tracking URL, then opens the ad's target URL in the
				// in-app web view.
				holder.imgAd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dataWithAd.ad != null) {
							if (null != dataWithAd.ad.click_url && dataWithAd.ad.click_url.length > 0) {
								for (int pos = 0; pos < dataWithAd.ad.click_url.length; pos++) {
									CommonHttpUtils.postSplashUrl(dataWithAd.ad.click_url[pos]);
								}
							}
						}

						if (dataWithAd.ad != null) {
							WebViewShowInfoFragment.show(mContext, dataWithAd.ad.target_url, 9);
						}

					}
				});

				// Ads with can_close == 1 get a close button; others hide it so a recycled button
				// from an earlier ad doesn't stay visible.
				if (dataWithAd.ad.can_close == 1) {
					holder.imgAdClose.setVisibility(View.VISIBLE);
					holder.imgAdClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dataWithAd.ad != null && null != dataWithAd.ad.hidden_url && dataWithAd.ad.hidden_url.length > 0) {
								for (int pos = 0; pos < dataWithAd.ad.hidden_url.length; pos++) {
									CommonHttpUtils.postSplashUrl(dataWithAd.ad.hidden_url[pos]);
								}
							}
							BluedADExtra adExtra = new BluedADExtra();
							adExtra.ads_id = dataWithAd.ad.ads_id;
							adExtra.close_time = dataWithAd.ad.close_time;
							adExtra.local_closed_time = System.currentTimeMillis();
							BluedPreferences.addCLOSED_USER_AD(adExtra);

							FindDataObserver.getInstance().notifyADCloseObserver(dataWithAd.ad.ads_id + "");
						}
					});
				} else {
					holder.imgAdClose.setVisibility(View.GONE);
				}
			} else if(data.getDataType() == 3){
				// A new LiveRecommendedUserAdapter with a horizontal layout manager is attached on
				// every bind, so the inner list always reflects this row's users.
				holder.view_recommend.setVisibility(View.VISIBLE);
				TextView tvTips = (TextView)holder.view_recommend.findViewById(R.id.tv_recommend_tip);
				if(!StringDealwith.isEmpty(data.tips)){
					tvTips.setText(data.tips);
				}

				LiveRecommendedUserAdapter recommendedAdapter = new LiveRecommendedUserAdapter(mContext,holder.live_recommend_hListView, 2);
				recommendedAdapter.setFeedItems(data.users);
				LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
				mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
				holder.live_recommend_hListView.setLayoutManager(mLinearLayoutManager);
				holder.live_recommend_hListView.setHasFixedSize(true);
				holder.live_recommend_hListView.setAdapter(recommendedAdapter);

				recommendedAdapter.notifyDataSetChanged();

			}
			
			else{
				holder.friendLiner.setVisibility(View.VISIBLE);
				// Loops over the configured row size, not over data.users, so each cell is either
				// filled or hidden.
				for(int j=0; j<user_count_per_row;j++){

					// Cells past the end of data.users are hidden, so a short last row shows only
					// as many cells as it has users.
					holder.gridViews[j].setVisibility(null != data.users && j < data.users.size() ? View.VISIBLE : View.INVISIBLE);
					if(null != data.users && j < data.users.size()){

						final TextView distanceView = (TextView) holder.gridViews[j].findViewById(R.id.distance_view);
						final ImageView onlineView = (ImageView) holder.gridViews[j].findViewById(R.id.online_view);
						final ImageView roleView = (ImageView) holder.gridViews[j].findViewById(R.id.role_view);
						final AutoAttachRecyclingImageView headerView = (AutoAttachRecyclingImageView) holder.gridViews[j].findViewById(R.id.header_view);
						ImageView img_verify = (ImageView) holder.gridViews[j].findViewById(R.id.img_verify);
						ImageView img_recommend = (ImageView) holder.gridViews[j].findViewById(R.id.img_recommend);
						ImageView img_living = (ImageView) holder.gridViews[j].findViewById(R.id.img_living);

						LinearLayout layout = (LinearLayout) holder.gridViews[j].findViewById(R.id.layout);
						ImageView llBtm = (ImageView) holder.gridViews[j].findViewById(R.id.img_btm_bg);
						// The cell is made square at weight px, and the bottom shade a third of
						// that: with weight 270 the shade is 90px and the verify and recommend
						// icons are 33px squares (270/8).
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, weight);
						layout.setLayoutParams(lp);
						FrameLayout.LayoutParams btmLp = (FrameLayout.LayoutParams)llBtm.getLayoutParams();
						btmLp.height = weight/3;
						llBtm.setLayoutParams(btmLp);

						LinearLayout.LayoutParams lpVerify = (LinearLayout.LayoutParams)img_verify.getLayoutParams();
						lpVerify.height = weight/8;
						lpVerify.width = lpVerify.height;
						img_verify.setLayoutParams(lpVerify);
						img_recommend.setLayoutParams(lpVerify);

						LinearLayout.LayoutParams imgRoleLp = (LinearLayout.LayoutParams) roleView.getLayoutParams();

						// Measuring with UNSPECIFIED specs and laying the view out at that size
						// makes getWidth and getHeight return its natural size, whose height/width
						// ratio keeps the role icon's proportions when it is scaled.
						roleView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
						roleView.layout(0, 0, roleView.getMeasuredWidth(), roleView.getMeasuredHeight());
						float roleH = roleView.getHeight();
						float roleW = roleView.getWidth();
						float radioRole = roleH/roleW;
						LogUtils.LogLjx("grid4adapter role height/width",radioRole+"");


						// The role icon is a fifth of the cell wide: with weight 270 and a natural
						// size of 40x20 (ratio 0.5) it becomes 54x27.
						imgRoleLp.width = weight/5;
						imgRoleLp.height = (int)(imgRoleLp.width*radioRole);
						roleView.setLayoutParams(imgRoleLp);


						FrameLayout.LayoutParams imgLivingLp = (FrameLayout.LayoutParams)img_living.getLayoutParams();

						// Same natural-size measurement as for the role icon, but the ratio here
						// is width/height because the live badge is scaled by height.
						img_living.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
						img_living.layout(0, 0, img_living.getMeasuredWidth(), img_living.getMeasuredHeight());
						float livingH = img_living.getHeight();
						float livingW = img_living.getWidth();
						float radioLiving = livingW/livingH;

						// With weight 270 the badge is (int)(270/6.5) = 41px tall; a natural size
						// of 60x30 (ratio 2) makes it 82px wide.
						int h = (int)(weight/6.5f);
						imgLivingLp.height = h;
						imgLivingLp.width = (int)(imgLivingLp.height*radioLiving);
						img_living.setLayoutParams(imgLivingLp);


						//当设置4个元素一行的时候
						if(user_count_per_row == 4){
							// In four-per-row mode the cells are narrower, so the online dot is
							// fixed at 12dp with a 3dp left margin and the distance text drops to
							// 10sp.
							FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)onlineView.getLayoutParams();
							flp.width = DensityUtils.dip2px(mContext, 12);
							flp.height = DensityUtils.dip2px(mContext, 12);
							flp.setMargins(DensityUtils.dip2px(mContext, 3), 0, 0, 0);
							onlineView.setLayoutParams(flp);

							distanceView.setTextSize(10);
						}

						distanceView.setVisibility(View.VISIBLE);
						onlineView.setVisibility(View.VISIBLE);
						headerView.setVisibility(View.VISIBLE);
						roleView.setVisibility(View.VISIBLE);

						final UserFindResult mData = data.users.get(j);

						// A recommended user shows the recommend mark in place of the verification
						// badge; the two icons never show together.
						if(mData.is_recommend == 1){
							img_recommend.setVisibility(View.VISIBLE);
							img_verify.setVisibility(View.GONE);
						}else{
							img_recommend.setVisibility(View.GONE);
							img_verify.setVisibility(View.VISIBLE);
							CommonMethod.setVerifyImg(img_verify, mData.vbadge,2);
						}

						// The live badge's background is an AnimationDrawable that is started on
						// bind for users with live > 0.
						if(mData.live > 0){
							img_living.setVisibility(View.VISIBLE);
							AnimationDrawable ad = (AnimationDrawable)img_living.getBackground();
							ad.start();
						}else{
							img_living.setVisibility(View.GONE);
						}

						String url = ImageUtils.getHeaderUrl(0, mData.avatar);
						headerView.loadImage(url,loadOptions,null);

						// Only an online_state of exactly "1" shows the online dot; empty or any
						// other value hides it.
						if(!TextUtils.isEmpty(mData.online_state)){
							if(mData.online_state.equals("1")){
								onlineView.setVisibility(View.VISIBLE);
								onlineView.setImageResource(R.drawable.online_point_with_shadow);
							}else{
								onlineView.setVisibility(View.GONE);
							}
						}else{
							onlineView.setVisibility(View.GONE);
						}

						// Role strings "0", "1" and "0.5" map to their own icons, with separate
						// icon sets for Chinese and other languages; an empty or unrecognized role
						// falls back to role_other.
						if (!TextUtils.isEmpty(mData.role)) {
							String languageStr = BlueAppLocal.getDefault().getLanguage();

							if(!TextUtils.isEmpty(languageStr) && languageStr.toLowerCase().equals("zh")){
								if ("0".equals(mData.role)) {
									roleView.setImageResource(R.drawable.role_0);
								} else if("1".equals(mData.role)){
									roleView.setImageResource(R.drawable.role_1);
								} else if("0.5".equals(mData.role)){
									roleView.setImageResource(R.drawable.role_5);
								} else if("-1".equals(mData.role)){
									roleView.setImageResource(R.drawable.role_other);

								}else {
									roleView.setImageResource(R.drawable.role_other);

								}
							}else{
								if ("0".equals(mData.role)) {
									roleView.setImageResource(R.drawable.role_b);
								} else if ("1".equals(mData.role)) {
									roleView.setImageResource(R.drawable.role_t);
								} else if ("0.5".equals(mData.role)) {
									roleView.setImageResource(R.drawable.role_v);
								}  else {
									roleView.setImageResource(R.drawable.role_other);
								}
							}
						}else{
							roleView.setImageResource(R.drawable.role_other);
						}

						// An empty distance sets empty text so a recycled cell doesn't keep the
						// previous user's distance.
						if(!TextUtils.isEmpty(mData.distance)){
							distanceView.setText(mData.distance);
						}else{
							distanceView.setText("");
						}

						headerView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Logs a behavior record tagged by whereFrom before opening the
								// profile.
								if(whereFrom == 1){
									DataCollectManager.getInstance().insertBehData("UP", System.currentTimeMillis(), "PN");
								}else if(whereFrom == 2){
									DataCollectManager.getInstance().insertBehData("UP", System.currentTimeMillis(), "PR");
								}else if(whereFrom == 3){
									DataCollectManager.getInstance().insertBehData("UP", System.currentTimeMillis(), "PH");
								}else{
									DataCollectManager.getInstance().insertBehData("UP", System.currentTimeMillis(), "MP");
								}

								// Recommended users are opened with "passby_rec" as their source
								// instead of the adapter's userFrom; isLiving is true only when
								// live > 0.
								if(mData.is_recommend == 1){
									junmpToUserinfo(mData, headerView,  "passby_rec", mData.live <= 0 ? false : true);
								}else{
									junmpToUserinfo(mData, headerView,  userFrom, mData.live <= 0 ? false : true);
								}
							}
						});


					}
				}
			}
		}

		return convertView;
	}



	/**
	 * Cached views for one item layout; a single holder covers all four row types because every
	 * section is inflated together.
	 */
	private class ViewHolder{
		/**
		 * Initialized from the outer adapter's row size when the holder is constructed, and sizes
		 * gridViews.
		 */
		public final int COUNT = user_count_per_row;
		public View neargroupLiner=null;
		public View friendLiner=null;
		public View[] gridViews = new View[COUNT];
		public TextView tv_group_count;
		public LinearLayout   layout_near_group1;
		public RoundedImageView iv_group_profile_pic1;
		public TextView tv_group_name1;
		public TextView tv_groupSize1;
		public TextView   tv_group_distance1;
		public ImageView    iv_verify_icon1;

		public LinearLayout   layout_near_group2;
		public RoundedImageView iv_group_profile_pic2;
		public TextView tv_group_name2;
		public TextView tv_groupSize2;
		public TextView   tv_group_distance2;
		public ImageView    iv_verify_icon2;

		public View flAd;
		public AutoAttachRecyclingImageView imgAd;
		public AutoAttachRecyclingImageView imgAdClose;
		public ImageView imgAdIcon;
		
		public View view_recommend;
		public TextView tv_recommend_tip;
		public RecyclerView live_recommend_hListView;
	}

	/**
	 * Opens the user profile with a shared-element transition from the tapped view, passing the
	 * source label and live state through.
	 */
	public void junmpToUserinfo(UserBasicModel mData, View view, String from, boolean isLiving){
		UserInfoFragment.showWithTransition(mContext, mData,  from, isLiving, view);
	}

	/**
	 * Attaching a DataSetObserver also subscribes this adapter to FindDataObserver, so ad-close
	 * and recommend-close events reach it while a list is observing it.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);

		FindDataObserver.getInstance().registorObserver(this);
	}

	/**
	 * Detaching a DataSetObserver also unsubscribes the adapter from FindDataObserver.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);

		FindDataObserver.getInstance().unRegistorObserver(this);
	}

	@Override
	public void notifyADClose(String adIds) {
		if(resultDataList != null && resultDataList.size() > 0){
			for(int i = 0; i < resultDataList.size(); i++){
				if(resultDataList.get(i) != null){
					if(resultDataList.get(i).getDataType() == 2 && resultDataList.get(i).ad != null){
						if(adIds.equals(resultDataList.get(i).ad.ads_id + "")){
							resultDataList.remove(i);
							break;
						}
					}
				}
			}
		}else{
			return;
		}

		notifyDataSetChanged();
	}

	@Override
	public void notifyCloseRecommendUser() {
		if(resultDataList != null && resultDataList.size() > 0){
			for(int i = 0; i < resultDataList.size(); i++){
				if(resultDataList.get(i) != null){
					if(resultDataList.get(i).getDataType() == 3){
						resultDataList.remove(i);
						break;
					}
				}
			}
				
		}else{
			return;
		}

		notifyDataSetChanged();
	}

}
