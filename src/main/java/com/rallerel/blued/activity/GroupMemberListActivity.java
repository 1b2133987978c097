/*
 * Shows a group's members in a pull-to-refresh list, with header blocks for the current user and
 * the creator, and an edit mode for removing members. Its state is exposed through static
 * accessors that the refresh listener, item click listener and response callbacks use: loadMembers
 * sends the request, and the callbacks work on memberInfos, memberDetails, page and hasMore. The
 * adapter is built over memberDetails itself, so list changes appear after notifyDataSetChanged.
 * The right title toggles between manage and done text, which doubles as the edit state, and
 * removal sends the uids in selectedUids. Leaving by the back key or the left title sets
 * RESULT_OK.
 */
package com.rallerel.blued.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.PullToRefreshListViewWithFooter;
import com.rallerel.blued.model.BluedGroupMemberInfo;
import com.rallerel.blued.model.BluedGroupMemberInfo.GroupMembersDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppSettings;
import unnamed.AsyncImageLoader;
import unnamed.BluedPreferences;
import unnamed.DialogUtils;
import unnamed.GroupMemberItemClickListener;
import unnamed.GroupMemberListAdapter;
import unnamed.GroupMemberListCallback;
import unnamed.GroupMemberRefreshListener;
import unnamed.GroupMemberRemoveCallback;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserApi;

public class GroupMemberListActivity extends BaseActivity implements View.OnClickListener {
	private List<BluedGroupMemberInfo> memberInfos;
	private List<GroupMembersDetail> memberDetails;
	private AsyncImageLoader imageLoader;
	private String groupId;
	private String role;
	private PullToRefreshListViewWithFooter pullRefreshView;
	private ListView listView;
	private GroupMemberListAdapter adapter;
	private String[] removeUids;
	public Dialog loadingDialog;
	/**
	 * Keyed by list position; built by initCheckStates from the size of memberDetails at that
	 * moment.
	 */
	public HashMap<Integer, Boolean> checkStates;
	private View titleBar;
	private TextView leftTitle;
	private TextView centerTitle;
	private Button rightTitle;
	private LinearLayout mineInfoLayout;
	private LinearLayout creatorInfoLayout;
	private ImageView mineAvatar;
	private ImageView creatorAvatar;
	private TextView mineName;
	private TextView mineDetails;
	private TextView creatorName;
	private TextView creatorDetails;
	private ImageView mineRoleIcon;
	private ImageView creatorRoleIcon;
	private TextView mineShow;
	private TextView creatorShow;
	private TextView membersListLabel;
	private ImageView itemInfoIcon;
	private Button removeButton;
	private String simpleName;
	/**
	 * Page number shared with the callbacks through setPage; loadMembers and setListViewHeight
	 * both branch on whether it is 1.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Reset to true by every page-1 load; once false, a load beyond page 1 is refused.
	 */
	private boolean hasMore = true;
	/**
	 * Uids picked for removal; neither removal path clears it.
	 */
	public List<String> selectedUids = new ArrayList<String>();
	/**
	 * Set to 1 when the right title switches to done and to 0 otherwise; the adapter is refreshed
	 * after each change.
	 */
	public int editMode = 0;
	private AppSettings appSettings = AppSettings.getInstance();
	/**
	 * Both callbacks hold this activity so they can reach its state through the static accessors.
	 */
	public ResponseCallback<String> loadCallback = new GroupMemberListCallback(this);
	public ResponseCallback<String> removeCallback = new GroupMemberRemoveCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member_list);
		simpleName = GroupMemberListActivity.class.getSimpleName();
		memberInfos = new ArrayList<BluedGroupMemberInfo>();
		memberDetails = new ArrayList<GroupMembersDetail>();
		pullRefreshView = (PullToRefreshListViewWithFooter) findViewById(R.id.group_members_pullrefresh);
		listView = pullRefreshView.getRefreshableView();
		listView.setDivider(null);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Loading more by pulling up is turned off.
		pullRefreshView.setPullLoadEnabled(false);
		pullRefreshView.setOnRefreshListener(new GroupMemberRefreshListener(this, (byte) 0));
		listView.setOnItemClickListener(new GroupMemberItemClickListener(this, (byte) 0));
		// The adapter shares this exact list, so edits to memberDetails show after
		// notifyDataSetChanged.
		adapter = new GroupMemberListAdapter(this, memberDetails);
		listView.setAdapter(adapter);
		mineInfoLayout = (LinearLayout) findViewById(R.id.ll_group_mine_info);
		creatorInfoLayout = (LinearLayout) findViewById(R.id.ll_group_creator_info);
		mineAvatar = (ImageView) findViewById(R.id.iv_group_mine_photo);
		creatorAvatar = (ImageView) findViewById(R.id.iv_group_creator_photo);
		mineName = (TextView) findViewById(R.id.tv_group_mine_name);
		mineDetails = (TextView) findViewById(R.id.tv_group_mine_details);
		creatorName = (TextView) findViewById(R.id.tv_group_creator_name);
		creatorDetails = (TextView) findViewById(R.id.tv_group_creator_details);
		mineRoleIcon = (ImageView) findViewById(R.id.iv_group_mine_role);
		creatorRoleIcon = (ImageView) findViewById(R.id.iv_group_creator_role);
		mineShow = (TextView) findViewById(R.id.tv_group_mine_show);
		creatorShow = (TextView) findViewById(R.id.tv_group_creator_show);
		membersListLabel = (TextView) findViewById(R.id.tv_group_members_list);
		removeButton = (Button) findViewById(R.id.btn_member_remove);
		itemInfoIcon = (ImageView) findViewById(R.id.iv_item_info);
		// The header blocks, label and role icons start hidden.
		membersListLabel.setVisibility(View.GONE);
		creatorInfoLayout.setVisibility(View.GONE);
		mineInfoLayout.setVisibility(View.GONE);
		mineRoleIcon.setVisibility(View.GONE);
		creatorRoleIcon.setVisibility(View.GONE);
		mineInfoLayout.setOnClickListener(this);
		creatorInfoLayout.setOnClickListener(this);
		removeButton.setOnClickListener(this);
		imageLoader = AsyncImageLoader.getInstance(this);
		loadingDialog = DialogUtils.createLoadingDialog(this);
		titleBar = findViewById(R.id.title);
		leftTitle = (TextView) titleBar.findViewById(R.id.left_title);
		centerTitle = (TextView) titleBar.findViewById(R.id.center_title);
		rightTitle = (Button) titleBar.findViewById(R.id.right_title);
		centerTitle.setText(R.string.group_member_list);
		rightTitle.setBackgroundColor(Color.TRANSPARENT);
		rightTitle.setTextColor(Color.WHITE);
		leftTitle.setOnClickListener(this);
		rightTitle.setOnClickListener(this);
		// The right title starts hidden.
		rightTitle.setVisibility(View.GONE);
		pullRefreshView.setRefreshing();
		// memberDetails is still empty here, so the map starts empty.
		initCheckStates();
		Intent intent = getIntent();
		if (intent == null) {
			this.finish();
		} else {
			groupId = intent.getStringExtra(GroupInfoActivity.REPLY_GID_EXTRA);
			// A missing or empty group id closes the screen, since every request needs it.
			if (StringUtils.isEmpty(groupId)) {
				this.finish();
			}
		}
	}

	@SuppressLint("UseSparseArrays")
	private void initCheckStates() {
		// Puts false for each position 0 to size-1; the lint hint about SparseArray is suppressed
		// so a HashMap can be used.
		checkStates = new HashMap<Integer, Boolean>();
		for (int i = 0; i < memberDetails.size(); i++) {
			checkStates.put(i, false);
		}
	}

	// Resizes the list container to the measured height of all its items.
	public final void setListViewHeight(ListView view) {
		// With no view or no adapter the height is left unchanged.
		if (view == null) {
			return;
		}
		ListAdapter listAdapter = view.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int itemHeight = 0;
		int totalHeight = 0;
		// Each row is built and measured with unspecified size specs; after the loop itemHeight
		// holds only the last row's height.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View item = listAdapter.getView(i, null, view);
			item.measure(0, 0);
			itemHeight = item.getMeasuredHeight();
			totalHeight += itemHeight;
		}
		ViewGroup.LayoutParams params = pullRefreshView.getLayoutParams();
		// Example: 3 rows of 50 with divider 2 gives 2 × 2 + 150 = 154 on page 1; on a later page
		// the last row's 50 is subtracted, giving 104.
		if (page == 1) {
			params.height = view.getDividerHeight() * (listAdapter.getCount() - 1) + totalHeight;
		} else {
			params.height = view.getDividerHeight() * (listAdapter.getCount() - 1) + totalHeight - itemHeight;
		}
		pullRefreshView.setLayoutParams(params);
	}

	// 供回调与监听器类访问的静态方法
	public static List<BluedGroupMemberInfo> getMemberInfos(GroupMemberListActivity activity) {
		return activity.memberInfos;
	}

	public static List<GroupMembersDetail> getMemberDetails(GroupMemberListActivity activity) {
		return activity.memberDetails;
	}

	public static GroupMemberListAdapter getAdapter(GroupMemberListActivity activity) {
		return activity.adapter;
	}

	public static void setPage(GroupMemberListActivity activity, int page) {
		// Callbacks move the page here; loadMembers and the height calculation read it.
		activity.page = page;
	}

	public static void setHasMore(GroupMemberListActivity activity, boolean hasMore) {
		activity.hasMore = hasMore;
	}

	public static void finishRefresh(GroupMemberListActivity activity) {
		activity.stopRefresh();
	}

	// Requests the member list, or stops refreshing when there is nothing more to load.
	public static void loadMembers(GroupMemberListActivity activity) {
		// A first-page load always clears the no-more state, so a refresh can restart after the
		// end was reached.
		if (activity.page == 1) {
			activity.hasMore = true;
		}
		// Past page 1 with nothing left, the page is stepped back so the next attempt retries the
		// same number; a toast is shown and the refresh indicators stop.
		if (!activity.hasMore && activity.page != 1) {
			activity.page--;
			ToastUtils.show(BluedApplication.context.getResources().getString(R.string.common_nomore_data));
			activity.stopRefresh();
		} else {
			// The request carries only the group id; the result goes to loadCallback.
			UserApi.getGroupMembers(activity.loadCallback, activity.groupId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaves edit mode: resets the title to manage, hides the remove button and sends the
		// selection only if it is non-empty.
		case R.id.btn_member_remove:
			rightTitle.setText(R.string.group_manage);
			removeButton.setVisibility(View.GONE);
			removeUids = new String[selectedUids.size()];
			removeUids = selectedUids.toArray(removeUids);
			if (removeUids.length != 0) {
				UserApi.removeGroupMembers(removeCallback, groupId, removeUids);
			}
			editMode = 0;
			adapter.notifyDataSetChanged();
			break;
		case R.id.left_title:
			// If edit mode is showing, it is reset before closing so the adapter is redrawn in
			// normal mode.
			if (rightTitle.getText().equals(getResources().getString(R.string.done))) {
				editMode = 0;
				rightTitle.setText(R.string.group_manage);
				adapter.notifyDataSetChanged();
			}
			setResult(RESULT_OK);
			this.finish();
			break;
		case R.id.right_title:
			// Any pending selection is sent before the toggle.
			removeUids = new String[selectedUids.size()];
			removeUids = selectedUids.toArray(removeUids);
			if (removeUids.length != 0) {
				UserApi.removeGroupMembers(removeCallback, groupId, removeUids);
			}
			if (memberDetails != null) {
				// Trace: with manage text, editMode becomes 1 and the text done, so the check
				// below shows the remove button; with done text, editMode becomes 0 and the text
				// manage, so the button is hidden again at the end despite being shown here.
				if (rightTitle.getText().equals(getResources().getString(R.string.group_manage))) {
					editMode = 1;
					rightTitle.setText(R.string.done);
				} else {
					editMode = 0;
					rightTitle.setText(R.string.group_manage);
					removeButton.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}
			if (rightTitle.getText().equals(getResources().getString(R.string.done))) {
				removeButton.setVisibility(View.VISIBLE);
				break;
			}
			removeButton.setVisibility(View.GONE);
			break;
		case R.id.ll_group_mine_info: {
			Intent intent = new Intent(this, UserInfoActivity.class);
			// Opens the current user's own profile using the stored uid.
			intent.putExtra(UserInfoActivity.EXTRA_UID, BluedPreferences.getUid());
			startActivity(intent);
			break;
		}
		case R.id.ll_group_creator_info: {
			Intent intent = new Intent(this, UserInfoActivity.class);
			// Takes the creator from the first stored response, so at least one members response
			// must have been parsed.
			intent.putExtra(UserInfoActivity.EXTRA_UID, memberInfos.get(0).created.getUid());
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	private void stopRefresh() {
		// Ends both the pull-down refresh and the load-more indicator.
		pullRefreshView.onRefreshComplete();
		pullRefreshView.onLoadMoreComplete();
	}

	@Override
	public void onBackPressed() {
		// Gives the caller the same RESULT_OK as leaving through the left title.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
}
