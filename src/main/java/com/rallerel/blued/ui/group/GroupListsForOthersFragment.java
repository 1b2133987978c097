/*
 * Shows the groups that the user named by the "uid" argument has created, manages or joined, in
 * one pull-to-refresh list. onCreateView inflates the layout once, and initView binds the list to
 * a GroupListsForOthersAdapter that shares allMyGroupList. toLogic then sends a request through
 * ajaxCallBack, which flattens the three group arrays of the response into that shared list.
 * Tapping a row opens GroupInfoFragment for a result, and coming back reloads the list. The create
 * button runs a permission check through groupcheckajaxCallBack, which opens GroupCreateFragment
 * with or without the limit details.
 */
package com.rallerel.blued.ui.group;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.http.BluedHttpUtils;
import com.bramevo.android.http.parser.BluedEntityA;
import com.bramevo.android.net.StringHttpResponseHandler;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.bramevo.android.utils.AppMethods;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.group.adapter.GroupListsForOthersAdapter;
import com.rallerel.blued.ui.group.fragment.GroupInfoFragment;
import com.rallerel.blued.ui.group.model.BluedGroupCheck;
import com.rallerel.blued.ui.group.model.BluedMyAllGroupLists;
import com.rallerel.blued.ui.group.model.BluedMyGroupLists;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.StringDealwith;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for both the title's left button and the create button, which are told apart by
 * view id in onClick.
 */
public class GroupListsForOthersFragment extends BaseFragment implements View.OnClickListener {

	private Context mContext;

	private String TAG = GroupListsForOthersFragment.class.getSimpleName();

	/**
	 * Kept across onCreateView calls, so a recreated fragment view reuses the same inflated tree,
	 * adapter and loaded rows instead of loading again.
	 */
	private View contentView;

	private Dialog loadingDialog;

	private RenrenPullToRefreshListView pullRefresh;
	private ListView lv_group_list;
	/**
	 * The adapter holds this same instance, so the list is only cleared and refilled in place and
	 * then followed by notifyDataSetChanged; replacing the reference would leave the adapter
	 * showing stale data.
	 */
	private List<BluedMyAllGroupLists> allMyGroupList;
	/**
	 * Accumulates the raw response items, but flattening only ever reads element 0.
	 */
	private List<BluedMyGroupLists> bluedMyGroupList;
	private GroupListsForOthersAdapter groupListAdapter;

	private List<BluedGroupCheck> bluedGroupCheck;
	public BluedGroupCheck.GroupFailureReason bluedReason;

	/**
	 * page is 1-based; size is the threshold compared with the count of response items; isHashData
	 * records whether the last response suggested another page exists.
	 */
	private int page = 1;
	private int size = 10;
	private boolean isHashData = true;

	/**
	 * Filled from the failure reason when the permission check returns "0", then passed to
	 * GroupCreateFragment as bundle strings.
	 */
	private String groupDaysAble;
	private String groupNumAble;
	private String groupAccount;
	private String groupNum;
	private String groupNumRest;



	private LinearLayout ll_nodata_groups;
	private Button btn_group_create;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// Inflate and load only the first time; later calls detach the cached view from its old
		// parent, because a view with a parent cannot be added to a new container.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_groups_list_other,
					container, false);
			initView();
			initTitle();
			// page starts at 1, so this first call always requests data.
			toLogic(false);
		} else {
			if (contentView.getParent() != null) {
				ViewGroup parent = (ViewGroup) contentView.getParent();
				parent.removeView(contentView);
			}
		}
		return contentView;
	}

	private void initTitle() {
		CommonTopTitleNoTrans mTopTitleNoTrans = (CommonTopTitleNoTrans) contentView
				.findViewById(R.id.top_title);
		// Left-button clicks reach onClick, where the ctt_left case finishes the host activity.
		mTopTitleNoTrans.hideRight();
		mTopTitleNoTrans.setCenterText(getString(R.string.group_lists));
		mTopTitleNoTrans.setLeftClickListener(this);
	}

	private void initView() {

		loadingDialog = CommonMethod.getLoadingDialog(mContext);
		bluedGroupCheck = new ArrayList<BluedGroupCheck>();
		bluedReason = new BluedGroupCheck.GroupFailureReason();

		ll_nodata_groups = (LinearLayout) contentView
				.findViewById(R.id.ll_nodata_show_groups);
		btn_group_create = (Button) contentView
				.findViewById(R.id.btn_group_create);
		btn_group_create.setOnClickListener(this);
		allMyGroupList = new ArrayList<>();
		bluedMyGroupList = new ArrayList<>();
		pullRefresh = (RenrenPullToRefreshListView) contentView
				.findViewById(R.id.my_grouplist_pullrefresh);
		pullRefresh.setRefreshEnabled(true);
		// Shows the refresh indicator for the initial load; ajaxCallBack.onFinish clears it.
		pullRefresh.setRefreshing();
		pullRefresh.setOnPullDownListener(new MyPullDownListener());
		lv_group_list = pullRefresh.getRefreshableView();
		lv_group_list.setDivider(null);
		lv_group_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv_group_list.setOnItemClickListener(new MyOnItemClickListener());
		// The adapter and this fragment share allMyGroupList, so updates made in ajaxCallBack
		// appear after notifyDataSetChanged.
		groupListAdapter = new GroupListsForOthersAdapter(mContext,
				allMyGroupList);
		lv_group_list.setAdapter(groupListAdapter);
	}

	private void toLogic(boolean outRefresh) {

		// A page of 1 always resets isHashData, so the first page is requested even after an
		// earlier short response.
		if (outRefresh) {
			page = 1;
		}

		if (page == 1) {
			isHashData = true;
		}

		// Refuses to go past the last page: if page 2 came back short, onMore sets page 3 and this
		// branch rolls it back to 2, shows a toast and stops the indicator without any request.
		// The request itself carries only the uid.
		if (!isHashData && page != 1) {
			page--;
			AppMethods.showToast(mContext.getResources().getString(
					R.string.common_nomore_data));
			pullRefresh.onRefreshComplete();
		} else {
			Bundle bundle = getArguments();
			// Nothing is requested when the arguments or the uid are missing.
			if (bundle != null) {
				String uid = bundle.getString("uid");
				if (!StringDealwith.isEmpty(uid)) {
					CommonHttpUtils.getMyAllGroupLists(mContext, ajaxCallBack,
							uid, fragmentActive);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 matches the request started from a row click; the list reloads whatever the
		// result code, keeping the current page.
		switch (requestCode) {
		case 100:
			toLogic(false);
			break;
		default:
			break;
		}
	}

	private class MyPullDownListener implements RenrenPullToRefreshListView.OnPullDownListener {

		@Override
		public void onRefresh() {
			// Resetting to 1 makes toLogic allow the request and ajaxCallBack clear the
			// accumulated items.
			page = 1;
			toLogic(false);
		}

		@Override
		public void onMore() {
			// Incremented before the check; toLogic or an empty response may decrement it again.
			page++;
			toLogic(false);
		}
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position 0 is the list header, items start at 1
			if (position >= 1 && position <= allMyGroupList.size()) {

				// Shifts past the header, so position 1 maps to index 0; the bounds check also
				// ignores footer positions.
				BluedMyAllGroupLists bm = allMyGroupList.get(position - 1);
				if (bm != null) {
					Bundle bundle = new Bundle();
					bundle.putString("gid", bm.getGroups_gid());
					// Request code 100 ties the return from the group details to the reload in
					// onActivityResult.
					TerminalActivity.showFragmentForResult(
							GroupListsForOthersFragment.this,
							GroupInfoFragment.class, bundle, 100);
				}
			}
		}
	}

	public StringHttpResponseHandler groupcheckajaxCallBack = new StringHttpResponseHandler(
			true) {
		@Override
		public void onStart() {
			super.onStart();
			// The loading dialog opens when the check starts and closes in onFinish on both
			// success and failure.
			CommonMethod.showDialog(loadingDialog);
		}

		@Override
		public void onSuccess(String content) {
			Log.v(TAG, "onSuccess, content:" + content);
			try {
				Gson gson = new Gson();
				BluedEntityA<BluedGroupCheck> bluedEntityA = gson.fromJson(
						content,
						new TypeToken<BluedEntityA<BluedGroupCheck>>() {
						}.getType());

				// Only the first returned check is examined; an empty or null data list does
				// nothing.
				if (BluedHttpUtils.judgeResponseCode(bluedEntityA.code,
						bluedEntityA.message)) {
					if (bluedEntityA.data != null) {
						if (bluedEntityA.data.size() > 0) {
							bluedGroupCheck.clear();
							bluedGroupCheck.addAll(bluedEntityA.data);

							if (!StringDealwith.isEmpty(bluedEntityA.data
									.get(0).toString())) {
								// "1" opens group creation with no arguments, "0" opens it with
								// the limit details, and any other value does nothing.
								if ("1".equals(bluedGroupCheck.get(0).getAble())) {
									TerminalActivity.showFragment(
											getActivity(),
											GroupCreateFragment.class, null);
								} else if ("0".equals(bluedGroupCheck.get(0)
										.getAble())) {
									bluedReason = bluedGroupCheck.get(0)
											.getReason();
									groupDaysAble = bluedReason.getDays().getAble();
									groupAccount = bluedReason.getDays().getReason();
									groupNumAble = bluedReason.getNum().getAble();
									// Expects the count reason list to hold at least two entries:
									// index 0 for the group count and index 1 for the remaining
									// count. A shorter list throws, and the catch below reports it
									// as a network error.
									groupNum = bluedReason.getNum().getReason()
											.get(0);
									groupNumRest = bluedReason.getNum()
											.getReason().get(1);

									Bundle bundle = new Bundle();
									bundle.putString(GroupCreateFragment.ACCOUNT, groupAccount);
									bundle.putString(GroupCreateFragment.GROUPNUM, groupNum);
									bundle.putString(GroupCreateFragment.GROUPNUMREST, groupNumRest);
									bundle.putString(GroupCreateFragment.BLUEDACCOUNTABLE, groupDaysAble);
									bundle.putString(GroupCreateFragment.BLUEDGROUPABLE, groupNumAble);
									TerminalActivity.showFragment(
											getActivity(),
											GroupCreateFragment.class, bundle);//让createFragment显示群限制

								}

							}

						}
					}
				}

			} catch (Exception e) {
				// Any parse or extraction exception ends up here and shows the generic
				// network-error toast.
				e.printStackTrace();
				AppMethods.showToast(getResources().getString(
						R.string.common_net_error));
			}
		}

		@Override
		public void onFailure(Throwable error, int responseCode, String content) {
			super.onFailure(error, responseCode, content);
			Log.v(TAG, "onFailure, error:" + error);
			// Error handling is delegated to BluedHttpUtils.judgeResponse after the base handler
			// runs.
			BluedHttpUtils.judgeResponse(error, responseCode, content);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			Log.v(TAG, "onFinish");
			CommonMethod.closeDialog(loadingDialog);
		}

	};

	public StringHttpResponseHandler ajaxCallBack = new StringHttpResponseHandler(
			true) {

		@Override
		public void onStart() {
			super.onStart();
			CommonMethod.showDialog(loadingDialog);
		}

		@Override
		public void onSuccess(String content) {
			Log.v(TAG, "onSuccess, content:" + content);

			try {

				Gson gson = new Gson();
				BluedEntityA<BluedMyGroupLists> bluedEntityA = gson.fromJson(
						content,
						new TypeToken<BluedEntityA<BluedMyGroupLists>>() {
						}.getType());

				if (BluedHttpUtils.judgeResponseCode(bluedEntityA.code,
						bluedEntityA.message)) {

					// Only data element 0 decides whether there is anything to show: at least one
					// of its created, admin or joined arrays must be non-null and non-empty. A
					// null or empty data list throws and reaches the catch.
					if ((bluedEntityA.data.get(0).getCreated() != null && bluedEntityA.data.get(0).getCreated().size() > 0)
							|| (bluedEntityA.data.get(0).getAdmin() != null && bluedEntityA.data.get(0).getAdmin().size() > 0)
							|| (bluedEntityA.data.get(0).getJoined() != null && bluedEntityA.data.get(0).getJoined().size() > 0)) {//有一个数组分组有数据
						ll_nodata_groups.setVisibility(View.GONE);

						// Counts top-level response items, not groups: one item against a size of
						// 10 sets isHashData false and hides auto load more.
						if (bluedEntityA.data.size() >= size) {
							isHashData = true;
							pullRefresh.showAutoLoadMore();
						} else {
							isHashData = false;
							pullRefresh.hideAutoLoadMore();
						}

						// On page 1 earlier pages are dropped; on later pages items are appended,
						// but only element 0 is flattened below.
						if (page == 1) {
							bluedMyGroupList.clear();
						}

						bluedMyGroupList.addAll(bluedEntityA.data);
						List<BluedMyGroupLists.BluedCreatedGroups> createdGroups =
								bluedMyGroupList.get(0).getCreated();
						List<BluedMyGroupLists.BluedCreatedGroups> adminGroups =

								bluedMyGroupList.get(0).getAdmin();
						List<BluedMyGroupLists.BluedCreatedGroups> joinedGroups =

								bluedMyGroupList.get(0).getJoined();


						// Rebuilt from scratch on each success in created, managed, joined order,
						// each row tagged with its category index 0, 1 or 2 and that category's
						// title. For example, 2 created, 0 managed and 3 joined give 5 rows: rows
						// 0–1 are category 0 and rows 2–4 are category 2.
						allMyGroupList.clear();
						// 拆分成三个小集合, 并各自加上标题和分类
						if (createdGroups != null) {
							for (int i = 0; i < createdGroups.size(); i++) {
								BluedMyAllGroupLists bluedMyAllGroupLists = new BluedMyAllGroupLists(
										0,
										getResources().getString(R.string.my_created_groups),
										createdGroups.get(i).getGroups_gid(),
										createdGroups.get(i).getGroups_avatar(),
										createdGroups.get(i).getGroups_name(),
										createdGroups.get(i).getGroups_city(),
										createdGroups.get(i).getGroups_distance(),
										createdGroups.get(i).getGroups_members_count(),
										createdGroups.get(i).getGroups_description(),

										createdGroups.get(i).getCreated_uid(),
										createdGroups.get(i).getGroups_is_created(),
										createdGroups.get(i).getGroups_is_admins(),
										createdGroups.get(i).getGroupsIsLocked(),
										createdGroups.get(i).getVbadge()
								);
								allMyGroupList.add(bluedMyAllGroupLists);
							}
						}

						if (adminGroups != null) {
							for (int i = 0; i < adminGroups.size(); i++) {
								BluedMyAllGroupLists bluedMyAllGroupLists = new BluedMyAllGroupLists(
										1,
										getResources().getString(R.string.my_managed_groups),

										adminGroups.get(i).getGroups_gid(),
										adminGroups.get(i).getGroups_avatar(),
										adminGroups.get(i).getGroups_name(),
										adminGroups.get(i).getGroups_city(),
										adminGroups.get(i).getGroups_distance(),
										adminGroups.get(i).getGroups_members_count(),
										adminGroups.get(i).getGroups_description(),

										adminGroups.get(i).getCreated_uid(),
										adminGroups.get(i).getGroups_is_created(),
										adminGroups.get(i).getGroups_is_admins(),
										adminGroups.get(i).getGroupsIsLocked(),
										adminGroups.get(i).getVbadge()
								);
								allMyGroupList.add(bluedMyAllGroupLists);
							}
						}

						if (joinedGroups != null) {
							for (int i = 0; i < joinedGroups.size(); i++) {
								BluedMyAllGroupLists bluedMyAllGroupLists = new BluedMyAllGroupLists(
										2,
										getResources().getString(R.string.my_joined_groups),
										joinedGroups.get(i).getGroups_gid(),
										joinedGroups.get(i).getGroups_avatar(),
										joinedGroups.get(i).getGroups_name(),
										joinedGroups.get(i).getGroups_city(),
										joinedGroups.get(i).getGroups_distance(),
										joinedGroups.get(i).getGroups_members_count(),
										joinedGroups.get(i).getGroups_description(),

										joinedGroups.get(i).getCreated_uid(),
										joinedGroups.get(i).getGroups_is_created(),
										joinedGroups.get(i).getGroups_is_admins(),
										joinedGroups.get(i).getGroupsIsLocked(),
										joinedGroups.get(i).getVbadge()
								);
								allMyGroupList.add(bluedMyAllGroupLists);
							}
						}

						groupListAdapter.notifyDataSetChanged();

					} else {// 三个数组内都没有数据
						// All three arrays empty: page 1 clears the shown rows, while a later page
						// rolls page back so the next onMore asks for the same number again.
						if (page == 1) {
							allMyGroupList.clear();
							groupListAdapter.notifyDataSetChanged();
						}
						if (page != 1) {
							page--;
						}

						// The empty view replaces the list only when no rows remain; it also hides
						// the create button.
						if (allMyGroupList.size() ==0) {//只要有数据, 就不显示抱歉页面
							pullRefresh.setVisibility(View.GONE);
							ll_nodata_groups.setVisibility(View.VISIBLE);
							btn_group_create.setVisibility(View.GONE);
						}

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				AppMethods.showToast(mContext.getResources().getString(
						R.string.common_net_error));
			}
		}

		@Override
		public void onFailure(Throwable error, int responseCode, String content) {
			super.onFailure(error, responseCode, content);
			Log.v(TAG, "onFailure, error:" + error);
			BluedHttpUtils.judgeResponse(error, responseCode, content);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			Log.v(TAG, "onFinish");
			// Runs after success or failure and ends both the refresh and load-more indicators,
			// whichever one started the request.
			CommonMethod.closeDialog(loadingDialog);

			pullRefresh.onRefreshComplete();
			pullRefresh.onLoadMoreComplete();
		}

	};
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ctt_left://返回
			getActivity().finish();
			break;
		case R.id.btn_group_create://创建
			// The check uses the signed-in user's uid from UserInfo, not the uid whose groups this
			// list shows.
			CommonHttpUtils.checkGroupPermission(mContext,
					groupcheckajaxCallBack, UserInfo.getInstance().getMyUid(),
					fragmentActive);
			break;
		default:
			break;
		}
	}
}
