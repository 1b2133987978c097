/*
 * Packs a flat list of users into rows for a grid ListView. Each non-ad user fills the current
 * partial row up to USERS_MAX_COUNT (3 or 4, chosen from the screen), and each ad gets a row of
 * its own. slotIndex points at the partial row. After each batch, saveLeftUsers removes that row
 * and keeps its users in userLeft, so addItems puts them back first and they rejoin the next page.
 * mSet drops repeat uids across pages, and group or recommendation rows are placed at row index 6.
 */
package com.rallerel.blued.ui.find.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ListView;

import com.rallerel.blued.ui.find.model.NearByWithAds;
import com.rallerel.blued.ui.find.model.UserFindResult;
import com.rallerel.blued.ui.group.model.BluedGroupLists;
import com.rallerel.blued.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FriendGrid4DataManager {

	/** This manager's own row size, set by the constructor from the screen. */
	private int USERS_MAX_COUNT = 4;

	/**
	 * The same list instance is handed to the adapter, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<NearByWithAds> resultDataList = new ArrayList<NearByWithAds>();

	private FriendsGrid4Adapter adapter;

	private ListView listView;
	// 尚未填满的用户行所在位置，-1表示没有
	private int slotIndex = -1;

	/**
	 * uids of non-ad users added since the last setItems; used to drop repeats in later pages.
	 */
	private HashSet<String> mSet = new HashSet<String>();

	// 待用于更新节点的用户
	private ArrayList<UserFindResult> userLeft = new ArrayList<UserFindResult>();

	public FriendGrid4DataManager(Context context, String fromActivity,
			ListView listView) {
		// Computed before the adapter is built, because the adapter receives the row size.
		USERS_MAX_COUNT = getCountPerRow(context);

		adapter = new FriendsGrid4Adapter(context, fromActivity,
				USERS_MAX_COUNT);
		this.listView = listView;
		this.adapter.setResultDataList(resultDataList);
		this.listView.setAdapter(this.adapter);
	}

	public String getADExcludeID() {
		return this.adapter.getADExcludeID();
	}

	// 通过屏幕的尺寸大小来设置一行摆放用户的个数
	public static int getCountPerRow(Context context) {
		// Starts at 3 and becomes 4 only on API 17+ when the context is an Activity, the diagonal
		// is at least 4.8 inches and densityDpi is at least 350. Example: a 1080x1920 screen at
		// 420 dpi in both axes gives 2.571² + 4.571² ≈ 27.5, so the diagonal is about 5.24 in, and
		// 420 ≥ 350 gives 4 per row.
		int countPerRow = 3;
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		
		// 获取dpi以此来做运算，当大尺寸的屏幕上，dpi也最高，以此判断是否在4.8寸以上
		int dpi = dm.densityDpi;
		
		LogUtils.LogLjx("screen dip", ""+dpi);
		Point point = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				// A non-Activity context throws here; the exception is swallowed and 3 is kept.
				Activity a = (Activity) context;
				Display display = a.getWindowManager().getDefaultDisplay();
				
				display.getRealSize(point);
				double x = Math.pow(point.x / dm.xdpi, 2);
				double y = Math.pow(point.y / dm.ydpi, 2);
				// 屏幕尺寸
				double screenInches = Math.sqrt(x + y);
				
				if (screenInches >= 4.8 && dpi >= 350) {
					countPerRow = 4;
				} else {
					countPerRow = 3;
				}
			} catch (Exception e) {
			}
		} 
		return countPerRow;
	}

	/**
	 * The index check guards against a slot that no longer fits the list. Clearing slotIndex lets
	 * the next user open a fresh row.
	 */
	public void saveLeftUsers() {
		if (slotIndex != -1 && slotIndex < resultDataList.size()) {
			this.userLeft.clear();
			for (int i = 0; i < this.resultDataList.get(slotIndex).users.size(); i++) {
				this.userLeft.add(resultDataList.get(slotIndex).users.get(i));
			}
			this.resultDataList.remove(slotIndex);
			slotIndex = -1;
		}
	}

	/**
	 * Full reset of rows, seen uids and held-back users. Ads are not recorded in mSet, so they are
	 * never treated as repeats.
	 */
	public void setItems(List<UserFindResult> items) {
		if (items != null) {
			this.resultDataList.clear();
			mSet.clear();
			this.userLeft.clear();
			for (int i = 0; i < items.size(); i++) {
				UserFindResult data = items.get(i);
				if (data.is_ads != 1) {
					mSet.add(data.uid);
				}
				addDataToResultData(data);
			}

			this.saveLeftUsers();
			adapter.notifyDataSetChanged();
		}
	}

	public void addItems(List<UserFindResult> items) {
		if (items != null && items.size() > 0) {
			// Held-back users go in before the new page, so they fill rows again in their original
			// order. A null or empty batch leaves them held.
			if (this.userLeft != null && this.userLeft.size() > 0) {
				for (int i = 0; i < this.userLeft.size(); i++) {
					addDataToResultData(this.userLeft.get(i));
				}
				this.userLeft.clear();
			}

			for (int i = 0; i < items.size(); i++) {
				UserFindResult data = items.get(i);
				if (data.is_ads == 1) {
					addDataToResultData(data);
					continue;
				}
				// A user already shown on an earlier page is skipped.
				if (!mSet.contains(data.uid)) {
					addDataToResultData(data);
					mSet.add(data.uid);
				}
			}

			this.saveLeftUsers();
			adapter.notifyDataSetChanged();
		}
	}

	/***********************************************
	 * 设置小组信息，最多仅一条
	 * 
	 * @param groupsData
	 * @param totalCount
	 ***********************************************/
	public void addGroupData(List<BluedGroupLists> groupsData, int totalCount) {
		// Needs at least 2 groups and 6 rows. With exactly 6 rows the group row is appended as row
		// 6. If row 6 is already a group row (type 1), its groups are replaced. Otherwise a new
		// row is inserted at 6.
		if (groupsData == null || groupsData.size() < 2
				|| resultDataList == null || resultDataList.size() < 6) {
			return;
		}

		if (resultDataList.size() == 6) {
			NearByWithAds newData = new NearByWithAds(1);
			newData.groups = groupsData;
			resultDataList.add(newData);
		} else {
			NearByWithAds data = resultDataList.get(6);
			if (data.getDataType() == 1) {
				data.groups = groupsData;
			} else {
				NearByWithAds newData = new NearByWithAds(1);
				newData.groups = groupsData;
				resultDataList.add(6, newData);
				// 插入小组数据后，更新插槽位置
				if (slotIndex != -1 && slotIndex >= 6) {
					slotIndex += 1;
				}
			}
		}

		adapter.setGroupsTotalCount(totalCount);
		adapter.notifyDataSetChanged();
	}

	/***********************************************
	 * 设置推荐用户信息，仅一条
	 * 
	 * @param recommendUserData
	 * @param tips
	 ***********************************************/
	public void addRecommendUser(List<UserFindResult> recommendUserData,
			String tips) {
		// If row 6 is a user row (type 0), a recommendation row (type 3) is inserted before it.
		// Any other row at 6 is converted in place to type 3 with the new users and tips.
		if (recommendUserData == null || recommendUserData.size() <= 0
				|| resultDataList.size() < 6) {
			return;
		}

		if (resultDataList.size() == 6) {
			NearByWithAds newData = new NearByWithAds(3);
			newData.users = recommendUserData;
			newData.tips = tips;
			resultDataList.add(newData);
		} else {
			NearByWithAds data = resultDataList.get(6);
			if (data.getDataType() == 0) {
				NearByWithAds dataNew = new NearByWithAds(3);
				dataNew.users = recommendUserData;
				dataNew.tips = tips;
				resultDataList.add(6, dataNew);
			} else {
				
				data.setDataType(3);
				data.users = recommendUserData;
				data.tips = tips;
			}
		}

		adapter.notifyDataSetChanged();
	}

	/***********************************************
	 * 将数据添加到resultDataList中
	 * 
	 * @param data
	 ***********************************************/
	private void addDataToResultData(UserFindResult data) {
		// An ad takes a whole row, and the row's ad field is the entry itself.
		if (data.is_ads == 1) {
			NearByWithAds newData = new NearByWithAds(2);
			newData.ad = data;
			newData.ad.is_ads = 1;
			resultDataList.add(newData);
		} else {
			// Appends to the open row only when it has room and holds no groups.
			if (slotIndex != -1 && slotIndex < resultDataList.size()) {
				NearByWithAds slotData = resultDataList.get(slotIndex);
				if (slotData != null
						&& slotData.users.size() < USERS_MAX_COUNT
						&& (slotData.groups == null || slotData.groups.size() == 0)) {
					data.is_ads = 0;
					slotData.users.add(data);
					// With 4 per row, users A–D fill the row and reset slotIndex, so user E opens
					// a new row and becomes the slot.
					if (slotData.users.size() == USERS_MAX_COUNT) {
						slotIndex = -1;
					}
				}
			} else {
				// Opens a new one-user row and records it as the slot to fill next.
				NearByWithAds newData = new NearByWithAds(0);
				newData.users.add(data);
				newData.ad.is_ads = 0;
				resultDataList.add(newData);
				slotIndex = resultDataList.size() - 1;
			}
		}
	}

	/**
	 * 表明数据来自哪里(地图/列表)
	 * 
	 * @param from
	 */
	public void setFromMap(int from) {
		adapter.setFromMap(from);
	}

}
