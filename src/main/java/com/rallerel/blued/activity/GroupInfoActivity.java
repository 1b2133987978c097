/*
 * Shows one group's detail screen: it loads the group whose id comes in the starting intent, lets
 * the group's creator edit the name, intro, location, category and avatar through sub-screens, and
 * lets a user open the group chat, join, leave or dismiss the group. onCreate binds the views,
 * starts two BackgroundTask jobs and a "base" info request, and each job or request gets a
 * callback object built with this activity. Those callbacks reach the private fields through the
 * static getters and setters. Edited values come back in onActivityResult, keyed by request code,
 * and each is sent in one updateGroupInfo call together with the three stored fields that did not
 * change. groupInfoList is created empty here and handed out only through getGroupInfoList, and
 * the click handlers read its index 0 as the shown group.
 */
package com.rallerel.blued.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.chat.activity.ChatActivity;
import com.rallerel.blued.chat.activity.LoadBigImageActivity;
import com.rallerel.blued.chat.customview.RoundedImageView;
import com.rallerel.blued.model.BluedCreatedGroupInfo;
import com.rallerel.blued.model.BluedMyGroupProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.PhotoHelper;
import unnamed.BackgroundTask;
import unnamed.GroupCacheManager;
import unnamed.ChatManager;
import unnamed.UserApi;
import unnamed.DialogUtils;
import unnamed.StringUtils;
import unnamed.ResponseCallback;
import unnamed.UserSession;
import unnamed.GroupInfoInitCallback;
import unnamed.GroupInfoMembersCallback;
import unnamed.GroupInfoRefreshCallback;
import unnamed.NotifyToggleListener;
import unnamed.StickyToggleListener;
import unnamed.NameLongClickListener;
import unnamed.IntroLongClickListener;
import unnamed.ReportCallbackAd;
import unnamed.ReportCallbackSexy;
import unnamed.ReportCallbackOften;
import unnamed.ReportCallbackReaction;
import unnamed.GroupNameCallback;
import unnamed.GroupProfileCallback;
import unnamed.GroupOptionCallback;
import unnamed.GroupDeleteCallback;
import unnamed.GroupUpdateCallback;
import unnamed.GroupMembersCallback;
import unnamed.GroupChatCallback;
import unnamed.GroupInfoLoadCallback;
import unnamed.GroupInfoRefreshCallbackTwo;
import unnamed.ImageDisplayer;

public class GroupInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys. NAME, PROFILE and CATEGORY are sent to the edit screens and read back
	 * from their results. LOCATION is read back and CURRENT_LOC is sent out. IID, REPLY_GID and
	 * FROM_PAGE are read from the starting intent, and REPLY_GID and GROUP_CREATE_ID are also put
	 * on outgoing intents.
	 */
	public static String NAME_EXTRA = "name"; // 名称
	public static String LOCATION_EXTRA = "location";// 修改位置
	public static String CATEGORY_EXTRA = "category";// 修改群类型
	public static String CURRENT_LOC_EXTRA = "currentLoc";// 当前位置
    public static String PROFILE_EXTRA = "profile"; // 群简介
    public static String FROM_PAGE_EXTRA = "from_page";
    public static String REPLY_GID_EXTRA = "reply_gid";
    public static String GROUP_CREATE_ID_EXTRA = "group_create_id";
    public static String IID_EXTRA = "iid";

    private TextView nameView; // 名称
    private TextView groupNoView;
    private TextView locationView;// 修改位置
    /**
     * Group id from REPLY_GID_EXTRA. An empty value makes onCreate finish the screen. The id is
     * passed to the info, update, avatar upload, quit and dismiss requests and to every outgoing
     * intent that names the group.
     */
    public  String   groupId;
    private TextView categoryView;// 修改群类型
    private TextView introView; // 简介
    private TextView creatorView;
    private Button   optionButton;
    private ToggleButton msgRemindToggle;
    private ToggleButton stickyToggle;
    /**
     * Invitation id from IID_EXTRA. When it is non-empty and the user is not a member, the chat
     * button joins through this id instead of opening the join verify screen.
     */
    private String groupIid;

	private TextView modifyNameIcon;// 修改名称图标
	private LinearLayout modifyDescIcon;// 修改简介图标
	private LinearLayout modifyCityIcon;// 修改城市图标
	private LinearLayout modifyTypeIcon;// 修改类型图标
    private RelativeLayout membersLayout;

	private ImageView firstMemberImage;// 第一个成员图标
    private ImageView secondMemberImage;// 第二个成员图标
    private ImageView thirdMemberImage;// 第三个成员图标
    private ImageView fourthMemberImage;// 第四个成员图标

    private LinearLayout notificationLayout; // 开启通知
    private LinearLayout invitationLayout; // 邀请好友
    private LinearLayout nameLayout;
    private LinearLayout locationLayout;
    private LinearLayout categoryLayout;
    private LinearLayout creatorLayout;

    private TextView membersAmountView; // 成员数量
    private Button   chatStartButton;
    private ImageView headIcon;

	private LinearLayout inviteIconLayout;// 邀请按钮
    private String pendingName;

	/**
	 * Index 0 is treated as the shown group by the click handlers, launchChat and
	 * finishWithResult, so those paths need at least one entry here.
	 */
	private List<BluedCreatedGroupInfo> groupInfoList;// 群消息相关数据集合
    private List<BluedCreatedGroupInfo.GroupsMembers> groupMembersList;// 群次要信息
    private String groupIdValue;

	/**
	 * Set from a picked Uri or from the camera result, and read by uploadPhoto, which skips the
	 * upload when it is empty.
	 */
	private String photoPath;// 照片在磁盘中的路径
	/**
	 * Set to PhotoHelper.CAMERA_PHOTO_PATH just before the picker opens, and passed back to
	 * getCapturedPhotoPath when the camera result arrives.
	 */
	private String tempPhotoPath;// 为了照相的临时路径

	private TextView leftTitleView;
	private TextView centerTitleView;
	private Button rightTitleButton;

	private View titleView;
	/**
	 * Hold the text that was shown when an editor was opened. That text is what gets sent to the
	 * edit screen.
	 */
	private String editedName;
	private String editedLocation;
	private String editedCategory;
	private String editedIntro;
	/**
	 * Filled only through the static setters. onActivityResult sends them as the unchanged fields
	 * of each updateGroupInfo request, so a field left empty here is sent as such.
	 */
	private String groupName;
	private String groupLocation;
	private String groupCategory;
	private String groupIntro;// 群简介自用名称
	private String activityName;// 当前activity名称

	private String fromPage;
	private RoundedImageView profilePicView; // 头像
	public  int             photoSource    = 0;
	private LinearLayout    contentLayout;
	private View            loadingProgressView;
	public  Dialog          progressDialog;

	private ImageDisplayer loader;
	/**
	 * When set, its avatar is offered to the photo picker in place of the avatar of groupInfoList
	 * index 0.
	 */
	private BluedMyGroupProfile myGroupProfile;
	private GroupCacheManager cacheManager = GroupCacheManager.getInstance();
    private ChatManager userManager = ChatManager.getInstance();

	/**
	 * Written only through setMember and false by default, so until a callback sets it the chat
	 * button treats the user as a non-member.
	 */
	private boolean isMember;

	/**
	 * lastGroupId, lastCreatorUid, pendingUid and pendingName are read and written only through
	 * the static accessors. No method of this class uses them itself.
	 */
	private String lastGroupId;
	private String lastCreatorUid;
    private String pendingUid;

    /**
     * Each callback is built once with this activity and passed to a UserApi request. infoCallback
     * goes to getGroupInfo, photoUploadCallback to uploadGroupAvatar, joinCallback to quitGroup,
     * deleteCallback to dismissGroup, updateCallback to every updateGroupInfo, and chatCallback to
     * joinGroupByInvitation.
     */
    public ResponseCallback<String> infoCallback = new GroupInfoInitCallback(this);
    public ResponseCallback<String> photoUploadCallback = new GroupNameCallback(this);
    public ResponseCallback<String> joinCallback = new GroupOptionCallback(this);
    public ResponseCallback<String> deleteCallback = new GroupDeleteCallback(this);
    public ResponseCallback<String> updateCallback = new GroupUpdateCallback(this);
    public ResponseCallback<String> membersCallback = new GroupMembersCallback(this);
    public ResponseCallback<String> chatCallback = new GroupChatCallback(this);

    // 供回调类访问界面控件和数据的静态方法
    public static Button getRightTitleButton(GroupInfoActivity activity) {
        return activity.rightTitleButton;
    }

    public static LinearLayout getContentLayout(GroupInfoActivity activity) {
        return activity.contentLayout;
    }

    public static RoundedImageView getProfilePicView(GroupInfoActivity activity) {
        return activity.profilePicView;
    }

    public static TextView getNameView(GroupInfoActivity activity) {
        return activity.nameView;
    }

    public static TextView getGroupNoView(GroupInfoActivity activity) {
        return activity.groupNoView;
    }

    public static TextView getLocationView(GroupInfoActivity activity) {
        return activity.locationView;
    }

    public static TextView getCategoryView(GroupInfoActivity activity) {
        return activity.categoryView;
    }

    public static TextView getIntroView(GroupInfoActivity activity) {
        return activity.introView;
    }

    public static TextView getCreatorView(GroupInfoActivity activity) {
        return activity.creatorView;
    }

    public static Button getOptionButton(GroupInfoActivity activity) {
        return activity.optionButton;
    }

    public static ToggleButton getMsgRemindToggle(GroupInfoActivity activity) {
        return activity.msgRemindToggle;
    }

    public static ToggleButton getStickyToggle(GroupInfoActivity activity) {
        return activity.stickyToggle;
    }

    public static TextView getModifyNameIcon(GroupInfoActivity activity) {
        return activity.modifyNameIcon;
    }

    public static LinearLayout getModifyDescIcon(GroupInfoActivity activity) {
        return activity.modifyDescIcon;
    }

    public static LinearLayout getModifyCityIcon(GroupInfoActivity activity) {
        return activity.modifyCityIcon;
    }

    public static LinearLayout getModifyTypeIcon(GroupInfoActivity activity) {
        return activity.modifyTypeIcon;
    }

    public static ImageView getFirstMemberImage(GroupInfoActivity activity) {
        return activity.firstMemberImage;
    }

    public static ImageView getSecondMemberImage(GroupInfoActivity activity) {
        return activity.secondMemberImage;
    }

    public static ImageView getThirdMemberImage(GroupInfoActivity activity) {
        return activity.thirdMemberImage;
    }

    public static ImageView getFourthMemberImage(GroupInfoActivity activity) {
        return activity.fourthMemberImage;
    }

    public static LinearLayout getNotificationLayout(GroupInfoActivity activity) {
        return activity.notificationLayout;
    }

    public static LinearLayout getInvitationLayout(GroupInfoActivity activity) {
        return activity.invitationLayout;
    }

    public static TextView getMembersAmountView(GroupInfoActivity activity) {
        return activity.membersAmountView;
    }

    public static Button getChatStartButton(GroupInfoActivity activity) {
        return activity.chatStartButton;
    }

    public static ImageView getHeadIcon(GroupInfoActivity activity) {
        return activity.headIcon;
    }

    public static LinearLayout getInviteIconLayout(GroupInfoActivity activity) {
        return activity.inviteIconLayout;
    }

    public static String getActivityName(GroupInfoActivity activity) {
        return activity.activityName;
    }

    public static void setEditedLocation(GroupInfoActivity activity, String editedLocation) {
        activity.editedLocation = editedLocation;
    }

    public static void setGroupName(GroupInfoActivity activity, String groupName) {
        activity.groupName = groupName;
    }

    public static void setGroupLocation(GroupInfoActivity activity, String groupLocation) {
        activity.groupLocation = groupLocation;
    }

    public static void setGroupCategory(GroupInfoActivity activity, String groupCategory) {
        activity.groupCategory = groupCategory;
    }

    public static void setGroupIntro(GroupInfoActivity activity, String groupIntro) {
        activity.groupIntro = groupIntro;
    }

    public static String getFromPage(GroupInfoActivity activity) {
        return activity.fromPage;
    }

    public static List<BluedCreatedGroupInfo> getGroupInfoList(GroupInfoActivity activity) {
        return activity.groupInfoList;
    }

    /**
     * Accepts a raw List and stores it unchecked as the typed member list. finishWithResult only
     * reads its size.
     */
    public static void setGroupMembersList(GroupInfoActivity activity, List groupMembersList) {
        activity.groupMembersList = groupMembersList;
    }

    public static List<BluedCreatedGroupInfo.GroupsMembers> getGroupMembersList(GroupInfoActivity activity) {
        return activity.groupMembersList;
    }

    public static ImageDisplayer getLoader(GroupInfoActivity activity) {
        return activity.loader;
    }

    public static void setGroupIdValue(GroupInfoActivity activity, String groupIdValue) {
        activity.groupIdValue = groupIdValue;
    }

    public static View getLoadingProgressView(GroupInfoActivity activity) {
        return activity.loadingProgressView;
    }

    public static BluedMyGroupProfile getMyGroupProfile(GroupInfoActivity activity) {
        return activity.myGroupProfile;
    }

    public static void setMyGroupProfile(GroupInfoActivity activity, BluedMyGroupProfile myGroupProfile) {
        activity.myGroupProfile = myGroupProfile;
    }

    /**
     * This value drives the three-way choice in the chat button handler.
     */
    public static void setMember(GroupInfoActivity activity, boolean isMember) {
        activity.isMember = isMember;
    }

    public static String getGroupIid(GroupInfoActivity activity) {
        return activity.groupIid;
    }

    public static GroupCacheManager getCacheManager(GroupInfoActivity activity) {
        return activity.cacheManager;
    }

    public static String getLastGroupId(GroupInfoActivity activity) {
        return activity.lastGroupId;
    }

    public static void setLastGroupId(GroupInfoActivity activity, String lastGroupId) {
        activity.lastGroupId = lastGroupId;
    }

    public static String getLastCreatorUid(GroupInfoActivity activity) {
        return activity.lastCreatorUid;
    }

    public static void setLastCreatorUid(GroupInfoActivity activity, String lastCreatorUid) {
        activity.lastCreatorUid = lastCreatorUid;
    }

    public static ChatManager getUserManager(GroupInfoActivity activity) {
        return activity.userManager;
    }

    public static String getPendingUid(GroupInfoActivity activity) {
        return activity.pendingUid;
    }

    public static void setPendingUid(GroupInfoActivity activity, String pendingUid) {
        activity.pendingUid = pendingUid;
    }

    public static String getPendingName(GroupInfoActivity activity) {
        return activity.pendingName;
    }

    public static void setPendingName(GroupInfoActivity activity, String pendingName) {
        activity.pendingName = pendingName;
    }

	/**
	 * Binds every view, then reads the starting intent. With no intent or an empty group id it
	 * calls finish(); otherwise it wires the listeners and starts the background jobs. finish()
	 * does not return from the method, so the base info request at the end is issued on every
	 * path.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupinfo);
		activityName = GroupInfoActivity.class.getSimpleName(); // 当前activity名称
		contentLayout = (LinearLayout) findViewById(R.id.ll_groupinfo);
		// Hidden at start. This class never makes it visible again itself; other code reaches it
		// through getContentLayout.
		contentLayout.setVisibility(View.GONE);
		loadingProgressView = findViewById(R.id.loading_progress);
		progressDialog = DialogUtils.createLoadingDialog(this);
		profilePicView = (RoundedImageView) findViewById(R.id.iv_group_profile_pic);
		nameView = (TextView) findViewById(R.id.tv_group_name);
        groupNoView = (TextView) findViewById(R.id.tv_group_no);
		introView = (TextView) findViewById(R.id.tv_group_intro);
        locationView = (TextView) findViewById(R.id.tv_group_location_info);
        categoryView = (TextView) findViewById(R.id.tv_group_category_name);
		creatorView = (TextView) findViewById(R.id.tv_group_creator_name);
		msgRemindToggle = (ToggleButton) findViewById(R.id.sbt_msgRemind_onoff);
		stickyToggle = (ToggleButton) findViewById(R.id.sbt_stickyOnTop_onoff);
        optionButton = (Button) findViewById(R.id.btn_group_option);
        membersLayout = (RelativeLayout) findViewById(R.id.rl_group_members);
		modifyNameIcon = (TextView) findViewById(R.id.tv_modify_name_icon);
		modifyDescIcon = (LinearLayout) findViewById(R.id.tv_modify_desc_icon);
		modifyCityIcon = (LinearLayout) findViewById(R.id.tv_modify_city_icon);
		modifyTypeIcon = (LinearLayout) findViewById(R.id.tv_modify_type_icon);
		firstMemberImage = (ImageView) findViewById(R.id.iv_first_member);
        secondMemberImage = (ImageView) findViewById(R.id.iv_second_member);
        thirdMemberImage = (ImageView) findViewById(R.id.iv_third_member);
        fourthMemberImage = (ImageView) findViewById(R.id.iv_fourth_member);
        notificationLayout = (LinearLayout) findViewById(R.id.ll_group_notification);
        invitationLayout = (LinearLayout) findViewById(R.id.ll_group_invitation);
		membersAmountView = (TextView) findViewById(R.id.tv_group_members_amount);
		chatStartButton = (Button) findViewById(R.id.bt_chat_start);
		headIcon = (ImageView) findViewById(R.id.iv_group_head_icon);
		inviteIconLayout = (LinearLayout) findViewById(R.id.tv_group_invite_icon);

		// Both lists start empty rather than null. finishWithResult calls isEmpty on groupInfoList
		// without a null check, so this initialisation has to come before any back press can
		// happen.
		groupInfoList = new ArrayList<BluedCreatedGroupInfo>();
		groupMembersList = new ArrayList<BluedCreatedGroupInfo.GroupsMembers>();

		nameLayout = (LinearLayout) findViewById(R.id.ll_group_name);
		locationLayout = (LinearLayout) findViewById(R.id.ll_groupinfo_location);
		categoryLayout = (LinearLayout) findViewById(R.id.ll_groupinfo_category);
		creatorLayout = (LinearLayout) findViewById(R.id.ll_groupinfo_creator);

		// The four row layouts get the click listener before the intent check, so they are wired
		// even on the path that finishes.
		locationLayout.setOnClickListener(this);
		categoryLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		creatorLayout.setOnClickListener(this);

		// 标题栏
		titleView = findViewById(R.id.title);
		leftTitleView = (TextView) titleView.findViewById(R.id.left_title);
		centerTitleView = (TextView) titleView.findViewById(R.id.center_title);
		rightTitleButton = (Button) titleView.findViewById(R.id.right_title);
		// The background is transparent, so only the button text shows.
		rightTitleButton.setBackgroundColor(Color.TRANSPARENT);
		centerTitleView.setText(R.string.group_info);

		Intent intent = getIntent();
		if (intent != null) {
            groupIid = intent.getStringExtra(IID_EXTRA);
			groupId = intent.getStringExtra(REPLY_GID_EXTRA);
			fromPage = intent.getStringExtra(FROM_PAGE_EXTRA);

			// An empty or missing group id ends the screen. The listeners and loads below are set
			// up only when a real id is present.
			if (StringUtils.isEmpty(groupId)) {
				finish();
			} else {
				leftTitleView.setOnClickListener(this);
				rightTitleButton.setOnClickListener(this);
				profilePicView.setOnClickListener(this);
				nameView.setOnClickListener(this);
				locationView.setOnClickListener(this);
				categoryView.setOnClickListener(this);
				introView.setOnClickListener(this);
				creatorView.setOnClickListener(this);
				membersLayout.setOnClickListener(this);
				invitationLayout.setOnClickListener(this);
				// Shared image loader instance. The callbacks reach it through getLoader.
				loader = ImageDisplayer.getInstance(this);
                optionButton.setOnClickListener(this);
                chatStartButton.setOnClickListener(this);

                // Two separate BackgroundTask runs, one with GroupInfoLoadCallback and one with
                // GroupInfoMembersCallback. Each listener gets this activity, so it works through
                // the static accessors above.
                BackgroundTask loadTask = new BackgroundTask();
                loadTask.setListener(new GroupInfoLoadCallback(this));
                loadTask.execute();

                BackgroundTask membersTask = new BackgroundTask();
                membersTask.setListener(new GroupInfoMembersCallback(this));
                membersTask.execute();

                // Toggle and long-press handling lives in separate listener classes, each built
                // with this activity.
                msgRemindToggle.setOnCheckedChangeListener(new NotifyToggleListener(this));
                stickyToggle.setOnCheckedChangeListener(new StickyToggleListener(this));
                nameView.setOnLongClickListener(new NameLongClickListener(this));
                introView.setOnLongClickListener(new IntroLongClickListener(this));
			}
		} else {
			finish();
		}

        loadGroupInfo();
	}

	/**
	 * Starts a fresh BackgroundTask with a GroupInfoRefreshCallbackTwo listener. A new task object
	 * is made on each call, so repeated calls run independently.
	 */
	public final void refreshGroupInfo() {
        BackgroundTask task = new BackgroundTask();
        task.setListener(new GroupInfoRefreshCallbackTwo(this));
        task.execute();
	}

	/**
	 * Same pattern as refreshGroupInfo, but with a GroupInfoRefreshCallback listener.
	 */
	public final void refreshMembers() {
        BackgroundTask task = new BackgroundTask();
        task.setListener(new GroupInfoRefreshCallback(this));
        task.execute();
	}

	/**
	 * Asks for the group's info with the "base" argument and sends the response to infoCallback.
	 * It runs from onCreate and again when the member list screen returns RESULT_OK.
	 */
	private void loadGroupInfo() {
        UserApi.getGroupInfo(infoCallback, groupId, "base");
	}

	/**
	 * Dispatches on the request code each screen was started with: 3 for name, 4 for location, 5
	 * for category, 6 for intro and 200 for the member list. PhotoHelper's pick and camera codes
	 * cover avatar results.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Picked image. A Uri that resolves to an empty path stops here without uploading.
		case PhotoHelper.REQUEST_PICK:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// When the result carries no Uri, photoPath is cleared and nothing is uploaded.
					if (data.getData() != null) {
						photoPath = PhotoHelper.getPathFromUri(this, data.getData());
						if (StringUtils.isEmpty(photoPath)) {
							break;
						}
					} else {
						photoPath = null;
					}
					uploadPhoto();
				}
			}
			break;
		// Camera image. It is read back using tempPhotoPath, which was set when the picker opened,
		// and uploaded only when that yields a non-empty path.
		case PhotoHelper.REQUEST_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				try {
					// If reading fails, photoPath is cleared, so the check below skips the upload.
					photoPath = PhotoHelper.getCapturedPhotoPath(this, tempPhotoPath);
				} catch (IOException e) {
					e.printStackTrace();
					photoPath = null;
				}
				if (!StringUtils.isEmpty(photoPath)) {
					uploadPhoto();
				}
			}
			break;
		// Name editor result. With RESULT_OK and a non-empty name, the view and the cached group
		// entry are updated at once, reusing the gid, avatar and member count of index 0.
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					if (!StringUtils.isEmpty(data.getStringExtra(NAME_EXTRA))) {
						nameView.setText(data.getStringExtra(NAME_EXTRA));
						/*
						 * 群名称修改提交后立即更新缓存中的群名称
						 */
						GroupCacheManager.getInstance().updateGroup(groupInfoList.get(0).getGroups_gid(),
								groupInfoList.get(0).getGroups_avatar(),
								data.getStringExtra(NAME_EXTRA),
								groupInfoList.get(0).getGroups_members_count());
					}
				}
			}
            // This request is sent even when the editor was cancelled. In that case the view still
            // shows the old name, so the current values are sent again. The name comes from the
            // view; intro, location and category come from the stored fields.
            UserApi.updateGroupInfo(updateCallback, groupId, nameView.getText().toString(),
                    groupIntro, groupLocation, groupCategory);
			break;
		// Location result. The view takes the new location only on RESULT_OK with data. The
		// request then sends the view's location with the stored name, intro and category.
		case 4:
			if (resultCode == Activity.RESULT_OK && data != null) {
				locationView.setText(data.getStringExtra(LOCATION_EXTRA));
			}
            // 更新群信息
            UserApi.updateGroupInfo(updateCallback, groupId, groupName,
                    groupIntro, locationView.getText().toString(),
                    groupCategory);
			break;
		// Category result. The view takes the returned label only on RESULT_OK with data. The
		// request below always runs.
		case 5:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					categoryView.setText(data.getStringExtra(CATEGORY_EXTRA));
				}
			}
			// The shown label is mapped back to a code by exact comparison with the string
			// resources: living gives "1", games "2", sports "3", hobbies "4", and any other text,
			// including an empty view, gives "0". For example, if the editor returned the
			// category_sports text, "3" is sent.
			String categoryValue = categoryView.getText().toString();
			String category = "0";
			if (categoryValue.equals(getResources().getString(R.string.category_living))) {
				category = "1";
			} else if (categoryValue.equals(getResources().getString(R.string.category_games))) {
				category = "2";
			} else if (categoryValue.equals(getResources().getString(R.string.category_sports))) {
				category = "3";
			} else if (categoryValue.equals(getResources().getString(R.string.category_hobbies))) {
				category = "4";
			}
            // 更新群信息
            UserApi.updateGroupInfo(updateCallback, groupId, groupName,
                    groupIntro, groupLocation,
                    category);

			break;
		// Intro result. The view's intro is sent with the stored name, location and category,
		// whatever the result code.
		case 6:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					introView.setText(data.getStringExtra(PROFILE_EXTRA));
				}
			}
            // 更新群信息
            UserApi.updateGroupInfo(updateCallback, groupId, groupName,
                    introView.getText().toString(),
                    groupLocation, groupCategory);
			break;
		// The member list screen was started with code 200. An OK return reloads the base group
		// info, because the members may have changed.
		case 200:
			if (resultCode == Activity.RESULT_OK) {
				loadGroupInfo();
			}
			break;
		}
	}

	/**
	 * 上传相片
	 */
	private void uploadPhoto() {
		// Uploads only when photoPath is non-empty and the file exists. The stream opened here
		// goes to uploadGroupAvatar with photoUploadCallback, and a file that cannot be opened
		// ends the method without a request.
		if (!StringUtils.isEmpty(photoPath)) {
            new File(photoPath);
            if (new File(photoPath).exists()) {
                InputStream imgIs = null;
                File file = new File(photoPath);
                try {
                    imgIs = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                UserApi.uploadGroupAvatar(photoUploadCallback, groupId, imgIs);
            }
		}
	}

	/**
	 * Dispatches on the clicked view's id. The name, intro, location, category and invite rows
	 * compare the creator uid of index 0 with UserSession.getUid() and react only for the creator.
	 * The avatar opens the picker for the creator and the full-size image for anyone else.
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		// The left title works like back and returns the same result.
		case R.id.left_title:
			finishWithResult();
			break;
		// Offers four report reasons from string resources, each with its own callback built with
		// this activity. The remaining option slots get an empty string and nulls.
		case R.id.right_title:
			// 举报
			if (groupInfoList != null) {
				String adTitle = getResources().getString(
						R.string.feed_report_ad);
				String sexyTitle = getResources().getString(
						R.string.feed_report_sexy);
				String oftenFilterTitle = getResources().getString(
						R.string.feed_report_often);
				String reactionFilterTitle = getResources().getString(
						R.string.feed_report_reaction);
				DialogUtils.showOptionsDialog(this, null, adTitle, sexyTitle, oftenFilterTitle,
						reactionFilterTitle, "", null, new ReportCallbackAd(
								this), new ReportCallbackSexy(this),
						new ReportCallbackOften(this),
						new ReportCallbackReaction(this),
						null);
			}

			break;
		// The creator gets the photo picker, with tempPhotoPath as the camera target. Others see
		// the current avatar full size in LoadBigImageActivity.
		case R.id.iv_group_profile_pic:
			// 查看头像大图并设置头像
			if (groupInfoList != null) {
				String groupCreatedUid = groupInfoList.get(0).getCreated_uid();
				if (UserSession.getUid().equals(groupCreatedUid)) {
					// 编辑头像
					photoSource = 0;
					tempPhotoPath = PhotoHelper.CAMERA_PHOTO_PATH;

					// When myGroupProfile is set, its avatar is preferred over the avatar of index
					// 0.
					if (myGroupProfile != null) {
						PhotoHelper.showPhotoPicker(this, "", tempPhotoPath, 1, myGroupProfile.getAvatar());
					} else {
						PhotoHelper.showPhotoPicker(this, "", tempPhotoPath, 1,
								groupInfoList.get(0).getGroups_avatar());
					}
				} else {
					Intent intent = new Intent(GroupInfoActivity.this,
							LoadBigImageActivity.class);
					intent.putExtra("photo", groupInfoList.get(0).getGroups_avatar());
					startActivity(intent);
				}
			}
			break;
		// Opens the name editor with the shown text. Request code 3 routes its result to the
		// matching case in onActivityResult.
		case R.id.ll_group_name:
			// 群名称修改,群主才可以修改
			if (!StringUtils.isEmpty(groupInfoList.get(0).getCreated_uid())) {
				if (groupInfoList.get(0).getCreated_uid()
						.equals(UserSession.getUid())) {
					Intent nameIntent = new Intent();
					editedName = nameView.getText().toString();
					nameIntent.putExtra(NAME_EXTRA, editedName);
					nameIntent.setClass(GroupInfoActivity.this,
							ModifyGroupNameActivity.class);
					startActivityForResult(nameIntent, 3);
				}
			}

			break;
		// Opens the intro editor with the shown intro under PROFILE_EXTRA. Request code 6 routes
		// the result back.
		case R.id.tv_group_intro:
			// 群简介修改
			if (!StringUtils.isEmpty(groupInfoList.get(0).getCreated_uid())) {
				if (groupInfoList.get(0).getCreated_uid()
						.equals(UserSession.getUid())) {
					Intent profileIntent = new Intent();
					editedIntro = introView.getText().toString();
					profileIntent.putExtra(PROFILE_EXTRA, editedIntro);
					profileIntent.setClass(GroupInfoActivity.this, ModifyGroupProfileActivity.class);
					startActivityForResult(profileIntent, 6);
				}
			}

			break;
		// Any user may open the creator's profile. The uid comes from index 0 with no creator
		// check.
		case R.id.ll_groupinfo_creator:
			// 查看群主资料
			Intent creatorIntent = new Intent();
			creatorIntent.putExtra(UserInfoActivity.EXTRA_UID, groupInfoList.get(0).getCreated_uid());
			creatorIntent.setClass(GroupInfoActivity.this,
					UserInfoActivity.class);
			startActivity(creatorIntent);

			break;
		// Sends the caller name under ACTIVITY_NAME_KEY and the shown location under
		// CURRENT_LOC_EXTRA. Request code 4 routes the result back.
		case R.id.ll_groupinfo_location:
			// 群位置修改,群主才可以修改
			if (!StringUtils.isEmpty(groupInfoList.get(0).getCreated_uid())) {
				if (groupInfoList.get(0).getCreated_uid()
						.equals(UserSession.getUid())) {
					editedLocation = locationView.getText().toString();

					Intent locationIntent = new Intent();
					locationIntent.putExtra("ACTIVITY_NAME_KEY",
							"GroupInfoActivity");
					locationIntent.putExtra(CURRENT_LOC_EXTRA, editedLocation);
					locationIntent.setClass(GroupInfoActivity.this,
							ModifyGroupLocationActivity.class);
					startActivityForResult(locationIntent, 4);
				}
			}

			break;
		// Sends the shown category label, not the numeric code. onActivityResult case 5 maps the
		// returned label to the code.
		case R.id.ll_groupinfo_category:
			// 群类型修改,群主才可以修改
			if (!StringUtils.isEmpty(groupInfoList.get(0).getCreated_uid())) {
				if (groupInfoList.get(0).getCreated_uid()
						.equals(UserSession.getUid())) {
					Intent categoryIntent = new Intent();
					editedCategory = categoryView.getText().toString();
					categoryIntent.putExtra(CATEGORY_EXTRA, editedCategory);
					categoryIntent.setClass(GroupInfoActivity.this,
							ModifyGroupCategoryActivity.class);
					startActivityForResult(categoryIntent, 5);
				}
			}

			break;
		// The current uid is added only when groups_in_members of index 0 is exactly "1". Code 200
		// makes an OK return reload the info.
		case R.id.rl_group_members:
			Intent memberIntent = new Intent(GroupInfoActivity.this,
					GroupMemberListActivity.class);
			memberIntent.putExtra(REPLY_GID_EXTRA, groupId);

			if (!StringUtils.isEmpty(groupInfoList.get(0)
					.getGroups_in_members())) {
				if (groupInfoList.get(0).getGroups_in_members().equals("1")) {
					memberIntent.putExtra(UserInfoActivity.EXTRA_UID,
							UserSession.getUid());
				}
			}

			startActivityForResult(memberIntent, 200);
			break;
		// The invite screen is started without a request code, so its result never reaches
		// onActivityResult.
		case R.id.ll_group_invitation:
			// 群邀请成员
			if (!StringUtils.isEmpty(groupInfoList.get(0).getCreated_uid())) {
				if (groupInfoList.get(0).getCreated_uid()
						.equals(UserSession.getUid())) {
					Intent inviteIntent = new Intent();
					inviteIntent.putExtra(REPLY_GID_EXTRA, groupId);
					inviteIntent.setClass(GroupInfoActivity.this,
							GroupMemberInviteActivity.class);
					startActivity(inviteIntent);
				}
			}

			break;
		// The creator dismisses the group; anyone else quits it. An empty creator uid sends
		// neither request.
		case R.id.btn_group_option:
			String groupCreatedUid = groupInfoList.get(0).getCreated_uid();
			if (!StringUtils.isEmpty(groupCreatedUid)) {
				if (UserSession.getUid().equals(groupCreatedUid)) {
                    // 群主解散
                    UserApi.dismissGroup(deleteCallback, groupId);
				} else {
                    // 成员退出
                    UserApi.quitGroup(joinCallback, groupId);
				}

			}
			break;
		// Three-way choice. With an iid and isMember false, the user joins by invitation. With
		// isMember true, the chat opens whether or not an iid is present. With no iid and no
		// membership, the join verify screen opens.
		case R.id.bt_chat_start:
            if (!StringUtils.isEmpty(groupIid) && isMember == false) {
                UserApi.joinGroupByInvitation(chatCallback, UserSession.getUid(),
                        groupIid);
                break;
            }
            if (isMember == true) {
                launchChat();
            } else {
                Intent intent = new Intent(GroupInfoActivity.this, GroupJoinVerifyActivity.class);
                intent.putExtra(REPLY_GID_EXTRA, groupId);
                startActivity(intent);
            }
			break;
		}
	}

    /**
     * Static bridge to the private launchChat, for classes that hold this activity.
     */
    public static void startChatFor(GroupInfoActivity groupInfoActivity) {
        groupInfoActivity.launchChat();
    }

	/**
	 * Builds the chat intent from index 0. The chat user name is "blued" followed by the group id,
	 * so group id 42 gives "blued42". The screen finishes after the chat starts, so backing out of
	 * the chat does not come back here.
	 */
	private void launchChat() {
		BluedCreatedGroupInfo groupInfo = groupInfoList.get(0);
        if (groupInfo != null) {
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra(ChatActivity.userNameExtraKey, "blued" + groupId);
			intent.putExtra(ChatActivity.nickNameExtraKey, groupInfo.getGroups_name());
			intent.putExtra(ChatActivity.avatarUrlExtraKey, groupInfo.getGroups_avatar());
			intent.putExtra(ChatActivity.fromTagExtraKey, activityName);
			intent.putExtra(ChatActivity.groupNumNumExtraKey, groupInfo.getGroups_members_count());

			// The remind flag is inverted: "0" is sent when the toggle is checked, "1" when it is
			// not. finishWithResult uses the same mapping.
			if (msgRemindToggle.isChecked()) {
				intent.putExtra(ChatActivity.groupRemindAudioExtraKey, "0");
			} else {
				intent.putExtra(ChatActivity.groupRemindAudioExtraKey, "1");
			}

			intent.putExtra(REPLY_GID_EXTRA, groupId); // 跳转过去使用
			intent.putExtra(GROUP_CREATE_ID_EXTRA, groupInfo.getCreated_uid()); // 跳转过去使用
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Starts a fresh BackgroundTask whose listener is a GroupProfileCallback built with this
	 * activity.
	 */
	public final void refreshGroupProfile() {
        BackgroundTask task = new BackgroundTask();
        task.setListener(new GroupProfileCallback(this));
        task.execute();
	}

    /**
     * Routing the back key through finishWithResult gives it the same result as the left title
     * button.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }
    
    private void finishWithResult(){
    	// A result is set only once the member list and the group info hold entries. Otherwise the
    	// caller gets the default cancelled result with no data.
    	if (groupMembersList != null && groupMembersList.size() > 0 && !groupInfoList.isEmpty()) {
			Intent resultIntent = new Intent();
			// The member count becomes a string by appending "", so a count of 15 is sent as "15".
			// The name comes from the view, so a name edited on this screen is included.
			resultIntent.putExtra(ChatActivity.groupNumNumExtraKey, groupInfoList.get(0).getGroups_members_count() + "");
			if (msgRemindToggle.isChecked()) {
				resultIntent.putExtra(ChatActivity.groupRemindAudioExtraKey, "0");
			} else {
				resultIntent.putExtra(ChatActivity.groupRemindAudioExtraKey, "1");
			}
			resultIntent.putExtra(ChatActivity.groupNameExtraKey, nameView.getText().toString());
			setResult(Activity.RESULT_OK, resultIntent);
		}
		finish();
    }
}
