/*
 * Feeds a ListView with one row per user or ad. It uses the same batching as the grid version, but
 * without partial rows or held-back users. mSet drops repeat uids across pages. Group and
 * recommendation rows are placed at row index 10.
 */
package com.rallerel.blued.ui.find.adapter;

import android.content.Context;
import android.widget.ListView;

import com.rallerel.blued.ui.find.model.NearByWithAds;
import com.rallerel.blued.ui.find.model.UserFindResult;
import com.rallerel.blued.ui.group.model.BluedGroupLists;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FriendListDataManager {
	/**
	 * The same instance is passed to the adapter, so each change needs notifyDataSetChanged to
	 * show.
	 */
	private List<NearByWithAds> resultDataList = new ArrayList<NearByWithAds>();
	public FriendsListAdapter adapter;
	public ListView listView;

	/**
	 * uids of non-ad users since the last setItems.
	 */
	private HashSet<String> mSet = new HashSet<String>();

	public FriendListDataManager(Context context, String fromActivity,
			ListView listView) {
		adapter = new FriendsListAdapter(context, fromActivity);
		this.listView = listView;
		this.adapter.setDataList(resultDataList);
		this.listView.setAdapter(this.adapter);
	}

	/**
	 * 表明数据来自哪里(地图/列表)
	 * 
	 * @param from
	 */
	public void setFromMap(int from) {
		adapter.setFromMap(from);
	}

	/**
	 * Replaces everything; within one batch, repeated uids are not filtered.
	 */
	public void setItems(List<UserFindResult> items) {
		if (items != null) {
			this.resultDataList.clear();
			mSet.clear();
			for (int i = 0; i < items.size(); i++) {
				UserFindResult data = items.get(i);
				if (data.is_ads != 1) {
					mSet.add(data.uid);
				}
				addDataToResultData(data);
			}
			adapter.notifyDataSetChanged();
		}
	}

	public void addItems(List<UserFindResult> items) {
		// A null or empty page changes nothing. Ads always pass; users pass only with an unseen
		// uid.
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				UserFindResult data = items.get(i);
				if (data.is_ads == 1) {
					addDataToResultData(data);
					continue;
				}
				if (!mSet.contains(data.uid)) {
					addDataToResultData(data);
					mSet.add(data.uid);
				}
			}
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
		// Needs at least 2 groups and 10 rows. With exactly 10 rows the group row is appended. If
		// row 10 is a group row (type 1), its groups are replaced. Otherwise a new row is inserted
		// at 10.
		if (groupsData == null || groupsData.size() < 2
				|| resultDataList == null || resultDataList.size() < 10) {
			return;
		}

		if (resultDataList.size() == 10) {
			NearByWithAds newData = new NearByWithAds(1);
			newData.groups = groupsData;
			resultDataList.add(newData);
		} else {
			NearByWithAds data = resultDataList.get(10);
			if (data.getDataType() == 1) {
				data.groups = groupsData;
			} else {
				NearByWithAds newData = new NearByWithAds(1);
				newData.groups = groupsData;
				resultDataList.add(10, newData);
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
		// If row 10 is a user row (type 0), a type-3 recommendation row is inserted before it. Any
		// other row at 10 is turned into type 3 in place.
		if (recommendUserData == null || recommendUserData.size() <= 0
				|| resultDataList.size() < 10) {
			return;
		}

		if (resultDataList.size() == 10) {
			NearByWithAds newData = new NearByWithAds(3);
			newData.users = recommendUserData;
			newData.tips = tips;
			resultDataList.add(newData);
		} else {
			NearByWithAds data = resultDataList.get(10);
			if (data.getDataType() == 0) {
				NearByWithAds dataNew = new NearByWithAds(3);
				dataNew.users = recommendUserData;
				dataNew.tips = tips;
				resultDataList.add(10, dataNew);
			} else {

				data.setDataType(3);
				data.tips = tips;
				data.users = recommendUserData;
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * 将数据添加到resultDataList中
	 * 
	 * @param data
	 */
	private void addDataToResultData(UserFindResult data) {
		// Every entry becomes exactly one row, so row count equals accepted entries plus any
		// inserted group or recommendation rows.
		if (data.is_ads == 1) {
			NearByWithAds newData = new NearByWithAds(2);
			newData.ad = data;
			newData.ad.is_ads = 1;
			resultDataList.add(newData);
		} else {
			NearByWithAds newData = new NearByWithAds(0);
			newData.users.add(data);
			newData.ad.is_ads = 0;
			resultDataList.add(newData);
		}
	}
}
