/*
 * Binds a list of BluedLiveRankListData entries to ranking rows, one row per position, and reuses
 * inflated rows through a ViewHolder stored as the view tag. Each bound row shows a rank badge
 * worked out from its position, the avatar and verification badge, the name, a formatted bean
 * total and a follow control. Tapping the avatar or the name dismisses the fragment at index 1 of
 * the activity's fragment list and asks the LiveMsgManager's controller to show a profile card.
 * Tapping the follow control passes the follow or unfollow to CommonMethod.addOrRemoveAttention
 * and writes the returned relationship back into the item.
 */
package com.rallerel.blued.ui.live.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.activity.base.ActivityFragmentActive;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.live.fragment.LiveRankHostDialogFragment;
import com.rallerel.blued.ui.live.fragment.RecordingOnliveFragment;
import com.rallerel.blued.ui.live.liveForMsg.controler.LiveMsgManager;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.ui.live.model.BluedLiveRankListData;
import com.rallerel.blued.utils.CommonMethod;

import java.util.List;

public class LiveRankHostListItemAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept as passed, so the row count and every position follow it directly;
	 * entries may be null.
	 */
	private List<BluedLiveRankListData> memberDetail;
	private LayoutInflater layoutInflater;
	private Context mContext;
	private LoadOptions options;
	private LoadOptions optionsCard;
	private LoadOptions userOptions;
	/**
	 * One loading dialog per adapter, shared by every row's follow request: shown on the begin
	 * callback and closed on the end callback.
	 */
	private Dialog loadingDialog;
	private LiveMsgManager liveMsgManager;
	/**
	 * Caches a row's child views so a recycled convertView is rebound without new findViewById
	 * lookups.
	 */
	private class ViewHolder {
		RoundedImageView live_end_user_pic;
		ImageView img_verify;
		TextView tv_live_rank;
		TextView live_user_name;
		TextView live_user_score;
		TextView tv_attention;
		ImageView icon_attention;
		LinearLayout ll_add_attention;
		ImageView img_viewer;
		LinearLayout ll_live_rank_name;
	}
	/**
	 * The avatar options fall back to the round placeholder both while loading and when loading
	 * fails.
	 */
	public LiveRankHostListItemAdapter(Context context,Fragment fragment, List<BluedLiveRankListData> memberDetail,LiveMsgManager mManager) {
		this.mContext = context;
		this.liveMsgManager = mManager;
		loadingDialog = CommonMethod.getLoadingDialog(context);
		this.memberDetail = memberDetail;
		this.layoutInflater = LayoutInflater.from(mContext);
		options = new LoadOptions();
		options.imageOnFail = R.drawable.live_list_item_default_bg;
		options.defaultImageResId = R.drawable.live_list_item_default_bg;
		options.setSize(750, 750);
		optionsCard = new LoadOptions();
		optionsCard.imageOnFail = R.drawable.live_list_item_card_img;
		optionsCard.defaultImageResId = R.drawable.live_list_item_card_img;
		userOptions = new LoadOptions();
		userOptions.imageOnFail = R.drawable.user_bg_round;
		userOptions.defaultImageResId = R.drawable.user_bg_round;
	}
	@Override
	public int getCount() {
		// Null entries are counted too, so each one takes a row that getView then hides.
		return memberDetail.size();
	}
	@Override
	public Object getItem(int position) {
		return memberDetail.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id belongs to a slot in the list rather than to an
		// entry.
		return position;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			// The layout is chosen only at inflation, from the current landscape state, so a
			// recycled row keeps the layout it was first created with.
			int id = LiveFloatManager.getInstance().isLandLayout() ? R.layout.item_live_rank_host_land :R.layout.item_live_rank_host;
			convertView = layoutInflater.inflate(id, null);
			viewHolder.live_end_user_pic = (RoundedImageView) convertView.findViewById(R.id.live_end_user_pic);
			viewHolder.img_verify = (ImageView) convertView.findViewById(R.id.img_verify);
			viewHolder.tv_live_rank = (TextView) convertView.findViewById(R.id.tv_live_rank);
			viewHolder.live_user_name = (TextView) convertView.findViewById(R.id.live_user_name);
			viewHolder.live_user_score = (TextView) convertView.findViewById(R.id.live_user_score);
			viewHolder.ll_add_attention = (LinearLayout) convertView.findViewById(R.id.ll_add_attention);
			viewHolder.tv_attention = (TextView) convertView.findViewById(R.id.tv_attention);
			viewHolder.icon_attention = (ImageView) convertView.findViewById(R.id.icon_attention);
			viewHolder.img_viewer = (ImageView) convertView.findViewById(R.id.img_viewer);
			viewHolder.ll_live_rank_name = (LinearLayout) convertView.findViewById(R.id.ll_live_rank_name);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final BluedLiveRankListData item = memberDetail.get(position);
		// Null entries are not bound; their row is hidden and its listeners are cleared.
		if(item != null){
			// Visibility is reset because a recycled row may have been hidden for an earlier null
			// entry.
			convertView.setVisibility(View.VISIBLE);
			// The viewer icon shows only when active equals 1; any other value hides it.
			if(item.active == 1){
				viewHolder.img_viewer.setVisibility(View.VISIBLE);
			}else{
				viewHolder.img_viewer.setVisibility(View.GONE);
			}
			// Positions 0 to 2 get medal drawables with empty text. Later rows show the 1-based
			// rank padded to two digits, e.g. position 3 shows "04" and position 9 shows "10".
			if(position==0){
				viewHolder.tv_live_rank.setText("");
				viewHolder.tv_live_rank.setBackgroundResource(R.drawable.live_rank_one);
			}else if(position==1){
				viewHolder.tv_live_rank.setText("");
				viewHolder.tv_live_rank.setBackgroundResource(R.drawable.live_rank_two);
			}else if(position==2){
				viewHolder.tv_live_rank.setText("");
				viewHolder.tv_live_rank.setBackgroundResource(R.drawable.live_rank_three);
			}else{
				if(position<9){
					viewHolder.tv_live_rank.setText("0"+String.valueOf(position+1));
				}else{
					viewHolder.tv_live_rank.setText(String.valueOf(position+1));
				}
				// Clears any medal background left over from a recycled top-three row.
				viewHolder.tv_live_rank.setBackgroundResource(0);
			}
			viewHolder.live_end_user_pic.loadImage(item.avatar, userOptions, null);
			// A vbadge of "0" hides the badge. Any other value, null included, shows it and leaves
			// the choice of image to setVerifyImg.
			if("0".equals(item.vbadge)){
				viewHolder.img_verify.setVisibility(View.GONE);
				viewHolder.img_verify.setImageDrawable(mContext.getResources().getDrawable(R.drawable.v_personal_unverified));
			}else{
				viewHolder.img_verify.setVisibility(View.VISIBLE);
				CommonMethod.setVerifyImg(viewHolder.img_verify, item.vbadge,1);
			}
			// Listeners are set again on every bind so a recycled row acts on the item it now
			// shows.
			viewHolder.live_end_user_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LiveRankHostDialogFragment liveFragment = null;
					// Treats the fragment at index 1 as the ranking dialog and dismisses it before
					// the profile card is requested.
					liveFragment = (LiveRankHostDialogFragment) ((FragmentActivity)LiveRankHostListItemAdapter.this.mContext).getSupportFragmentManager().getFragments().get(1);
					liveFragment.dismiss();
					liveMsgManager.liveMsgControler.showPopCard(item.uid, item.avatar);
				}
			});
			viewHolder.ll_live_rank_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LiveRankHostDialogFragment liveFragment = null;
					liveFragment = (LiveRankHostDialogFragment) ((FragmentActivity)LiveRankHostListItemAdapter.this.mContext).getSupportFragmentManager().getFragments().get(1);
					liveFragment.dismiss();
					liveMsgManager.liveMsgControler.showPopCard(item.uid, item.avatar);
				}
			});
			viewHolder.live_user_name.setText(item.name);
			// Beans go through formatPrice and are then placed between the contribute label and
			// the bean unit string.
			String remainingCount = String.valueOf(item.beans);
			String txt = String.valueOf(CommonMethod.formatPrice(remainingCount));

			viewHolder.live_user_score.setText(mContext.getResources().getString(R.string.live_rank_contribute)+txt+mContext.getResources().getString(R.string.Live_SendPresent_wandou));
				// Draws the follow state from the stored relationship before any click happens.
				CommonMethod.setAttentionStateWithPink(item.relationship,viewHolder.tv_attention,viewHolder.icon_attention);
				viewHolder.ll_add_attention.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A click does nothing when isBlockTarget reports the relationship as a
						// block.
						boolean isRelation = CommonMethod.isBlockTarget(item.relationship);
						if (!isRelation) {
							try {
								RecordingOnliveFragment liveFragment = null;
								// The fragment at index 0 is cast to RecordingOnliveFragment; any
								// other type there throws ClassCastException, which is caught and
								// logged below, so the click has no effect.
								liveFragment = (RecordingOnliveFragment) ((FragmentActivity)LiveRankHostListItemAdapter.this.mContext).getSupportFragmentManager().getFragments().get(0);
								if (liveFragment != null) {
									// The fragment's fragmentActive is passed on to
									// addOrRemoveAttention.
									ActivityFragmentActive fragment = liveFragment.fragmentActive;
									CommonMethod.addOrRemoveAttention(LiveRankHostListItemAdapter.this.mContext,
											new CommonMethod.IAddOrRemoveAttentionDone() {
												@Override
												public void addAttentionDone(String relation) {
													// Storing the new relationship in the item means the
													// next bind and the next click both start from the
													// updated state.
													item.relationship = relation;
													CommonMethod.setAttentionStateWithPink(relation,viewHolder.tv_attention,viewHolder.icon_attention);
												}
												@Override
												public void removeAttentionDone(String relation) {
													item.relationship = relation;
													CommonMethod.setAttentionStateWithPink(relation,viewHolder.tv_attention,viewHolder.icon_attention);
												}
												@Override
												public void beginAttentionOperate() {
													// Begin and end bracket the request, so the shared
													// dialog covers only the time the operation runs.
													CommonMethod.showDialog(loadingDialog);
												}
												@Override
												public void endAttentionOperate() {
													CommonMethod.closeDialog(loadingDialog);
												}
									},
											item.uid, item.relationship,"", fragment,true);
								}
							} catch (ClassCastException e) {
								e.printStackTrace();
							}
						}
					}
				});
		}else{
			// INVISIBLE rather than GONE keeps the row's space in the list.
			convertView.setVisibility(View.INVISIBLE);
			viewHolder.live_end_user_pic.setOnClickListener(null);
			viewHolder.ll_live_rank_name.setOnClickListener(null);
			viewHolder.ll_add_attention.setOnClickListener(null);
		}
		return convertView;
	}
}
