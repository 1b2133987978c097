/*
 * Binds a list of visited users to invite rows, each with avatar, display name, distance, last
 * activity, city, a body-stats and role line, and an invite check box. The picked users live in
 * static lists on GroupMemberInviteFragment. USERID, USERNAME, USERICON, USERVBADGE and USERTYPE
 * are appended together and removed together at one index, so they stay parallel, and
 * groupMemberUidList holds the existing members. On every bind, getView derives the row's checked
 * and enabled flags from those lists. A check-change listener then installs the click listener
 * that adds or removes the row's user. Tapping elsewhere on a row records a behaviour event and
 * opens that user's profile.
 */
package com.rallerel.blued.ui.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.utils.AppMethods;
import com.bramevo.android.utils.BlueAppLocal;
import com.rallerel.blued.R;
import com.rallerel.blued.dataCollect.DataCollectManager;
import com.rallerel.blued.ui.group.GroupMemberInviteFragment;
import com.rallerel.blued.ui.group.model.BluedMyVisitedList;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.StringDealwith;

import java.util.List;

public class GroupInviteFromVisitAdapter extends BaseAdapter {
	/**
	 * Caches the row's child views so a recycled row skips findViewById; it is stored as the row
	 * view's tag.
	 */
	public class ViewHolder {
		public RoundedImageView iv_user_head;
		public TextView tv_user_name;
		public TextView tv_user_distance;
		public TextView tv_online_time;
		public TextView tv_user_location;
		public TextView tv_group_user_details;
		public CheckBox cb_invite;
		public ImageView iv_verify_icon;
	}

	private Context mContext;
	private LayoutInflater layoutInflater;
	/**
	 * The caller's own list, not a copy, so getCount, getItem and getView always read its current
	 * contents.
	 */
	private List<BluedMyVisitedList> myVisitedResult;
	/**
	 * Avatar loading shows the round user placeholder while loading and when loading fails.
	 */
	private LoadOptions options;
	/**
	 * These fields are shared by every row. The check-change listener fills selectedUid, name,
	 * icon and vbadge, and the click handler that runs right after reads them, so they describe
	 * only the most recently checked row.
	 */
	private String selectedUid, uncheckedUid, name, icon, vbadge;

	public GroupInviteFromVisitAdapter(Context context,
			List<BluedMyVisitedList> mMyVisitedResult) {
		mContext = context;
		this.myVisitedResult = mMyVisitedResult;
		layoutInflater = LayoutInflater.from(context);
		options = new LoadOptions();
		options.imageOnFail = R.drawable.user_bg_round;
		options.defaultImageResId = R.drawable.user_bg_round;
	}

	@Override
	public int getCount() {
		return myVisitedResult.size();
	}

	@Override
	public Object getItem(int position) {
		return myVisitedResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the user, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		final BluedMyVisitedList findresult = myVisitedResult.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the row is not attached here; the ListView adds it.
			convertView = layoutInflater.inflate(
					R.layout.item_group_member_invite_show, null);
			holder.iv_user_head = (RoundedImageView) convertView
					.findViewById(R.id.iv_user_head);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_user_distance = (TextView) convertView
					.findViewById(R.id.tv_user_distance);
			holder.tv_online_time = (TextView) convertView
					.findViewById(R.id.tv_online_time);
			holder.tv_user_location = (TextView) convertView
					.findViewById(R.id.tv_user_location);
			holder.tv_group_user_details = (TextView) convertView
					.findViewById(R.id.tv_group_user_details);
			holder.cb_invite = (CheckBox) convertView.findViewById(R.id.cb_member_invite);
			holder.iv_verify_icon = (ImageView) convertView.findViewById(R.id.iv_verify_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows keep their last image, so the placeholder is set explicitly when there is
		// no avatar URL.
		if (!StringDealwith.isEmpty(findresult.getAvatar())) {
			holder.iv_user_head.loadImage(findresult.getAvatar(), options, null);
			
		}else{
			holder.iv_user_head.setImageResource(R.drawable.user_bg_round);
		}
		
		// The note takes precedence over the user name. With neither, the view is made INVISIBLE
		// so the row keeps its layout.
		if (!StringDealwith.isEmpty(findresult.getNote())) {
			holder.tv_user_name.setVisibility(View.VISIBLE);
			holder.tv_user_name.setText(findresult.getNote());
		} else if (!StringDealwith.isEmpty(findresult.getName())) {
			holder.tv_user_name.setVisibility(View.VISIBLE);
			holder.tv_user_name.setText(findresult.getName());
		} else {
			holder.tv_user_name.setVisibility(View.INVISIBLE);
		}
		
		if (!StringDealwith.isEmpty(findresult.getDistance())) {
			holder.tv_user_distance.setVisibility(View.VISIBLE);
			holder.tv_user_distance.setText(CommonMethod.getDistanceString(
					findresult.getDistance(), BlueAppLocal.getDefault(),false));
		} else {
			holder.tv_user_distance.setVisibility(View.INVISIBLE);
		}
		// An empty last-activity value clears the text instead of hiding the view, so stale text
		// from a recycled row is not left behind.
		if (!StringDealwith.isEmpty(findresult.getLast_operate())) {
			holder.tv_online_time.setText(CommonMethod.getTimeForUser(mContext,
					CommonMethod.toDateLong(findresult.getLast_operate())));
		} else {
			holder.tv_online_time.setText("");
		}
		if (!StringDealwith.isEmpty(findresult.getCity_settled())) {
			holder.tv_user_location.setVisibility(View.VISIBLE);
			holder.tv_user_location.setText(CommonMethod.getAreaTxt(
					findresult.getCity_settled(), BlueAppLocal.getDefault()));
		} else {
			holder.tv_user_location.setVisibility(View.INVISIBLE);
		}

		// For example, age 25, height 180 and weight 70 give "25 / 180 / 70 ", then the separator
		// string, a space and the role's short name.
		holder.tv_group_user_details.setText(findresult.getAge() + " / "
				+ findresult.getHeight() + " / " + findresult.getWeight()
				+ " " + mContext.getResources().getString(R.string.separator)
				+ " " + CommonMethod.getRoleShortName(findresult.getRole()));
		// Resets this row's flags to unchecked and enabled, so the passes below depend only on the
		// current static lists.
		if (myVisitedResult.size() > 0) {
			for (int i = 0; i < myVisitedResult.size(); i++) {
				findresult.setCheckedFlag(false);
				findresult.setEnabledFlag(true);
			}
		}

		// A user already picked here (type 2 is the type this adapter writes on add) is shown
		// checked but stays enabled, so it can be unpicked.
		if (GroupMemberInviteFragment.USERID.size() > 0) {
			for (int i = 0; i < GroupMemberInviteFragment.USERID.size(); i++) {
				if (GroupMemberInviteFragment.USERID.get(i).equals(findresult.getUid()) && 2 == GroupMemberInviteFragment.USERTYPE.get(i)) {
					findresult.setCheckedFlag(true);
					findresult.setEnabledFlag(true);
				}
			}
		}

		// Existing group members are shown checked and disabled. This pass runs last, so it
		// overrides the pick state set above. Entries where either uid is empty are skipped.
		if (GroupMemberInviteFragment.groupMemberUidList.size() > 0) {
			for (int i = 0; i < GroupMemberInviteFragment.groupMemberUidList
					.size(); i++) {
				if (!StringDealwith.isEmpty(findresult.getUid())
						&& !StringDealwith
								.isEmpty(GroupMemberInviteFragment.groupMemberUidList
										.get(i))) {
					if (findresult.getUid().equals(
							GroupMemberInviteFragment.groupMemberUidList.get(i))) {
						findresult.setCheckedFlag(true);
						findresult.setEnabledFlag(false);
					}
				}
			}
		}
		// The listener is replaced before setChecked below. A state change while binding a
		// recycled row therefore reaches this row's listener, not the previous row's.
		final ViewHolder holderFinal = holder;
		// On a tap, CompoundButton.performClick toggles first, which fires this listener, and then
		// calls the click listener. The click handler installed here is the one that handles that
		// same tap.
		holder.cb_invite
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking only captures the row's data and installs an add handler; the
						// static lists change in that click handler.
						if (isChecked) {
							selectedUid = myVisitedResult.get(position)
									.getUid();
							name =  myVisitedResult.get(position)
									.getName();
							icon =  myVisitedResult.get(position)
									.getAvatar();
							vbadge =  myVisitedResult.get(position)
									.getVbadge();
							holderFinal.cb_invite
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											// At 8 or more picks the box is unchecked again and a
											// toast is shown. That setChecked(false) fires the
											// check-change listener again, which installs the
											// remove handler.
											if (GroupMemberInviteFragment.USERID
													.size() >= 8) {// 个人最多可选择8个
												holderFinal.cb_invite
														.setChecked(false);
												AppMethods.showToast(
														R.string.only_9_invite);
											} else {
												// Appends to all five lists together, so one index
												// refers to the same user in each.
												if (!StringDealwith
														.isEmpty(selectedUid)) {
													GroupMemberInviteFragment.USERID
															.add(selectedUid);
													GroupMemberInviteFragment.USERNAME.add(name);
													GroupMemberInviteFragment.USERICON.add(icon);
													GroupMemberInviteFragment.USERVBADGE.add(vbadge);
													GroupMemberInviteFragment.USERTYPE.add((short)2);
												}
												findresult.setCheckedFlag(true);
											}
										}
									});
						} else {
							holderFinal.cb_invite
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											uncheckedUid = myVisitedResult.get(
													position).getUid();
											if (null != GroupMemberInviteFragment.USERID) {
												for (int i = 0; i < GroupMemberInviteFragment.USERID
														.size(); i++) {
													// Removes from every list at the same index to keep
													// them parallel.
													if (GroupMemberInviteFragment.USERID
															.get(i).equals(
																	uncheckedUid)) {
														GroupMemberInviteFragment.USERNAME.remove(i);
														GroupMemberInviteFragment.USERICON.remove(i);
														GroupMemberInviteFragment.USERID
																.remove(i);
														GroupMemberInviteFragment.USERVBADGE.remove(i);
														GroupMemberInviteFragment.USERTYPE.remove(i);
													}
												}
											}
											findresult.setCheckedFlag(false);
										}
									});
						}
					}
				});

		((holder.cb_invite)).setChecked(findresult.isCheckedFlag());
		// The box is disabled only for existing members, as set by the last pass above.
		holder.cb_invite.setEnabled(findresult.isEnabledFlag());
		// Logs a behaviour event with the current time, then opens the profile, passing the avatar
		// view for the transition.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DataCollectManager.getInstance().insertBehData("UP",System.currentTimeMillis(),"IG");
				UserInfoFragment.showWithTransition(mContext, findresult, "", holderFinal.iv_user_head);
			}
		});
		CommonMethod.setVerifyImg(holder.iv_verify_icon, findresult.getVbadge(), 3);
		return convertView;
	}

}
