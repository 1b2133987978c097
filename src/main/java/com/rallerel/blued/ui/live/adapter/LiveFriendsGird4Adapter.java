/*
 * A list adapter that lays users out three to a row for a ListView-style grid. getCount returns
 * the number of rows, and getView fills a reused row of three avatar slots from the matching slice
 * of the data, hiding any slot that has no user. Tapping an avatar starts live playback for a user
 * whose live value is positive. Otherwise it logs an offline event tagged by sourceType and opens
 * that user's profile.
 */
package com.rallerel.blued.ui.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.log.OfflineLog;
import com.rallerel.blued.ui.find.adapter.FriendsBaseAdapter;
import com.rallerel.blued.ui.find.model.UserFindResult;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.ImageUtils;

import java.util.List;

@SuppressLint("NewApi")
public class LiveFriendsGird4Adapter extends FriendsBaseAdapter {
	/**
	 * Both the failure and default image are the square default head, so an avatar with no image
	 * still shows that head.
	 */
	private LoadOptions loadOptions;
	private List<UserFindResult> data;
	private LayoutInflater inflater;
	private Context context;
	private boolean hidePartialRow;
	private int sourceType;
	/**
	 * Index i in each of these three arrays is slot i of a row, matching the length-3 arrays in
	 * ViewHolder.
	 */
	private static final int[] headerViewIds = {R.id.header_view1, R.id.header_view2, R.id.header_view3};
	private static final int[] verifyIconIds = {R.id.img_verify1, R.id.img_verify2, R.id.img_verify3};
	private static final int[] liveIconIds = {R.id.iv_live1, R.id.iv_live2, R.id.iv_live3};


	public LiveFriendsGird4Adapter(Context context, List<UserFindResult> data, boolean hidePartialRow, int sourceType) {
		this.context = context;
		this.data = data;
		this.hidePartialRow = hidePartialRow;
		this.sourceType = sourceType;
		inflater = LayoutInflater.from(context);
		loadOptions = new LoadOptions();
		loadOptions.imageOnFail = R.drawable.default_square_head;
		loadOptions.defaultImageResId = R.drawable.default_square_head;
	}

	class ViewHolder {
		public AutoAttachRecyclingImageView[] images = new AutoAttachRecyclingImageView[3];
		public TextView[] nameViews = new TextView[3];
		public ImageView[] liveIcons = new ImageView[3];

	}

	@Override
	public int getCount() {
		// Rows are ceil(size/3). For example, 7 users give 3 rows, and because 7 % 3 is 1 the last
		// row holds one user and is dropped when hidePartialRow is set, leaving 2. An empty list
		// gives 0.
		int row = (int) Math.ceil(data.size() / 3f);
		if (data.size() % 3 != 0 && hidePartialRow) {
			return row - 1;
		}
		return row;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index itself, not a user object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holderView;
		if (convertView == null) {
			holderView = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_live_friends_gird4_item, parent, false);



			for (int i=0; i<3; i++) {
				holderView.images[i] = (AutoAttachRecyclingImageView)convertView.findViewById(headerViewIds[i]);
				// The name text views are found by the ids in verifyIconIds.
				holderView.nameViews[i] = (TextView)convertView.findViewById(verifyIconIds[i]);
				holderView.liveIcons[i] = (ImageView)convertView.findViewById(liveIconIds[i]);
			}
			
			convertView.setTag(holderView);
		} else {
			holderView = (ViewHolder) convertView.getTag();
		}

		int row = (int) Math.ceil(data.size() / 3f);
		int lineSize;
		int remainSize;
		// Adapter positions stay below getCount, so position is at most row and remainSize is size
		// minus 3*position. For example, 7 users at position 2 give 1, so lineSize is 1. A full
		// row gives lineSize 3.
		if (position <= row) {
			remainSize = data.size() - position * 3;
		} else {
			remainSize = data.size() - (position - 1) * 3;
		}
		lineSize = remainSize < 3 ? remainSize : 3;
		
		for (int i=0; i<lineSize; i++) {
			int listPosition;
			if (position <= row) {
				listPosition = position;
			} else {
				listPosition = position-1;
			}
			// Slot i of row p maps to list index p*3+i, so row 1, slot 2 is user 5.
			final UserFindResult item = data.get(listPosition * 3 + i);

			holderView.images[i].setVisibility(View.VISIBLE);
			holderView.nameViews[i].setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(item.name))
			{
			holderView.nameViews[i].setText(item.name);
			}
			else
			{
			// Cleared explicitly so a reused row does not keep a previous user's name.
			holderView.nameViews[i].setText("");
			}
			
			if(item.live > 0){
				holderView.liveIcons[i].setVisibility(View.VISIBLE);
			}else{
				holderView.liveIcons[i].setVisibility(View.GONE);
			}

			
			// The URL comes from ImageUtils.getImageUrl. Pending or failed loads show the default
			// head set in loadOptions.
			holderView.images[i].loadImage(ImageUtils.getImageUrl(0, item.avatar), loadOptions,null);
			
			// Captured so the tapped avatar view can be passed to startUserInfoWithView.
			final ImageView header_view = holderView.images[i] ;
			
			holderView.images[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(item.live>0){
						CommonMethod.startPlayingLive(context, item,item.live,"live_followed_grid_recommend");
					}else{
						// sourceType 1, 2 and 3 each select their own tag, and any other value
						// falls through to the last one.
						if(sourceType == 1){
							OfflineLog.logEvent("UP", System.currentTimeMillis(), "PN");
						}else if(sourceType == 2){
							OfflineLog.logEvent("UP", System.currentTimeMillis(), "PR");
						}else if(sourceType == 3){
							OfflineLog.logEvent("UP", System.currentTimeMillis(), "PH");
						}else{
							OfflineLog.logEvent("UP", System.currentTimeMillis(), "MP");
						}
						UserInfoFragment.startUserInfoWithView(context, item, "live_rec", header_view);
					}
				}
			});
		}
		for (int i=lineSize; i<3; i++) {
			// INVISIBLE keeps the empty slots' space, so a short row keeps its three-column
			// layout. INVISIBLE views also receive no taps, so the old click listeners on these
			// slots do not fire.
			holderView.images[i].setVisibility(View.INVISIBLE);
			holderView.nameViews[i].setVisibility(View.INVISIBLE);
			holderView.liveIcons[i].setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
