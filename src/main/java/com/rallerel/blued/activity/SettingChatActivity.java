/*
 * Shows the chat settings screen. On creation it loads eight on/off chat and notification
 * preferences from UserSession into ToggleButtons and then gives each toggle its own change
 * listener, built with this activity. The back title closes the screen, and the ignore row opens a
 * confirmation dialog handled by IgnoreConfirmListener. Those listener objects reach this
 * activity's private state only through the static accessors at the end, which take the activity
 * as an argument: the tag, the message toggle, the loading dialog, three singleton managers and
 * pendingValue.
 */
package com.rallerel.blued.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import unnamed.ChatController;
import unnamed.ChatManager;
import unnamed.DialogUtils;
import unnamed.GroupCacheManager;
import unnamed.GroupMsgRemindListener;
import unnamed.MessageToggleListener;
import unnamed.PersonalizedToggleListener;
import unnamed.ChatVoiceListener;
import unnamed.ChatShakeListener;
import unnamed.GroupChatVoiceListener;
import unnamed.GroupChatShakeListener;
import unnamed.PushMessageListener;
import unnamed.IgnoreConfirmListener;
import unnamed.UserSession;

public class SettingChatActivity extends BaseActivity implements View.OnClickListener{
	private View title;
	private TextView leftTitle, centerTitle, rightTitle;
	private String tag;
	/**
	 * These initializers run during construction, before onCreate, so ChatController.getInstance receives an
	 * activity that has no content view yet.
	 */
	private ChatManager chatSettings = ChatManager.getInstance();
	private ChatController chatController = ChatController.getInstance(this);
	private GroupCacheManager chatManager = GroupCacheManager.getInstance();
	private ToggleButton messageToggle;
	private ToggleButton personalizedToggle;
	private ToggleButton chatVoiceToggle;
	private ToggleButton chatShakeToggle;
	private ToggleButton groupChatVoiceToggle;
	private ToggleButton groupChatShakeToggle;
	private ToggleButton pushMessageToggle;
	private ToggleButton groupMsgRemindToggle;
	private LinearLayout ignoreLayout;
	/**
	 * Only setPendingValue and getPendingValue touch this field, so it stays null until some
	 * caller stores a value.
	 */
	private String pendingValue;
	private Dialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_chatsetting);
		// The tag is assigned here and not at declaration, so getTag returns null for an activity
		// whose onCreate has not run.
		this.tag = SettingChatActivity.class.getSimpleName(); 
		
		// 标题栏
		title = this.findViewById(R.id.title);
		leftTitle = (TextView) title.findViewById(R.id.left_title);
		centerTitle = (TextView) title.findViewById(R.id.center_title);
		rightTitle = (TextView) title.findViewById(R.id.right_title);
		leftTitle.setOnClickListener(this);
		centerTitle.setText(R.string.chat_setting);
		rightTitle.setVisibility(View.GONE);
		
		this.messageToggle = (ToggleButton) this.findViewById(R.id.sbt_message_onoff);
		this.personalizedToggle = (ToggleButton) this.findViewById(R.id.sbt_personalized_onoff);
		this.chatVoiceToggle = (ToggleButton) this.findViewById(R.id.sbt_chatvoice_onoff);
		this.chatShakeToggle = (ToggleButton) this.findViewById(R.id.sbt_chatshake_onoff);
		this.groupChatVoiceToggle = (ToggleButton) this.findViewById(R.id.sbt_groupchatvoice_onoff);
		this.groupChatShakeToggle = (ToggleButton) this.findViewById(R.id.sbt_groupchatshake_onoff);
		this.pushMessageToggle = (ToggleButton) this.findViewById(R.id.sbt_pushmessage_onoff);
		this.groupMsgRemindToggle = (ToggleButton) this.findViewById(R.id.sbt_groupmsgremind_onoff);
		this.ignoreLayout = (LinearLayout) this.findViewById(R.id.ll_ignore);
		this.ignoreLayout.setOnClickListener(this);
		// The loading dialog is created once and never shown here; getDialog is the only way other
		// code reaches it.
		this.dialog = DialogUtils.createLoadingDialog((Context) this);
		
		// Checked states are loaded before any listener is attached below, so filling in the saved
		// values fires no listener.
		this.messageToggle.setChecked(UserSession.isMessageRemind());
		this.personalizedToggle.setChecked(UserSession.isPersonalized());
		this.chatVoiceToggle.setChecked(UserSession.isChatVoice());
		this.chatShakeToggle.setChecked(UserSession.isChatShake());
		this.groupChatVoiceToggle.setChecked(UserSession.isGroupChatVoice());
		this.groupChatShakeToggle.setChecked(UserSession.isGroupChatShake());
		this.pushMessageToggle.setChecked(UserSession.isPushMessage());
		this.groupMsgRemindToggle.setChecked(UserSession.isGroupMsgRemind());
		
		this.groupMsgRemindToggle.setOnCheckedChangeListener(new GroupMsgRemindListener(this));// 群消息提醒 ON/OFF
		this.messageToggle.setOnCheckedChangeListener(new MessageToggleListener(this)); // 消息 ON/OFF
		this.personalizedToggle.setOnCheckedChangeListener(new PersonalizedToggleListener(this)); // 个性化聊天 ON/OFF
		this.chatVoiceToggle.setOnCheckedChangeListener(new ChatVoiceListener(this)); // 私聊声音 ON/OFF
		this.chatShakeToggle.setOnCheckedChangeListener(new ChatShakeListener(this)); // 私聊提醒 ON/OFF
		this.groupChatVoiceToggle.setOnCheckedChangeListener(new GroupChatVoiceListener(this)); // 群聊声音 ON/OFF
		this.groupChatShakeToggle.setOnCheckedChangeListener(new GroupChatShakeListener(this)); // 群聊提醒 ON/OFF
		this.pushMessageToggle.setOnCheckedChangeListener(new PushMessageListener(this)); // 推送有消息时 ON/OFF
	}

	@Override
	public void onClick(View v) {
		// Only the back title and the ignore row register this activity as click listener, so any
		// other id falls through to default.
		switch (v.getId()) {
		case R.id.ll_ignore:
			// Only the reminder text and the IgnoreConfirmListener are passed; every other dialog
			// argument is null.
			DialogUtils.showDialog(SettingChatActivity.this, null, getResources().getString(R.string.ignore_reminder), null, null, null,
					null, null, new IgnoreConfirmListener(this), null, null, null, null);
			break;
		case R.id.left_title: // 返回
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * These static accessors take the activity explicitly and return or set its private fields
	 * directly.
	 */
	public static String getTag(SettingChatActivity activity) {
		return activity.tag;
	}

	public static ToggleButton getMessageToggle(SettingChatActivity activity) {
		return activity.messageToggle;
	}

	public static Dialog getDialog(SettingChatActivity activity) {
		return activity.dialog;
	}

	public static ChatManager getChatSettings(SettingChatActivity activity) {
		return activity.chatSettings;
	}

	public static ChatController getChatController(SettingChatActivity activity) {
		return activity.chatController;
	}

	public static GroupCacheManager getChatManager(SettingChatActivity activity) {
		return activity.chatManager;
	}

	public static void setPendingValue(SettingChatActivity activity, String pendingValue) {
		activity.pendingValue = pendingValue;
	}

	public static String getPendingValue(SettingChatActivity activity) {
		return activity.pendingValue;
	}

}
