/*
 * Renders group entries with avatar, name, member count, city, distance and verification badge,
 * and handles no clicks. Each bind either fills or hides every view. Because ListView recycles
 * rows, no earlier item's text or image can remain. Row views are found once at inflation and
 * cached in a ViewHolder set as the view's tag. Empty fields make their views INVISIBLE, so
 * columns stay aligned across rows.
 */
package com.rallerel.blued.ui.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.utils.BlueAppLocal;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.group.model.BluedGroupLists;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.StringDealwith;

import java.util.List;

/**
 * 搜索群组结果适配器
 */
public class GroupSearchListsAdapter extends BaseAdapter {
	/**
	 * Cached child views of one row, reused while the row view is recycled.
	 */
	private class ViewHolder {
		public RoundedImageView iv_group_profile_pic;
		public TextView tv_group_name;
		public TextView tv_groupSize;
		public TextView tv_group_location;
		public TextView tv_group_distance;
		public ImageView iv_verify_icon;
	}

	private LayoutInflater layoutInflater;
	private List<BluedGroupLists> myGroupListResult;
	/**
	 * Loading and failure both show the default group picture.
	 */
	private LoadOptions options;

	public GroupSearchListsAdapter(Context context,
                                   List<BluedGroupLists> mMyVisitedResult) {
		// Stores the list passed in, not a copy; the count and rows reflect its current contents.
		myGroupListResult = mMyVisitedResult;
		layoutInflater = LayoutInflater.from(context);
		options = new LoadOptions();
		options.imageOnFail = R.drawable.group_default_head;
		options.defaultImageResId = R.drawable.group_default_head;
	}

	@Override
	public int getCount() {
		return myGroupListResult.size();
	}

	@Override
	public Object getItem(int position) {
		return myGroupListResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is used as the id, so ids are not tied to a group.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final BluedGroupLists findresult = myGroupListResult.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Uses the parent for layout params but leaves attaching to the ListView.
			convertView = layoutInflater.inflate(
					R.layout.item_group_list_show, parent,false);
			holder.iv_group_profile_pic = (RoundedImageView) convertView
					.findViewById(R.id.iv_group_profile_photo);
			holder.tv_group_name = (TextView) convertView
					.findViewById(R.id.tv_group_name_info);
			holder.tv_groupSize = (TextView) convertView
					.findViewById(R.id.tv_groupSize);
			holder.tv_group_location = (TextView) convertView
					.findViewById(R.id.tv_group_location_details);
			holder.tv_group_distance = (TextView) convertView
					.findViewById(R.id.tv_group_distance);
			holder.iv_verify_icon = (ImageView) convertView.findViewById(R.id.iv_verify_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Without an avatar URL, the default picture replaces whatever a recycled row showed.
		if (!StringDealwith.isEmpty(findresult.getGroups_avatar())) {
			holder.iv_group_profile_pic.loadImage(findresult.getGroups_avatar(), options, null);
		}else{
			holder.iv_group_profile_pic.setImageResource(R.drawable.group_default_head);
		}

		if (!StringDealwith.isEmpty(findresult.getGroups_name())) {
			holder.tv_group_name.setText(findresult.getGroups_name());
			holder.tv_group_name.setVisibility(View.VISIBLE);
		} else {
			holder.tv_group_name.setVisibility(View.INVISIBLE);
		}
		// Chinese locales append 人 to the count, so "30" shows as "30人"; other locales show "30".
		if (BlueAppLocal.isZh()) {
			if (!StringDealwith.isEmpty(findresult.getGroups_members_count())) {
				holder.tv_groupSize.setText(findresult.getGroups_members_count()
						+ "人");
				holder.tv_groupSize.setVisibility(View.VISIBLE);
			} else {
				holder.tv_groupSize.setVisibility(View.INVISIBLE);
			}
		} else {
			if (!StringDealwith.isEmpty(findresult.getGroups_members_count())) {
				holder.tv_groupSize
						.setText(findresult.getGroups_members_count());
				holder.tv_groupSize.setVisibility(View.VISIBLE);
			} else {
				holder.tv_groupSize.setVisibility(View.INVISIBLE);
			}

		}

		// The city is converted to display text for the current locale.
		if (!StringDealwith.isEmpty(findresult.getGroups_city())) {
			holder.tv_group_location.setText(CommonMethod.getAreaTxt(
					findresult.getGroups_city(), BlueAppLocal.getDefault()));
			holder.tv_group_location.setVisibility(View.VISIBLE);
		} else {
			holder.tv_group_location.setVisibility(View.INVISIBLE);
		}
		// An empty distance hides the view rather than showing a zero.
		if (!StringDealwith.isEmpty(findresult.getGroups_distance())) {
			holder.tv_group_distance.setText(CommonMethod.getDistanceString(
					findresult.getGroups_distance(), BlueAppLocal.getDefault(),false));
			holder.tv_group_distance.setVisibility(View.VISIBLE);
		} else {
			holder.tv_group_distance.setVisibility(View.INVISIBLE);
		}
		// The verification badge is set from the group's vbadge value.
		CommonMethod.setVerifyImg(holder.iv_verify_icon, findresult.getVbadge(), 3);
		return convertView;
	}

}
