/*
 * Backs a list view whose rows come from NearByWithAds entries, each drawn as one of four shapes
 * chosen by getDataType: a pair of nearby groups (1), an ad banner (2), a horizontal strip of
 * recommended users (3), or, for any other type, a single user card. getView inflates one shared
 * layout for every row, then hides all four sections and shows only the one the type needs, so a
 * recycled view never keeps another row's section. Ad impressions, clicks and closes post their
 * tracking URLs through CommonHttpUtils. Closing an ad is broadcast through FindDataObserver,
 * which calls back into notifyADClose to drop the row. The adapter subscribes to FindDataObserver
 * when a data set observer registers and unsubscribes when one unregisters.
 */
package com.rallerel.blued.ui.find.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.rallerel.blued.ui.find.model.UserFindResult;
import com.rallerel.blued.ui.find.observer.FindDataObserver;
import com.rallerel.blued.ui.group.GroupFragment;
import com.rallerel.blued.ui.group.model.BluedGroupLists;
import com.rallerel.blued.ui.live.adapter.LiveRecommendedUserAdapter;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.ImageUtils;
import com.rallerel.blued.utils.StringDealwith;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 好友列表Adapter
 */
public class FriendsListAdapter extends BaseAdapter implements FindDataObserver.IFindDataObserver {

    /**
     * Used for inflation, resource lookups, and as the host when opening group, web and profile
     * fragments from click handlers.
     */
    private Context mContext;

    /**
     * setDataList stores the caller's list by reference, not a copy, so the removals in
     * notifyADClose and notifyCloseRecommendUser also change the caller's list.
     */
    private List<NearByWithAds> dataList = new ArrayList<>();

    private LayoutInflater mInflater;
    private HashSet<String> mSet = new HashSet<String>();
    /**
     * Source tag passed to UserInfoFragment when a non-recommended user card is tapped;
     * recommended users use "passby_rec" instead.
     */
    private String userFrom = "";
    /**
     * Screen width in pixels, read once here; halved by a right shift to size avatar loads.
     */
    private int mScreenWidth;
    /**
     * Picks the label for the click event: 1 gives "PN", 2 gives "PR", 3 gives "PH", and any other
     * value, including the default 0, gives "MP".
     */
    private int whereFrom;
    /**
     * Shown in the group row header through the near_group_count format string; it is set from
     * outside and never derived from the list.
     */
    private int mGroupCount;

    /**
     * Caches the inflater and the screen width once so getView does not look them up on every
     * bind.
     */
    public FriendsListAdapter(Context context, String from) {
        mContext = context;
        userFrom = from;
        mInflater = LayoutInflater.from(context);
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Read only inside the user card click handler, so a new value applies to later taps, even on
     * rows already on screen.
     */
    public void setFromMap(int whereFrom) {
        this.whereFrom = whereFrom;
    }

    /**
     * Read during getView, so set it before the list is redrawn for the header to show the new
     * count.
     */
    public void setGroupsTotalCount(int count) {
        this.mGroupCount = count;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do so for the list view to pick up the
     * new rows.
     */
    public void setDataList(List<NearByWithAds> list) {
        dataList = list;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * Returns the boxed position, not the NearByWithAds entry, so callers get an Integer here.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a fresh row: inflate and look up every child once; otherwise
        // reuse the holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // A null parent means the root's layout params are not resolved against the list view.
            convertView = mInflater.inflate(R.layout.fragment_friends_list_item, null);

            holder.neargroupLiner = convertView.findViewById(R.id.layout_near_group);
            holder.layout_near_group1 = (LinearLayout) convertView.findViewById(R.id.layout_near_group1);
            holder.layout_near_group2 = (LinearLayout) convertView.findViewById(R.id.layout_near_group2);
            holder.tv_group_count = (TextView) convertView.findViewById(R.id.tv_group_count);
            holder.iv_group_profile_pic1 = (RoundedImageView) convertView.findViewById(R.id.iv_group_profile_photo1);
            holder.tv_group_name1 = (TextView) convertView.findViewById(R.id.tv_group_name_info1);
            holder.tv_groupSize1 = (TextView) convertView.findViewById(R.id.tv_groupSize1);
            holder.tv_group_distance1 = (TextView) convertView.findViewById(R.id.tv_group_distance1);
            holder.iv_verify_icon1 = (ImageView) convertView.findViewById(R.id.iv_verify_icon1);

            holder.iv_group_profile_pic2 = (RoundedImageView) convertView.findViewById(R.id.iv_group_profile_photo2);
            holder.tv_group_name2 = (TextView) convertView.findViewById(R.id.tv_group_name_info2);
            holder.tv_groupSize2 = (TextView) convertView.findViewById(R.id.tv_groupSize2);
            holder.tv_group_distance2 = (TextView) convertView.findViewById(R.id.tv_group_distance2);
            holder.iv_verify_icon2 = (ImageView) convertView.findViewById(R.id.iv_verify_icon2);

            holder.friendLiner = (LinearLayout) convertView.findViewById(R.id.layout_friend);
            holder.headerView = (RoundedImageView) convertView.findViewById(R.id.header_view);
            holder.roleView = (TextView) convertView.findViewById(R.id.role_view);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_view);
            holder.distanceView = (TextView) convertView.findViewById(R.id.distance_view);
            holder.onlineTimeView = (TextView) convertView.findViewById(R.id.online_time_view);
            holder.ageView = (TextView) convertView.findViewById(R.id.age_view);
            holder.heightView = (TextView) convertView.findViewById(R.id.height_view);
            holder.weightView = (TextView) convertView.findViewById(R.id.weight_view);
            holder.signView = (TextView) convertView.findViewById(R.id.sign_view);
            holder.img_verify = (ImageView) convertView.findViewById(R.id.img_verify);
            holder.img_recommend = (ImageView) convertView.findViewById(R.id.img_recommend);
            holder.img_online = (ImageView) convertView.findViewById(R.id.img_online);
            holder.flAd = (FrameLayout) convertView.findViewById(R.id.fl_ad);
            holder.imgAd = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.img_ad);
            holder.imgAdClose = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.img_ad_close);
            holder.imgBluedMedal = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.img_blued_medal);
            holder.img_living = convertView.findViewById(R.id.img_living);

            holder.view_recommend = convertView.findViewById(R.id.view_recommend);
            holder.tv_recommend_tip = (TextView) convertView.findViewById(R.id.tv_recommend_tip);
            holder.live_recommend_hListView = (RecyclerView) convertView.findViewById(R.id.live_recommend_hListView);

            holder.view_top_line = convertView.findViewById(R.id.view_top_line);
            holder.view_user_btm_line = convertView.findViewById(R.id.view_user_btm_line);

            // Storing the holder in the tag is what lets recycled rows skip all the findViewById
            // calls above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position comes from the list view and stays below getCount, which reads the same list.
        final NearByWithAds data = dataList.get(position);
        // Reset every section, the bottom divider and the row click handler before binding,
        // because convertView may last have shown another row type; a view that last showed a user
        // card would otherwise keep opening that user's profile when tapped.
        holder.view_top_line.setVisibility(View.GONE);

        holder.neargroupLiner.setVisibility(View.GONE);
        holder.flAd.setVisibility(View.GONE);
        holder.friendLiner.setVisibility(View.GONE);
        holder.view_user_btm_line.setVisibility(View.VISIBLE);
        holder.view_recommend.setVisibility(View.GONE);
        convertView.setOnClickListener(null);
        convertView.setClickable(false);
        // Type 1: nearby groups row, showing the first two entries of data.groups.
        if (data.getDataType() == 1) {
            String count = mContext.getResources().getString(R.string.near_group_count);
            holder.tv_group_count.setText(String.format(count, mGroupCount));

            holder.neargroupLiner.setVisibility(View.VISIBLE);
            // The six text views are made visible again because an earlier bind may have set one
            // INVISIBLE for an empty field.
            holder.tv_group_name1.setVisibility(View.VISIBLE);
            holder.tv_groupSize1.setVisibility(View.VISIBLE);
            holder.tv_group_distance1.setVisibility(View.VISIBLE);
            holder.tv_group_name2.setVisibility(View.VISIBLE);
            holder.tv_groupSize2.setVisibility(View.VISIBLE);
            holder.tv_group_distance2.setVisibility(View.VISIBLE);
            // Opens GroupFragment in nearby mode with both groups; like the bindings below, this
            // needs data.groups to hold at least two entries.
            holder.neargroupLiner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(GroupFragment.ISNEARBY, true);
                    bundle.putSerializable(GroupFragment.NEARBYGROUP1, data.groups.get(0));
                    bundle.putSerializable(GroupFragment.NEARBYGROUP2, data.groups.get(1));
                    TerminalActivity.showFragment(mContext, GroupFragment.class, bundle);
                }
            });

            // First group. Empty fields turn their view INVISIBLE rather than GONE, so the layout
            // keeps its spacing.
            BluedGroupLists findresult = data.groups.get(0);
            holder.iv_group_profile_pic1.loadImage(findresult.getGroups_avatar());
            if (!StringDealwith.isEmpty(findresult.getGroups_name())) {
                holder.tv_group_name1.setText(findresult.getGroups_name());
            } else {
                holder.tv_group_name1.setVisibility(View.INVISIBLE);
            }

            // In a Chinese locale the member count gets the "人" suffix, so "25" shows as "25人";
            // otherwise the raw count is shown.
            if (BlueAppLocal.isZh()) {
                if (!StringDealwith.isEmpty(findresult.getGroups_members_count())) {
                    holder.tv_groupSize1.setText(findresult.getGroups_members_count() + "人");
                } else {
                    holder.tv_groupSize1.setVisibility(View.INVISIBLE);
                }
            } else {
                if (!StringDealwith.isEmpty(findresult.getGroups_members_count())) {
                    holder.tv_groupSize1.setText(findresult.getGroups_members_count());
                } else {
                    holder.tv_groupSize1.setVisibility(View.INVISIBLE);
                }
            }

            if (!StringDealwith.isEmpty(findresult.getGroups_distance())) {
                // The raw distance string is formatted by CommonMethod.getDistanceString using the
                // default locale.
                holder.tv_group_distance1.setText(CommonMethod.getDistanceString(findresult.getGroups_distance(), BlueAppLocal.getDefault(), false));
            } else {
                holder.tv_group_distance1.setVisibility(View.INVISIBLE);
            }
            CommonMethod.setVerifyImg(holder.iv_verify_icon1, findresult.getVbadge(), 3);

            // Second group, bound the same way as the first into the second set of views.
            findresult = data.groups.get(1);
            holder.iv_group_profile_pic2.loadImage(findresult.getGroups_avatar());
            if (!StringDealwith.isEmpty(findresult.getGroups_name())) {
                holder.tv_group_name2.setText(findresult.getGroups_name());
            } else {
                holder.tv_group_name2.setVisibility(View.INVISIBLE);
            }
            if (BlueAppLocal.isZh()) {
                if (!StringDealwith.isEmpty(findresult.getGroups_members_count())) {
                    holder.tv_groupSize2.setText(findresult.getGroups_members_count() + "人");
                } else {
                    holder.tv_groupSize2.setVisibility(View.INVISIBLE);
                }
            } else {
                if (!StringDealwith.isEmpty(findresult.getGroups_members_count())) {
                    holder.tv_groupSize2.setText(findresult.getGroups_members_count());
                } else {
                    holder.tv_groupSize2.setVisibility(View.INVISIBLE);
                }
            }
            if (!StringDealwith.isEmpty(findresult.getGroups_distance())) {
                holder.tv_group_distance2.setText(CommonMethod.getDistanceString(findresult.getGroups_distance(), BlueAppLocal.getDefault(), false));
            } else {
                holder.tv_group_distance2.setVisibility(View.INVISIBLE);
            }
            CommonMethod.setVerifyImg(holder.iv_verify_icon2, findresult.getVbadge(), 3);
        } else if (data.getDataType() == 2) {
            // Type 2: ad banner.
            holder.flAd.setVisibility(View.VISIBLE);
            // Impression URLs are posted once per ad object: the flag is kept on the model, so
            // scrolling the same row back into view does not post them again, while a fresh list
            // with new ad objects would.
            if (!data.ad.isShowUrlVisited && data.ad.show_url != null && data.ad.show_url.length > 0) {
                for (int i = 0; i < data.ad.show_url.length; i++) {
                    CommonHttpUtils.postSplashUrl(data.ad.show_url[i]);
                }
                data.ad.isShowUrlVisited = true;
            }
            holder.imgAd.loadImage(data.ad.ads_pics);
            // A tap posts every click URL, then opens target_url in WebViewShowInfoFragment with
            // the argument 9.
            holder.imgAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.ad != null) {
                        if (data.ad.click_url != null && data.ad.click_url.length > 0) {
                            for (int i = 0; i < data.ad.click_url.length; i++) {
                                CommonHttpUtils.postSplashUrl(data.ad.click_url[i]);
                            }
                        }
                        WebViewShowInfoFragment.show(mContext, data.ad.target_url, 9);
                    }
                }
            });
            // The close button appears only when can_close is exactly 1; any other value hides it.
            if (data.ad.can_close == 1) {
                holder.imgAdClose.setVisibility(View.VISIBLE);
                holder.imgAdClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole close path runs only when hidden_url is non-empty; with no
                        // hidden URLs, tapping close posts nothing, stores nothing and leaves the
                        // row in place.
                        if (data.ad != null && data.ad.hidden_url != null && data.ad.hidden_url.length > 0) {
                            for (int i = 0; i < data.ad.hidden_url.length; i++) {
                                CommonHttpUtils.postSplashUrl(data.ad.hidden_url[i]);
                            }
                            BluedADExtra adData = data.ad;
                            // The close time is stamped on the ad before it is persisted through
                            // BluedPreferences.addCLOSED_USER_AD.
                            adData.local_closed_time = System.currentTimeMillis();
                            BluedPreferences.addCLOSED_USER_AD(adData);
                            // The ad id is sent as a string; notifyADClose in each subscribed
                            // adapter compares it with "" + ads_id to find the row.
                            FindDataObserver.getInstance().notifyADCloseObserver("" + data.ad.ads_id);
                        }
                    }
                });
            } else {
                holder.imgAdClose.setVisibility(View.GONE);
            }

        } else if (data.getDataType() == 3) {
            // Type 3: recommended users strip; the bottom divider is hidden for this row only, and
            // the other branches leave it visible.
            holder.view_user_btm_line.setVisibility(View.GONE);
            holder.view_recommend.setVisibility(View.VISIBLE);
            if (!StringDealwith.isEmpty(data.tips)) {
                // The tip text is set only when tips is non-empty.
                TextView tv_recommend_tip = (TextView) holder.view_recommend.findViewById(R.id.tv_recommend_tip);
                tv_recommend_tip.setText(data.tips);
            }
            // A new adapter and layout manager are built on every bind, replacing whatever the
            // recycled RecyclerView held, so it always shows this row's users.
            LiveRecommendedUserAdapter recommendAdapter = new LiveRecommendedUserAdapter(mContext, holder.live_recommend_hListView, 2);
            recommendAdapter.setFeedItems(data.users);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.live_recommend_hListView.setLayoutManager(layoutManager);
            holder.live_recommend_hListView.setHasFixedSize(true);
            holder.live_recommend_hListView.setAdapter(recommendAdapter);
            recommendAdapter.notifyDataSetChanged();
        } else {
            // Any type other than 1, 2 or 3 is drawn as a user card.
            holder.friendLiner.setVisibility(View.VISIBLE);

            // Only the first user is shown, so users must hold at least one entry for this row.
            final UserFindResult mData = data.users.get(0);
            // A recommended user shows the recommend icon in place of the verify badge; INVISIBLE
            // keeps the badge's space in the layout.
            if (mData.is_recommend == 1) {
                holder.img_recommend.setVisibility(View.VISIBLE);
                holder.img_verify.setVisibility(View.INVISIBLE);
            } else {
                holder.img_recommend.setVisibility(View.INVISIBLE);
                holder.img_verify.setVisibility(View.VISIBLE);
                CommonMethod.setVerifyImg(holder.img_verify, mData.vbadge, 3);
            }
            // The same live > 0 test is passed to the profile screen when the card is tapped.
            if (mData.live > 0) {
                holder.img_living.setVisibility(View.VISIBLE);
            } else {
                holder.img_living.setVisibility(View.GONE);
            }


            // Avatars load at half the screen width square, so a 1080 pixel screen requests 540 by
            // 540, with a round placeholder as default and on failure; an empty avatar sets the
            // placeholder directly.
            if (!TextUtils.isEmpty(mData.avatar)) {
                LoadOptions options = new LoadOptions();
                options.imageOnFail = R.drawable.user_bg_round;
                options.defaultImageResId = R.drawable.user_bg_round;
                options.setSize((mScreenWidth >> 1), (mScreenWidth >> 1));
                holder.headerView.loadImage(ImageUtils.getHeaderUrl(0, mData.avatar), options, null);
            } else {
                holder.headerView.setImageResource(R.drawable.user_bg_round);
            }

            // Final copy so the click listener can hand headerView to the profile screen as its
            // transition view.
            final ViewHolder holder1 = holder;

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Logs a behaviour event with the current time, labelled by whereFrom, before
                    // opening the profile.
                    if (whereFrom == 1) {
                        DataCollectManager.getInstance().insertBehData("UP", System.currentTimeMillis(), "PN");
                    } else if (whereFrom == 2) {
                        DataCollectManager.getInstance().insertBehData("UP", System.currentTimeMillis(), "PR");
                    } else if (whereFrom == 3) {
                        DataCollectManager.getInstance().insertBehData("UP", System.currentTimeMillis(), "PH");
                    } else {
                        DataCollectManager.getInstance().insertBehData("UP", System.currentTimeMillis(), "MP");
                    }


                    // Recommended users open with the fixed "passby_rec" source; all others use
                    // userFrom from the constructor.
                    if (mData.is_recommend == 1) {
                        UserInfoFragment.showWithTransition(mContext, mData, "passby_rec", mData.live > 0, holder1.headerView);
                    } else {
                        UserInfoFragment.showWithTransition(mContext, mData, userFrom, mData.live > 0, holder1.headerView);
                    }
                }
            });

            // Role mapping: "0" gives role_0, "1" gives role_1, "0.5" gives role_5, and "-1", any
            // other value or an empty role give role_other.
            if (!TextUtils.isEmpty(mData.role)) {
                if ("0".equals(mData.role)) {
                    holder.roleView.setText(mContext.getString(R.string.role_0));
                } else if ("1".equals(mData.role)) {
                    holder.roleView.setText(mContext.getString(R.string.role_1));
                } else if ("0.5".equals(mData.role)) {
                    holder.roleView.setText(mContext.getString(R.string.role_5));
                } else if ("-1".equals(mData.role)) {
                    holder.roleView.setText(mContext.getString(R.string.role_other));
                } else {
                    holder.roleView.setText(mContext.getString(R.string.role_other));
                }
            } else {
                holder.roleView.setText(mContext.getString(R.string.role_other));
            }

            // The medal shows only when its image URL is non-empty, with a default medal drawable
            // set in the load options; otherwise it is GONE.
            if (!StringDealwith.isEmpty(mData.blued_pic)) {
                LoadOptions op = new LoadOptions();
                op.defaultImageResId = R.drawable.blued_medal_default;
                holder.imgBluedMedal.setVisibility(View.VISIBLE);
                holder.imgBluedMedal.loadImage(mData.blued_pic, op, null);
            } else {
                holder.imgBluedMedal.setVisibility(View.GONE);
            }

            // Empty fields set "" rather than leaving the view alone, which clears text left by
            // the row this view last showed.
            if (!TextUtils.isEmpty(mData.distance)) {
                holder.distanceView.setText(mData.distance);
            } else {
                holder.distanceView.setText("");
            }
            // A note takes precedence over the name, and the name is used only when the note is
            // empty.
            if (!TextUtils.isEmpty(mData.note)) {
                holder.nameView.setText(mData.note);
            } else if (!TextUtils.isEmpty(mData.name)) {
                holder.nameView.setText(mData.name);
            } else {
                holder.nameView.setText("");
            }
            // The online icon shows only when online_state is exactly "1"; empty or any other
            // value hides it.
            if (!TextUtils.isEmpty(mData.online_state)) {
                if (mData.online_state.equals("1")) {
                    holder.img_online.setVisibility(View.VISIBLE);
                } else {
                    holder.img_online.setVisibility(View.GONE);
                }

            } else {
                holder.img_online.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(mData.last_operate)) {
                holder.onlineTimeView.setText(mData.last_operate);
            } else {
                holder.onlineTimeView.setText("");
            }
            if (!TextUtils.isEmpty(mData.age)) {
                // The age unit string is appended to the raw age, for example "25" plus age_unit.
                holder.ageView.setText(mData.age + mContext.getResources().getString(R.string.age_unit));
            } else {
                holder.ageView.setText("");
            }
            if (!TextUtils.isEmpty(mData.height)) {
                holder.heightView.setText(mData.height);
            } else {
                holder.heightView.setText("");
            }
            if (!TextUtils.isEmpty(mData.weight)) {
                holder.weightView.setText(mData.weight);
            } else {
                holder.weightView.setText("");
            }
            // 个性签名字段
            if (TextUtils.isEmpty(mData.description)) {
                holder.signView.setText(mContext.getResources().getString(R.string.user_no_description));
            } else {
                holder.signView.setText(mData.description);
            }

            // Kept visible because the text above is always filled, with a fallback string when
            // the description is empty.
            holder.signView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Cached child views of one inflated row. It holds views for all four sections because a
     * recycled row can be rebound as any type.
     */
    private class ViewHolder {
        public RoundedImageView headerView;

        public View neargroupLiner = null;
        public LinearLayout friendLiner = null;
        public TextView nameView;

        public ImageView img_verify;
        public TextView roleView;
        public ImageView img_recommend;
        public TextView distanceView;
        public TextView onlineTimeView;
        public TextView ageView;
        public TextView heightView;
        public TextView weightView;
        public TextView signView;
        public ImageView img_online;

        public FrameLayout flAd;
        public AutoAttachRecyclingImageView imgAd;
        public AutoAttachRecyclingImageView imgAdClose;
        public AutoAttachRecyclingImageView imgBluedMedal;

        public View img_living;

        public View view_recommend;
        public TextView tv_recommend_tip;
        public RecyclerView live_recommend_hListView;

        public LinearLayout layout_near_group1;
        public LinearLayout layout_near_group2;
        public TextView tv_group_count;

        public RoundedImageView iv_group_profile_pic1;
        public TextView tv_group_name1;
        public TextView tv_groupSize1;
        public TextView tv_group_distance1;
        public ImageView iv_verify_icon1;

        public RoundedImageView iv_group_profile_pic2;
        public TextView tv_group_name2;
        public TextView tv_groupSize2;
        public TextView tv_group_distance2;
        public ImageView iv_verify_icon2;
        public View view_user_btm_line;
        public View view_top_line;
    }

    /**
     * Removes the first ad row whose id string matches, skipping null entries; the break right
     * after remove stops the loop before the index shift can matter. The list view is told to
     * redraw whenever the list was non-empty, even if nothing matched.
     */
    @Override
    public void notifyADClose(String ad_id) {
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i) != null && dataList.get(i).getDataType() == 2 && ad_id.equals("" + dataList.get(i).ad.ads_id)) {
                    dataList.remove(i);
                    break;
                }
            }
            FriendsListAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first recommended users row (type 3), skipping null entries, then redraws
     * whenever the list was non-empty.
     */
    @Override
    public void notifyCloseRecommendUser() {
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i) != null && dataList.get(i).getDataType() == 3) {
                    dataList.remove(i);
                    break;
                }
            }
            FriendsListAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Subscribes this adapter to FindDataObserver each time a data set observer registers, so the
     * close callbacks reach it while a list view is watching it.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        FindDataObserver.getInstance().registorObserver(this);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Unsubscribes this adapter from FindDataObserver whenever a data set observer is removed.
        super.unregisterDataSetObserver(observer);
        FindDataObserver.getInstance().unRegistorObserver(this);
    }
}
