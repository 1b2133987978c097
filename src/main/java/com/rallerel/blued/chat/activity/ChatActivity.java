/*
 * Runs the one-to-one and group chat screen. onCreate reads the peer and group extras from the
 * launching intent and stops early when the peer name, nickname, chat id or group extra is
 * missing; otherwise it registers with the shared MessageSender, requests chat info and wires the
 * views. Outgoing text, share, location, image and audio messages are all built by
 * MessageSender.buildMessage, handed to the sender and appended locally through showMessage.
 * Incoming messages reach onMessageReceived and are filtered by group id and sender. The static
 * currentChatName marks the open conversation and is set on create and resume and blanked on
 * pause, destroy and exit; the static accessors at the end expose private state to the helper
 * objects constructed with this activity.
 */
package com.rallerel.blued.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupInfoActivity;
import com.rallerel.blued.activity.GroupListsActivity;
import com.rallerel.blued.activity.MainActivity;
import com.rallerel.blued.activity.UserInfoActivity;
import com.rallerel.blued.chat.customview.RecordButton;
import com.rallerel.blued.chat.customview.RoundedImageView;
import com.rallerel.blued.chat.model.ChatMsgNew;
import com.rallerel.blued.fragment.MsgFragment;
import com.rallerel.blued.model.BluedCreatedGroupInfo;
import com.rallerel.blued.model.BluedUserAuthentication;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.ChatIdUtils;
import unnamed.ChatManager;
import unnamed.ChatMessageListener;
import unnamed.ChatAdapter;
import unnamed.ConfigManager;
import unnamed.DialogUtils;
import unnamed.DisplayOptions;
import unnamed.EmotionGridAdapter;
import unnamed.ExitCallback;
import unnamed.FetchCallback;
import unnamed.GroupCacheManager;
import unnamed.GroupSyncThread;
import unnamed.ImageDisplayer;
import unnamed.InputTextWatcher;
import unnamed.InputTouchListener;
import unnamed.ListTouchListener;
import unnamed.LoadHistoryTask;
import unnamed.MessageSender;
import unnamed.MsgType;
import unnamed.PhotoHelper;
import unnamed.ResponseCallback;
import unnamed.ResumeThread;
import unnamed.RecordListener;
import unnamed.ScrollCallback;
import unnamed.SendImageCallback;
import unnamed.SendResultCallback;
import unnamed.SendTextCallback;
import unnamed.DelayedHandleTask;
import unnamed.ChatHistoryCallback;
import unnamed.EmotionSelectListener;
import unnamed.MsgHandler;
import unnamed.StorageUtils;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserApi;
import unnamed.UserSession;
import unnamed.ChatImageLoader;
import unnamed.ChatPauseOnScrollListener;

/**
 * 单聊，群聊页面
 * 
 */
public class ChatActivity extends BaseActivity implements ChatMessageListener,
		View.OnClickListener {

	/**
	 * Intent extra keys read in onCreate and onActivityResult. They are mutable statics, so
	 * reassigning one changes the key those methods look up.
	 */
	public static String USER_NAME = "user_name";
	public static String NICK_NAME = "nick_name";
	public static String AVATAR_URL = "avatar_url";
	public static String FROM_TAG = "from_tag";
	/**
	 * The member count is shown in the title as "(n)". For the remind-audio value, updateTitle
	 * hides the sound-off marker when it is empty or "0".
	 */
	public static String GROUP_NUMBER_NUM = "group_number_num";
	public static String GROUP_REMIND_AUDIO = "group_remind_audio";
	public static String GROUP_NAME = "group_name";
	// The names the launching screens use for the same extras.
	public static String userNameExtraKey = USER_NAME, nickNameExtraKey = NICK_NAME, avatarUrlExtraKey = AVATAR_URL,
			fromTagExtraKey = FROM_TAG, groupNumNumExtraKey = GROUP_NUMBER_NUM,
			groupRemindAudioExtraKey = GROUP_REMIND_AUDIO, groupNameExtraKey = GROUP_NAME;

	/**
	 * 正在聊天的用户名 处理在聊天页面时对其他人发来的信息的显示与否
	 * */
	public static String currentChatName;
	public static String currentUid;
	public static boolean chatting;

	/******************************* UI组件 ************************************/
	private View titleView;
	private Button backButton;
	private TextView titleText, groupNumText, soundOffText;
	private Button rightButton;
	private RecordButton recordButton;
	private EditText messageInput;
	private LinearLayout operationLayout;
	private ListView chatListView;
	private Button typeSelectButton, audioKeyboardButton, emotionButton;
	private GridView emotionGrid;
	private Button sendButton;
	private TextView photographButton, photoButton, locationButton, groupMsgButton, floatingGroupMsgText;
	private LinearLayout floatingGroupMsgLayout;
	private RoundedImageView newGroupMsgHead;
	/**
	 * exitChat destroys this loader and sets the field to null, so any code that runs after exit
	 * must not assume it is still set.
	 */
	public ChatImageLoader imageLoader;
	/**
	 * Loads the sender avatar shown in the floating new-group-message banner.
	 */
	private ImageDisplayer headImageLoader;
	private View progressView;

	/********************************* 数据 **************************************/
	public String userName;
	/**
	 * The self values come from UserSession in onCreate and are stamped on each outgoing message
	 * as the sender.
	 */
	private String nickName, avatarUrl, selfName, selfAvatar;
	/**
	 * Intent.getStringExtra returns null for an absent extra, so after onCreate these may be null
	 * rather than the empty defaults. fromTag alone decides where exitChat navigates.
	 */
	private String fromTag = "", groupMemberCount = "", groupRemindAudio = "", groupName = "";
	/**
	 * When false, incoming group messages are appended without jumping to the bottom, and the
	 * floating banner can appear. Tapping the banner sets this back to true.
	 */
	private boolean autoScroll = true; // 收到群消息时是否自动滚动到底部
	/**
	 * Gates loadHistory. This class never clears it itself; that happens only through
	 * setCanLoadHistory.
	 */
	private boolean canLoadHistory = true; // 是否需要加载聊天记录
	/**
	 * Worked example with 15: the banner appears only once the adapter holds 16 or more messages,
	 * because the check is size > 15.
	 */
	private int groupMsgThreshold = 15; // 群消息条数阀值，超过此数值时显示新群消息浮层
	/**
	 * Read and written only through setPendingCount and getPendingCount.
	 */
	private int pendingCount;
	/**
	 * Bound to this activity and passed to UserApi.getChatInfo in onCreate.
	 */
	public ResponseCallback<String> chatInfoCallback = new FetchCallback(this);
	/**
	 * Fetched during field initialisation, before onCreate runs. The cast is needed because
	 * getInstance takes a Context.
	 */
	private MessageSender messageSender = MessageSender
			.getInstance((Context) this);
	/**
	 * Both flags are copied into ChatPauseOnScrollListener when it is built in onCreate, so
	 * changing them afterwards has no effect on that listener.
	 */
	boolean pauseOnScroll = false;
	boolean pauseOnFling = false;
	/**
	 * Derived from userName by ChatIdUtils. When it is empty the screen closes. It is matched
	 * against the group id of incoming group messages, used as the share recipient and passed to
	 * ChatSettingActivity.
	 */
	private String chatId; // chat id，根据对话用户得到
	private ChatAdapter chatAdapter;
	private ChatManager chatManager = ChatManager.getInstance();

	private GroupCacheManager groupCacheManager = GroupCacheManager.getInstance();
	/**
	 * "0" stands for one-to-one chat. onCreate also normalises a null or empty extra to "0".
	 */
	private String groupId = "0";
	/**
	 * Required for group chat and passed into every buildMessage call.
	 */
	public String groupExtra = "";
	/**
	 * Read and written only through the static accessors.
	 */
	private String pendingMsgId = null;
	/**
	 * True only when the group id is non-empty, not "0", and groupExtra is non-empty.
	 */
	private boolean groupChat = false;

	private int unreadCount = 0;
	/**
	 * The authentication and remark values are held only through their static setters and getters.
	 */
	private BluedUserAuthentication userAuthentication;
	private String remarkText;
	private String photoPath;
	/**
	 * Cleared in onPause. Only setPageActive sets it back to true.
	 */
	private boolean pageActive;
	/**
	 * Set to true only by setHistoryLoaded; nothing in this class resets it.
	 */
	private boolean historyLoaded = false;
	private String logTag = ChatActivity.class.getSimpleName();

	private Intent launchIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Configuration is loaded before any extras are read or views are built.
		ConfigManager.getInstance().load();

		// isC records whether setup may continue. finish() does not return from onCreate, so each
		// failed check clears this flag, and that is what keeps the later steps from running.
		boolean isC = true;

		setContentView(R.layout.activity_chatmsg_person);
		launchIntent = getIntent();
		if (null != launchIntent) {
			groupId = launchIntent.getStringExtra(GroupInfoActivity.REPLY_GID_EXTRA);
			groupExtra = launchIntent.getStringExtra(GroupInfoActivity.GROUP_CREATE_ID_EXTRA);
			// Worked cases: a group id of null, "" or "0" gives one-to-one chat. A group id of
			// "123" with a non-empty groupExtra gives group chat. A group id of "123" with an
			// empty groupExtra finishes the screen.
			if (StringUtils.isEmpty(groupId) || groupId.equals("0")) {// 单聊
				groupId = "0";
				groupChat = false;
			} else { // 群聊
				if (StringUtils.isEmpty(groupExtra)) {
					isC = false;
					finish();
				} else {
					groupChat = true;
				}
			}

			if (isC) {
				// The self identity is read only when setup continues.
				selfName = UserSession.getCurrentUser().getName();
				selfAvatar = UserSession.getCurrentUser().getAvatar();

				userName = launchIntent.getStringExtra(ChatActivity.USER_NAME);
				fromTag = launchIntent.getStringExtra(ChatActivity.FROM_TAG);

				nickName = launchIntent.getStringExtra(ChatActivity.NICK_NAME);
				avatarUrl = launchIntent.getStringExtra(ChatActivity.AVATAR_URL);
				groupMemberCount = launchIntent.getStringExtra(ChatActivity.GROUP_NUMBER_NUM);
				groupRemindAudio = launchIntent.getStringExtra(ChatActivity.GROUP_REMIND_AUDIO);
			}
		}

		if (isC) {
			// Both values are required because the title is built from nickName further down.
			if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(nickName)) {
				isC = false;
				finish();
			} else {

				// 获取chatID
				chatId = ChatIdUtils.getChatId(userName);
				// An empty chat id ends setup before the listener is registered or chat info is
				// requested.
				if (StringUtils.isEmpty(chatId)) {
					isC = false;
					finish();
				} else {

					// Set here as well as in onResume, so the conversation counts as open from
					// creation onward.
					ChatActivity.currentChatName = userName;

					// This listener is unregistered in exitChat and again in onDestroy, so it
					// does not stay registered with the shared sender.
					messageSender.register((ChatMessageListener) this);

					// The reply is handled by chatInfoCallback, the FetchCallback bound to this
					// activity.
					UserApi.getChatInfo(chatInfoCallback, chatId, UserSession.getUid());
				}
			}
		}

		// When setup failed, every view lookup below is skipped, so the view fields stay null for
		// the rest of this instance.
		if (!isC) {
			finish();
		} else {

			titleView = findViewById(R.id.title);
			backButton = (Button) titleView.findViewById(R.id.left_title);
			titleText = (TextView) titleView.findViewById(R.id.center_title);
			groupNumText = (TextView) titleView.findViewById(R.id.center_title_group_num);
			soundOffText = (TextView) titleView.findViewById(R.id.center_title_group_soundoff);
			rightButton = (Button) titleView.findViewById(R.id.right_title);
			// The same groupChat flag makes onClick route the right button to GroupInfoActivity
			// instead of ChatSettingActivity.
			if (groupChat) {
				rightButton.setBackgroundResource(R.drawable.msg_group_info_in);
			}
			audioKeyboardButton = (Button) findViewById(R.id.bt_audio_or_keyboard);
			recordButton = (RecordButton) findViewById(R.id.bt_audio);
			messageInput = (EditText) findViewById(R.id.et_sendMsg);
			emotionButton = (Button) findViewById(R.id.bt_emotion);
			typeSelectButton = (Button) findViewById(R.id.bt_type_select);
			sendButton = (Button) findViewById(R.id.bt_send);
			operationLayout = (LinearLayout) findViewById(R.id.ll_op);
			chatListView = (ListView) findViewById(R.id.lv_chat_msg);

			emotionGrid = (GridView) findViewById(R.id.gv_emotion);

			photographButton = (TextView) findViewById(R.id.bt_photograph);
			photoButton = (TextView) findViewById(R.id.bt_photo);
			locationButton = (TextView) findViewById(R.id.bt_location);
			groupMsgButton = (TextView) findViewById(R.id.bt_msg_group);
			floatingGroupMsgText = (TextView) findViewById(R.id.tv_floating_group_msg);
			floatingGroupMsgLayout = (LinearLayout) findViewById(R.id.ll_group_floating_msg);
			newGroupMsgHead = (RoundedImageView) findViewById(R.id.iv_new_group_msg_head);
			// Every listener set here is this activity, and onClick dispatches on the view id.
			floatingGroupMsgLayout.setOnClickListener(this);
			sendButton.setOnClickListener(this);
			backButton.setOnClickListener(this);
			rightButton.setOnClickListener(this);
			audioKeyboardButton.setOnClickListener(this);
			emotionButton.setOnClickListener(this);
			typeSelectButton.setOnClickListener(this);
			sendButton.setOnClickListener(this);
			photographButton.setOnClickListener(this);
			photoButton.setOnClickListener(this);
			locationButton.setOnClickListener(this);
			groupMsgButton.setOnClickListener(this);

			headImageLoader = ImageDisplayer.getInstance(this);

			progressView = findViewById(R.id.chat_progress);

			imageLoader = ChatImageLoader.getInstance();

			// 1、初始化Title
			if (nickName.contains("||")) {
				// Worked example: "Alice||Bob" splits into ["Alice","Bob"] and the title becomes
				// "Alice(Bob)". The -1 limit keeps trailing empties, so "Alice||" gives "Alice()".
				// For "a||b||c" only the first two parts are used: "a(b)".
				String[] ss = nickName.split("\\|\\|", -1);
				titleText.setText(ss[0] + "(" + ss[1] + ")");
			} else {
				titleText.setText(nickName);
			}
			// groupName is still "" here, so this call only applies the member count and the
			// sound-off flag and leaves the nickname title in place.
			updateTitle(groupMemberCount, groupRemindAudio, groupName);
			// The adapter is set on the list here. showMessage later sets it again whenever it
			// scrolls to the bottom.
			chatAdapter = new ChatAdapter(this);
			emotionGrid.setAdapter(new EmotionGridAdapter(this, new EmotionSelectListener(
					this)));
			chatListView.setAdapter(chatAdapter);

			// 2、进入群聊页面需同步本地群聊
			if (groupChat) {
				// The local group sync thread is started only for group chats.
				new GroupSyncThread(this).start();
			}
			// 3、加载聊天记录

			loadHistory();

			// 4、监听滚动条，对更多数据的滚动加载
			final ChatPauseOnScrollListener listener = new ChatPauseOnScrollListener(imageLoader,
					pauseOnScroll, pauseOnFling, new ScrollCallback(this));

			// The scroll listener wraps imageLoader and receives the two pause flags as they are
			// at this moment (both false).
			chatListView.setOnScrollListener(listener);
			chatListView.setOnTouchListener(new ListTouchListener(this)); // 列表触控监听

			messageInput.setOnTouchListener(new InputTouchListener(this));

			messageInput.addTextChangedListener(new InputTextWatcher(this));

			// 5、语音事件监听
			recordButton.mode = 60;
			// This is a static flag, so setting it affects the RecordButton class as a whole, not
			// only this instance.
			RecordButton.recording = true;
			recordButton.setRecordListener(new RecordListener(this));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the open-conversation marker that onPause blanked. A new ResumeThread is
		// started on every resume.
		currentChatName = userName;
		new ResumeThread(this).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While another screen covers this one, this conversation is not treated as open.
		currentChatName = "";
		pageActive = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		currentChatName = "";
		if (messageSender != null) {
			messageSender.unregister((ChatMessageListener) this);
		}
	}

	/**
	 * Worked example: num "12", disturb "1" and groupName "" show "(12)" and the sound-off marker
	 * and leave the title text unchanged. An empty num hides the count.
	 */
	private void updateTitle(String num, String disturb, String groupName) {
		if (!StringUtils.isEmpty(num)) {
			groupNumText.setText("(" + num + ")");
			groupNumText.setVisibility(View.VISIBLE);
		} else {
			groupNumText.setVisibility(View.GONE);
		}
		if (StringUtils.isEmpty(disturb) || disturb.equals("0")) {
			soundOffText.setVisibility(View.GONE);
		} else {
			soundOffText.setVisibility(View.VISIBLE);
		}
		if (!StringUtils.isEmpty(groupName)) {
			titleText.setText(groupName);
		}
	}

	/**
	 * A static entry point so helper classes can request a reload. canLoadHistory still gates it.
	 */
	public static void reloadHistory(ChatActivity activity) {
		activity.loadHistory();
	}

	/**
	 * A new LoadHistoryTask is built on every call, and its results are delivered through
	 * ChatHistoryCallback.
	 */
	private void loadHistory() {
		if (canLoadHistory) {
			LoadHistoryTask load = new LoadHistoryTask();
			load.setCallback(new ChatHistoryCallback(this));
			load.execute();
		}
	}

	/**
	 * A null view sends the typed input. A non-null view resends the text of the ChatMsgNew in its
	 * tag. Either way, empty text shows a toast and sends nothing.
	 */
	public final void sendTextMessage(View view) {
		if (DialogUtils.checkNetwork()) {
			ChatMsgNew msg = null;
			String data = "";
			if (view != null) {
				if ((msg = (ChatMsgNew) view.getTag()) != null) {
					data = msg.getMsg(); // retry data
				}
				if (StringUtils.isEmpty(data)) {
					ToastUtils.show(R.string.chat_send_alert);
					return;
				}
			} else {
				data = messageInput.getText().toString();
				if (StringUtils.isEmpty(data)) {
					ToastUtils.show(R.string.chat_send_alert);
					return;
				}
			}
			msg = MessageSender.buildMessage(userName, MsgType.MSG_TEXT, data, selfName, selfAvatar, groupId, "", groupExtra, "", 0);
			if (msg != null) {
				messageSender.send(msg, groupChat, new SendTextCallback(this));
				// After sending, the input is cleared, the send button is swapped back for the
				// type-select button, and the message is appended and scrolled to.
				messageInput.setText("");
				typeSelectButton.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.GONE);
				showMessage(msg, true);
			}
		}
	}

	/**
	 * An upFlag of -1 does nothing. When a view is given, the extra, the up value and the invited
	 * id in its tagged message replace the arguments. A view without a tag ends the call because
	 * the data becomes empty.
	 */
	public final void sendShareMessage(View view, String attachUrl, int upFlag,
			String toID) {
		if (upFlag != -1) {
			if (!DialogUtils.checkNetwork()) {
				return;
			}
			ChatMsgNew msg;
			String data = attachUrl;
			int up = upFlag;
			String ID = toID;
			if (view != null) {
				msg = (ChatMsgNew) view.getTag();
				if (msg != null) {
					data = msg.getExtra();
					up = msg.getSendIM();
					ID = msg.getGroup_share_invited();
				} else {
					data = "";
					up = 0;
					ID = "";
				}
				if (StringUtils.isEmpty(data)) {
					return;
				}
			}
			String content;
			String type = "";
			// Group chat always uses TYPE_DEFAULT. One-to-one chat uses TYPE_DEFAULT for up 0,
			// TYPE_SHARE for up 1, and leaves type as "" otherwise.
			if (groupChat) {
				content = getResources().getString(
						R.string.biao_im_msg_share_togroup);
				// 群聊
				type = MsgType.TYPE_DEFAULT;
			} else {
				content = getResources().getString(
						R.string.biao_im_msg_share_toone);
				// 单聊
				if (up == 0) {
					type = MsgType.TYPE_DEFAULT;
				} else if (up == 1) {
					type = MsgType.TYPE_SHARE;
				}
			}
			msg = MessageSender.buildMessage(userName, type, content, selfName, selfAvatar, groupId, ID,
					groupExtra, data, up);
			if (msg != null) {
				// Group chat, or up 0, goes through the message sender. For up 1 the share is
				// posted to UserApi.shareToUsers, and SendImageCallback receives the built
				// message.
				if (groupChat || up == 0) {
					messageSender.send(msg, groupChat, new SendResultCallback(this));
				} else if (up == 1) {
					String toIDs = "";
					if (!groupChat) {
						toIDs = chatId;
					} else {
						toIDs = "0";
					}
					UserApi.shareToUsers(new SendImageCallback(this, msg),
							ID, new String[] { toIDs });
				}
				showMessage(msg, true);
			}
		}
	}

	/**
	 * The placeholder text is shown straight away. The activity's handler is passed in place of a
	 * callback object, so the sender reports back through MsgHandler.
	 */
	public final void sendLocation() {
		if (DialogUtils.checkNetwork()) {
			final String type = MsgType.MSG_LOCATION;
			ChatMsgNew msg = MessageSender.buildMessage(userName, type, "正在定位...",
					selfName, selfAvatar, groupId, "", groupExtra, "", 0);
			if (msg != null) {
				messageSender.send(msg, groupChat, handler);
				showMessage(msg, true);
			}
		}
	}

	@Override
	public final void onMessageReceived(ChatMsgNew msg) {
		// 收到消息
		boolean msgOK = msg != null;
		if (msgOK) {
			try {
				String gid = msg.getGroupID();
				if (StringUtils.isEmpty(gid) || gid.equals("0")) { // 单聊
					if ((StringUtils.isEmpty(gid) || gid.equals("0"))
							&& !groupChat) {
						if (StringUtils.isEmpty(msg.getFromName())
								|| msg.getFromName().equals(userName)) {
							// Invite messages are not appended. Instead they update the status of
							// the existing entry with the same chat id.
							if (!StringUtils.isEmpty(msg.getMsgType())
									&& MsgType.MSG_INVITE.equals(msg
											.getMsgType())) {
								chatAdapter.updateStatus(msg.getChatId(),
										MsgType.MSG_STATUS_UPDATE);
								chatAdapter.notifyDataSetChanged();
							} else {
								showMessage(msg, true);
							}
						}
					}
				} else { // 群聊
					if (groupChat && gid.equals(chatId)) {
						if (autoScroll) {
							showMessage(msg, true);
						} else {
							// 群消息下滑条处理
							showMessage(msg, false);
							int c = chatAdapter.messages.size();
							// The banner is shown only when auto-scroll is off and the list holds
							// more than groupMsgThreshold messages.
							if (c > groupMsgThreshold) {
								floatingGroupMsgLayout.setVisibility(View.VISIBLE);
								DisplayOptions opt = new DisplayOptions();
								opt.loadingImageRes = -1;
								opt.defaultBitmap = BitmapFactory
										.decodeResource(getResources(),
												R.drawable.group_default_head);
								// With an empty avatar URL no image is loaded, so the banner keeps
								// whatever head image it already had.
								if (!StringUtils.isEmpty(msg.getHeadImageUrl())) {
									headImageLoader.displayImage(newGroupMsgHead, msg.getHeadImageUrl(),
											opt);
								}
								if (!StringUtils.isEmpty(msg.getMsg())) {
									// Location, image and audio messages are shown as the
									// bracketed labels for location, picture and recording. Any
									// other text is parsed for emotions before it is displayed.
									if ((MsgType.MSG_LOCATION).equals(msg
											.getMsgType())) {
										floatingGroupMsgText.setText("【位置】");
									} else if ((MsgType.MSG_IMAGE).equals(msg
											.getMsgType())) {
										floatingGroupMsgText.setText("【图片】");
									} else if ((MsgType.MSG_AUDIO).equals(msg
											.getMsgType())) {
										floatingGroupMsgText.setText("【录音】");
									} else {
										SpannableStringBuilder msgBuilder = chatAdapter.emotionParser
												.parse(msg.getMsg(), 0);
										chatAdapter.applyEmotion(msgBuilder, floatingGroupMsgText);
										floatingGroupMsgText.setText(msgBuilder);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception while handling one message is printed and swallowed, so the
				// listener keeps receiving later messages.
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View view) {

		int id = view.getId();
		switch (id) {
		case R.id.ll_group_floating_msg:
			// Jumps to the last row, hides the banner and turns auto-scroll back on.
			chatListView.setSelection(chatAdapter.messages.size() - 1);
			floatingGroupMsgLayout.setVisibility(View.GONE);
			autoScroll = true;
			break;
		case R.id.bt_audio_or_keyboard:
			// The tag holds the mode to switch to. "audio" switches to recording. Any other value,
			// including null, switches to the keyboard.
			String tag = (String) view.getTag();
			if ("audio".equals(tag)) {// 切换为音频
				view.setTag("keyboard");
				view.setBackgroundResource(R.drawable.btn_keyboard);
				recordButton.setVisibility(View.VISIBLE);
				typeSelectButton.setVisibility(View.VISIBLE);
				messageInput.setVisibility(View.GONE);
				sendButton.setVisibility(View.GONE);
				emotionButton.setVisibility(View.GONE);
				emotionGrid.setVisibility(View.GONE);
				operationLayout.setVisibility(View.GONE);

				DialogUtils.hideKeyboard(this);

			} else { // 切换为键盘
				view.setTag("audio");
				view.setBackgroundResource(R.drawable.btn_voice);

				messageInput.setVisibility(View.VISIBLE);
				emotionButton.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(messageInput.getText().toString())) {
					sendButton.setVisibility(View.VISIBLE);
					typeSelectButton.setVisibility(View.GONE);
				} else {
					sendButton.setVisibility(View.GONE);
					typeSelectButton.setVisibility(View.VISIBLE);
				}
				recordButton.setVisibility(View.GONE);

				emotionGrid.setVisibility(View.GONE);
				operationLayout.setVisibility(View.GONE);

			}
			break;
		case R.id.bt_emotion:
			try {
				// Opening the emotion grid forces text mode and resets the audio/keyboard button
				// to "audio", so the next tap on it switches to recording.
				if (emotionGrid.getVisibility() == View.GONE) {
					emotionGrid.setVisibility(View.VISIBLE);
					operationLayout.setVisibility(View.GONE);
					recordButton.setVisibility(View.GONE);
					messageInput.setVisibility(View.VISIBLE);

					audioKeyboardButton.setTag("audio");
					audioKeyboardButton.setBackgroundResource(R.drawable.btn_voice);

					DialogUtils.hideKeyboard(this);
				} else {
					emotionGrid.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.bt_type_select:
			// Opening the operation panel forces text mode in the same way as the keyboard switch,
			// and closes the emotion grid.
			if (operationLayout.getVisibility() == View.GONE) {
				audioKeyboardButton.setTag("audio");
				audioKeyboardButton.setBackgroundResource(R.drawable.btn_voice);
				messageInput.setVisibility(View.VISIBLE);
				emotionButton.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(messageInput.getText().toString())) {
					sendButton.setVisibility(View.VISIBLE);
					typeSelectButton.setVisibility(View.GONE);
				} else {
					sendButton.setVisibility(View.GONE);
					typeSelectButton.setVisibility(View.VISIBLE);
				}

				recordButton.setVisibility(View.GONE);
				operationLayout.setVisibility(View.VISIBLE);
				emotionGrid.setVisibility(View.GONE);

				DialogUtils.hideKeyboard(this);
			} else {
				operationLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.bt_send:
			sendTextMessage(null);
			break;
		case R.id.bt_photograph:
			if (DialogUtils.checkNetwork()) {
				// The path is kept in a field so that the camera branch of onActivityResult
				// compresses the same file.
				photoPath = PhotoHelper.DEFAULT_PATH;
				if (StorageUtils.isSdcardReady(this)) {
					PhotoHelper.takePhoto(this, photoPath);
				} else {
					ToastUtils.show(getResources().getString(
							R.string.extral_in_sdcard));
				}
			}
			break;
		case R.id.bt_photo:
			if (DialogUtils.checkNetwork()) {
				if (StorageUtils.isSdcardReady(this)) {
					PhotoHelper.pickPhoto(this);
				} else {
					ToastUtils.show(getResources().getString(
							R.string.extral_in_sdcard));
				}
			}
			break;
		case R.id.bt_location:
			sendLocation();
			break;
		case R.id.bt_msg_group:
			if (DialogUtils.checkNetwork()) {
				Intent intent = new Intent(this, GroupListsActivity.class);
				intent.putExtra("actity_name_key",
						GroupListsActivity.class.getSimpleName());
				// Request code 300 is matched by the group-share branch in onActivityResult. It is
				// separate from the 300 used as a Message.what in handleMessage.
				startActivityForResult(intent, 300);
			}
			break;
		case R.id.left_title:
			exitChat();
			break;
		case R.id.right_title:
			if (groupChat) {
				Intent intent = new Intent(this, GroupInfoActivity.class);
				intent.putExtra(GroupInfoActivity.REPLY_GID_EXTRA, groupId);
				intent.putExtra(GroupInfoActivity.FROM_PAGE_EXTRA, ChatActivity.class.getSimpleName());
				// Request code 100 returns the group member count, mute flag and name to the
				// title.
				startActivityForResult(intent, 100);
			} else {
				Intent intent = new Intent(this, ChatSettingActivity.class);
				intent.putExtra(ChatSettingActivity.EXTRA_NICKNAME, nickName);
				intent.putExtra(ChatSettingActivity.EXTRA_HEAD_URL, avatarUrl);
				intent.putExtra(ChatSettingActivity.EXTRA_OTHER_ID, chatId);
				// Request code 110 returns whether the history was deleted and an optional note
				// name.
				startActivityForResult(intent, 110);
			}
			break;
		}

	}

	@SuppressWarnings("unused")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PhotoHelper.REQUEST_PICK:
			if (resultCode == RESULT_OK) {
				if (data != null && data.getData() != null) {
					// The gallery URI is turned into a file path. sendImageMessage ignores an
					// empty path.
					String pa = PhotoHelper.getPathFromUri(this, data.getData());
					sendImageMessage(pa);
				}
			}
			break;
		case PhotoHelper.REQUEST_CAMERA:
			if (resultCode == RESULT_OK) {
				try {
					// If compression throws an IOException, the exception is printed and no image
					// is sent.
					String path = PhotoHelper.compressPhoto(this, photoPath);
					sendImageMessage(path);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			break;
		case 100:
			if (data != null) {
				String groupNum = data
						.getStringExtra(ChatActivity.GROUP_NUMBER_NUM);
				String soundOff = data
						.getStringExtra(ChatActivity.GROUP_REMIND_AUDIO);
				// Stored in the field, then applied with the returned count and mute flag.
				groupName = data.getStringExtra(ChatActivity.GROUP_NAME);
				updateTitle(groupNum, soundOff, groupName);
			}
			break;
		case 110:
			if (data != null) {
				boolean isDelete = data
						.getBooleanExtra(ChatSettingActivity.EXTRA_DELETE_SUCCESS, false);
				if (isDelete) {
					// A successful delete replaces the adapter's list with a new empty one and
					// refreshes the view.
					chatAdapter.messages = new ArrayList<ChatMsgNew>();
					chatAdapter.notifyDataSetChanged();
				}
				String alias = data
						.getStringExtra(ChatSettingActivity.EXTRA_NOTE_NICKNAME);
				// A non-empty note name replaces the title text.
				if (!StringUtils.isEmpty(alias)) {
					titleText.setText(alias);
				}
			}
			break;
		// 群消息选择
		case 300:
			if (data != null) {
				try {
					String extraJson = data.getStringExtra("group_extra_json");
					String gid = data.getStringExtra("gid");
					String type = data.getStringExtra("flag");
					String JSON = "extraJson=" + extraJson + ",gid=" + gid
							+ ",flag=" + type;

					// -1 is the fallback passed to toInt, and sendShareMessage does nothing for an
					// upFlag of -1. A flag of "1" sends as a share.
					int flag = StringUtils.toInt(type, -1);
					sendShareMessage(null, extraJson, flag, gid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		}
	}

	/**
	 * Handed to the sender for location, image and audio sends.
	 */
	public Handler handler = new MsgHandler(this);

	public final void handleMessage(Message msg) {
		BluedCreatedGroupInfo info = null;
		ChatMsgNew msg_ = null;
		// For what 300, the pending branch reposts the message through DelayedHandleTask after
		// 5000 ms. Otherwise it refreshes the list and forwards the message with the peer's
		// nickname, avatar, group id, extra and member count.
		switch (msg.what) {
		case 300:
			msg_ = (ChatMsgNew) msg.obj;
			if (msg_.equals(MsgType.MSG_PENDING)) {
				handler.postDelayed(new DelayedHandleTask(this, msg_), 5000);
			} else {
				chatAdapter.notifyDataSetChanged();
				messageSender.sendMsg(msg_, nickName, avatarUrl, groupId, groupExtra, groupMemberCount);
			}
			break;
		case 301:
			// 更新群信息
			info = (BluedCreatedGroupInfo) msg.obj;
			// Takes the member count and name from the group info and keeps the mute flag that
			// came from the intent.
			updateTitle(info.getGroups_members_count(), groupRemindAudio, info.getGroups_name());
			break;
		}
	}

	private void sendImageMessage(String path) {
		if (!StringUtils.isEmpty(path)) {

			// The local path is both the message content and its image URL.
			ChatMsgNew msg = MessageSender.buildMessage(userName, MsgType.MSG_IMAGE, path, selfName, selfAvatar, groupId, "", groupExtra,
					"", 0);
			if (msg != null) {
				msg.setImgUrl(path);

				messageSender.sendImage(msg, groupChat, handler);
				showMessage(msg, true);
			}
		}
	}

	public final void sendImage(final String path) {
		sendImageMessage(path);
	}

	/**
	 * Static wrapper so helper classes can send audio through this activity.
	 */
	public static void sendAudioFor(ChatActivity activity,
			String audioAttachUrl, int duration) {
		activity.sendAudioMessage(audioAttachUrl, duration);
	}

	private void sendAudioMessage(String audioAttachUrl, int duration) {
		// Worked example: url "a.amr" with duration 7 becomes the content "a.amr,,7". An empty
		// URL, or a duration of 0 or less, sends nothing.
		if (!StringUtils.isEmpty(audioAttachUrl) && duration > 0) {
			final String audioMsg = audioAttachUrl + ",," + duration;
			ChatMsgNew msg = MessageSender.buildMessage(userName, MsgType.MSG_AUDIO,
					audioMsg, selfName, selfAvatar, groupId, "", groupExtra, "", 0);
			if (msg != null) {
				msg.setImgUrl(audioAttachUrl);

				messageSender.sendAudio(msg, audioAttachUrl, duration, groupChat, handler);
				showMessage(msg, true);
			}
		}
	}

	public final void sendAudio(String audioAttachUrl, int duration) {
		sendAudioMessage(audioAttachUrl, duration);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the default state handling runs; none of the chat fields are saved or restored.
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// Back is routed through exitChat, so it takes the same navigation path as the title's
		// back button.
		exitChat();
	}

	private void exitChat() {
		// Each exit starts another LoadHistoryTask, this one reporting to ExitCallback.
		LoadHistoryTask load = new LoadHistoryTask();
		load.setCallback(new ExitCallback(this));
		load.execute();

		DialogUtils.hideKeyboard(this);

		ChatActivity.currentChatName = ""; // 离开页面时清除正在聊天的标志

		if (messageSender != null) {
			messageSender.unregister((ChatMessageListener) this);
		}

		if (imageLoader != null) {
			imageLoader.destroy();
			imageLoader = null;
		}
		if (UserInfoActivity.class.getSimpleName().equals(fromTag)
				|| GroupInfoActivity.class.getSimpleName()
						.equals(fromTag)) {
			Intent intent = new Intent(this, MainActivity.class);
			// With CLEAR_TOP, if MainActivity is already in the task, the activities above it,
			// including this one, are closed. The extra asks it to show the message tab.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(MainActivity.CURRENT_TAB_EXTRA, "tab_msg");
			startActivity(intent);
		} else if (MsgFragment.class.getSimpleName().equals(fromTag)) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * The parameter shadows the field. When it is true, the adapter is set again and the last row
	 * is selected; for example, with 10 items row 9 is selected. When it is false, the list is
	 * only refreshed.
	 */
	private void showMessage(ChatMsgNew msg, boolean autoScroll) {
		chatAdapter.addMessage(msg);
		if (autoScroll) {
			chatListView.setAdapter(chatAdapter);
			chatListView.setSelection(chatAdapter.getCount() - 1);
		} else {
			chatAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The static accessors from here down give the helper objects built with this activity direct
	 * reach into its private fields. They return the live objects, not copies.
	 */
	public static TextView getTitleText(ChatActivity activity) {
		return activity.titleText;
	}

	public static RecordButton getRecordButton(ChatActivity activity) {
		return activity.recordButton;
	}

	public static EditText getMessageInput(ChatActivity activity) {
		return activity.messageInput;
	}

	public static LinearLayout getOperationLayout(ChatActivity activity) {
		return activity.operationLayout;
	}

	public static ListView getChatListView(ChatActivity activity) {
		return activity.chatListView;
	}

	public static Button getTypeSelectButton(ChatActivity activity) {
		return activity.typeSelectButton;
	}

	public static GridView getEmotionGrid(ChatActivity activity) {
		return activity.emotionGrid;
	}

	public static Button getSendButton(ChatActivity activity) {
		return activity.sendButton;
	}

	public static LinearLayout getFloatingGroupMsgLayout(ChatActivity activity) {
		return activity.floatingGroupMsgLayout;
	}

	public static void setAutoScroll(ChatActivity activity, boolean b) {
		activity.autoScroll = b;
	}

	public static View getProgressView(ChatActivity activity) {
		return activity.progressView;
	}

	public static void setCanLoadHistory(ChatActivity activity, boolean b) {
		activity.canLoadHistory = b;
	}

	public static int getGroupMsgThreshold(ChatActivity activity) {
		return activity.groupMsgThreshold;
	}

	public static void setPendingCount(ChatActivity activity, int count) {
		activity.pendingCount = count;
	}

	public static int getPendingCount(ChatActivity activity) {
		return activity.pendingCount;
	}

	public static ChatAdapter getChatAdapter(ChatActivity activity) {
		return activity.chatAdapter;
	}

	public static MessageSender getMessageSender(ChatActivity activity) {
		return activity.messageSender;
	}

	public static void setNickName(ChatActivity activity, String n) {
		activity.nickName = n;
	}

	public static String getNickName(ChatActivity activity) {
		return activity.nickName;
	}

	public static String getAvatarUrl(ChatActivity activity) {
		return activity.avatarUrl;
	}

	public static String getGroupMemberCount(ChatActivity activity) {
		return activity.groupMemberCount;
	}

	public static ChatManager getChatManager(ChatActivity activity) {
		return activity.chatManager;
	}

	public static GroupCacheManager getGroupCacheManager(ChatActivity activity) {
		return activity.groupCacheManager;
	}

	public static String getPendingMsgId(ChatActivity activity) {
		return activity.pendingMsgId;
	}

	public static void setPendingMsgId(ChatActivity activity, String s) {
		activity.pendingMsgId = s;
	}

	public static void setUnreadCount(ChatActivity activity, int count) {
		activity.unreadCount = count;
	}

	public static int getUnreadCount(ChatActivity activity) {
		return activity.unreadCount;
	}

	public static String getLogTag(ChatActivity activity) {
		return activity.logTag;
	}

	public static void setUserAuthentication(ChatActivity activity, BluedUserAuthentication b) {
		activity.userAuthentication = b;
	}

	public static BluedUserAuthentication getUserAuthentication(ChatActivity activity) {
		return activity.userAuthentication;
	}

	public static void setRemarkText(ChatActivity activity, String s) {
		activity.remarkText = s;
	}

	public static String getRemarkText(ChatActivity activity) {
		return activity.remarkText;
	}

	public static boolean isPageActive(ChatActivity activity) {
		return activity.pageActive;
	}

	/**
	 * Takes no value and can only set the flag to true. onPause is the only place that clears it.
	 */
	public static void setPageActive(ChatActivity activity) {
		activity.pageActive = true;
	}

	public static boolean isHistoryLoaded(ChatActivity activity) {
		return activity.historyLoaded;
	}

	/**
	 * Can only set the flag to true; nothing in this class resets it.
	 */
	public static void setHistoryLoaded(ChatActivity activity) {
		activity.historyLoaded = true;
	}

	public static boolean isGroupChat(ChatActivity activity) {
		return activity.groupChat;
	}

	/**
	 * Returns "0" for a one-to-one chat, after the normalisation done in onCreate.
	 */
	public static String getGroupId(ChatActivity activity) {
		return activity.groupId;
	}

}
