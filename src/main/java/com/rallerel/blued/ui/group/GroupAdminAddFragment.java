/*
 * Lets the user pick group members to make admins. On the first onCreateView it builds the title
 * bar from the arguments, creates empty lists and the member adapter, then requests the group's
 * members through membersCallback. The title shows the current admin count over the limit, taken
 * from a "count" argument when opened from GroupAdminSetFragment, or from
 * GroupInfoFragment.adminCount when opened from GroupInfoFragment. Static fields such as
 * selectedMemberIds, memberCount and adminsDetails are shared across instances. The callbacks and
 * listeners reach private state through the static accessors, and returnResult ends the activity
 * with a result.
 */
package com.rallerel.blued.ui.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.base.BaseFragment;
import com.rallerel.blued.customview.IconfontTextView;
import com.rallerel.blued.ui.group.fragment.GroupInfoFragment;
import com.rallerel.blued.ui.group.model.BluedGroupAllMembers;
import com.rallerel.blued.ui.group.model.BluedGroupMemberInfo;
import com.rallerel.blued.ui.group.model.BluedGroupMemberInfo.GroupAdminsDetail;
import com.rallerel.blued.ui.group.model.BluedGroupMemberInfo.GroupMembersDetail;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountRequests;
import unnamed.AdminsRequestCallback;
import unnamed.DialogUtils;
import unnamed.MemberItemClickListener;
import unnamed.MemberListAdapter;
import unnamed.MembersRequestCallback;
import unnamed.RequestCallback;
import unnamed.StringUtils;

public class GroupAdminAddFragment extends BaseFragment implements
		OnClickListener {

	private Context context;
	private View rootView;
	/**
	 * Created in initMemberList; it is public so other classes can reach it.
	 */
	public Dialog loadingDialog;
	private String tag=GroupAdminAddFragment.class.getSimpleName();
	/**
	 * Both callbacks are built during field initialization, so they hold this fragment before any
	 * view exists.
	 */
	public RequestCallback membersCallback = new MembersRequestCallback(this, true);
	public RequestCallback adminsCallback = new AdminsRequestCallback(this, true);
	private String groupId;
	private String groupName;



    private List<BluedGroupMemberInfo> members;

    /**
     * Compared with the simple class names of GroupAdminSetFragment and GroupInfoFragment; any
     * other value leaves memberCount as it was.
     */
    private String fragmentName;//判断是初始化管理人员还是增加管理人员
	private String[] selectedIds;

	private ListView listView;
	private MemberListAdapter adapter;
    /**
     * MemberListAdapter receives this same list object. It is created empty in initMemberList and
     * public, so outside code can fill it.
     */
    public List<BluedGroupAllMembers> allMembers;
    /**
     * Static, so its contents outlive this fragment and are shared with any other instance.
     * onClick copies it into selectedIds.
     */
    public static List<String> selectedMemberIds = new ArrayList<String>();
    private IconfontTextView backButton;
    /**
     * Admin count shown in the title. Because it is static, a value left by an earlier screen
     * stays when fragmentName matches neither source.
     */
    public static int memberCount;
	private TextView titleView;
	private IconfontTextView confirmButton;
	private List<BluedGroupMemberInfo.GroupMembersDetail> memberDetails;
	/**
	 * Static, yet each initMemberList replaces it with a new empty list.
	 */
	public static List<BluedGroupMemberInfo.GroupAdminsDetail> adminsDetails;

	/**
	 * Static accessors let the callbacks and listeners read this fragment's private fields.
	 */
	public static String getLogTag(GroupAdminAddFragment fragment) {
		return fragment.tag;
	}

	public static List getMembers(GroupAdminAddFragment fragment) {
		return fragment.members;
	}

	public static List getMemberDetails(GroupAdminAddFragment fragment) {
		return fragment.memberDetails;
	}

	public static MemberListAdapter getAdapter(GroupAdminAddFragment fragment) {
		return fragment.adapter;
	}

	public static Context getFragmentContext(GroupAdminAddFragment fragment) {
		return fragment.context;
	}

	public static String[] getSelectedIds(GroupAdminAddFragment fragment) {
		return fragment.selectedIds;
	}

	public static IconfontTextView getConfirmButton(GroupAdminAddFragment fragment) {
		return fragment.confirmButton;
	}

	public static String getFragmentName(GroupAdminAddFragment fragment) {
		return fragment.fragmentName;
	}

	/**
	 * finishWithResult is private, so outside classes end the screen with a result through this
	 * method.
	 */
	public static void returnResult(GroupAdminAddFragment fragment) {
		fragment.finishWithResult();
	}

	public static String getGroupName(GroupAdminAddFragment fragment) {
		return fragment.groupName;
	}

	public static String getGroupId(GroupAdminAddFragment fragment) {
		return fragment.groupId;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the view once and caches it; the three setup steps run only on the first call.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = this.getActivity();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_group_admin_add,
					container, false);
			// initViews must come before initMemberList, because the adapter is given titleView.
			// The member request goes out last, after the lists and adapter exist.
			initViews();
			initMemberList();
			loadGroupData();
		} else {
			// A cached view still in an old container is detached first, because a view that
			// already has a parent can't be added again.
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}

		return rootView;
	}
	
	public void initViews() {
		View titleBar = rootView.findViewById(R.id.title_bar);
		backButton = (IconfontTextView) titleBar.findViewById(R.id.title_icon_back);
		titleView = (TextView) titleBar.findViewById(R.id.title_txt_middle);
		confirmButton = (IconfontTextView) titleBar.findViewById(R.id.title_txt_right);
		confirmButton.setText(R.string.complete);
		confirmButton.setBackgroundColor(Color.TRANSPARENT);
		confirmButton.setTextSize(18);
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

        // Arguments must be present and carry FRAGMENT_NAME_KEY. A missing key leaves fragmentName
        // null, and the equals call below then throws NullPointerException.
        Bundle bundle = getArguments();
        fragmentName = bundle.getString("FRAGMENT_NAME_KEY");
        if(fragmentName.equals(GroupAdminSetFragment.class.getSimpleName())){
            // Opened from the admin settings screen, the count arrives in the arguments. When it
            // equals the admin limit, the confirm button is made invisible, which also stops it
            // receiving clicks.
            memberCount = bundle.getInt("count");
            //判断群组人数是否到达上限
            if(memberCount == StringUtils.toInt(GroupInfoFragment.adminLimit)){
                confirmButton.setVisibility(View.INVISIBLE);
            }
        }else{
            if(fragmentName.equals(GroupInfoFragment.class.getSimpleName())){
                memberCount = StringUtils.toInt(GroupInfoFragment.adminCount);
            }
        }
        // For example, memberCount 2 and adminLimit "5" append "(2/5)" to the select-manager text.
        titleView.setText(getResources().getString(R.string.select_manager) + "(" + memberCount + "/" + StringUtils.toInt(GroupInfoFragment.adminLimit) + ")");

	}

   /**
    * UI
    */
  private void initMemberList() {
	  loadingDialog=DialogUtils.getLoadingDialog(context);
	  members = new ArrayList<BluedGroupMemberInfo>();
	  memberDetails = new ArrayList<BluedGroupMemberInfo.GroupMembersDetail>();
	  // Reassigns the shared static list, dropping whatever an earlier instance left in it.
	  adminsDetails = new ArrayList<BluedGroupMemberInfo.GroupAdminsDetail>();
      allMembers = new ArrayList<BluedGroupAllMembers>();
      listView = (ListView) rootView.findViewById(R.id.lv_member);
      //给listview设置点击事件
      listView.setOnItemClickListener(new MemberItemClickListener(this, null));
      // The adapter shares the allMembers list object and also receives titleView.
      adapter = new MemberListAdapter(context, allMembers, titleView);
      //给list赋值
      listView.setAdapter(adapter);

  }

	/**
	 * 获取群组员列表
	 */
	public void loadGroupData() {
		// Without arguments, or with an empty gid, no request is sent and the list stays empty.
		Bundle bundle = getArguments();
		if (bundle != null) {
			//获取群组id等信息
			groupId = bundle.getString("gid");
			groupName = bundle.getString(GroupInfoFragment.GROUPINFO_NAME);

			// fragmentActive comes from BaseFragment and is passed along with the request.
			if (!StringUtils.isEmpty(groupId)) {
				//群组员信息
				AccountRequests.getGroupMembers(context, membersCallback, groupId,
						"desc", fragmentActive);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//后退按钮
		case R.id.title_icon_back: 
			getActivity().finish();
			break;
			//选中成员点击按钮
		case R.id.title_txt_right:
			// toArray fills the presized array in place; with no selections the result is an empty
			// array. The array is exposed through getSelectedIds.
			selectedIds = new String[selectedMemberIds.size()];
			selectedIds = selectedMemberIds.toArray(selectedIds);
			if (selectedIds.length != 0) {
			}
            break;
		}

	}


    private void finishWithResult(){
		Intent intent = new Intent();
		// Returns MemberListAdapter.selectedCount under "count", the same key that initViews reads
		// from its arguments.
		intent.putExtra("count", MemberListAdapter.selectedCount);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

}
