/*
 * Lists chat conversations in a pull-to-refresh list with a search box and an empty-state layout,
 * and opens either a chat screen or the group-notify screen when an entry is tapped. Startup
 * loading, reloading and deletion each run through a BackgroundTask whose listener receives the
 * fragment and reaches its private views, adapter and caches through the public static accessors.
 * While resumed, the fragment is registered with the chat message dispatcher, and every incoming
 * message triggers loadChatFriends again. buildMsgList fills msgList with the last message of each
 * conversation, in the same order as the list it is given.
 */
package com.rallerel.blued.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupInfoActivity;
import com.rallerel.blued.activity.GroupNotifyActivity;
import com.rallerel.blued.activity.MainActivity;
import com.rallerel.blued.activity.SettingChatActivity;
import com.rallerel.blued.chat.activity.ChatActivity;
import com.rallerel.blued.chat.model.ChatFriendsNew;
import com.rallerel.blued.chat.model.ChatMsgNew;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.GroupCacheManager;
import unnamed.ChatManager;
import unnamed.LoadChatFriendsListener;
import unnamed.InitChatFriendsListener;
import unnamed.SearchTextWatcher;
import unnamed.DeleteConfirmListener;
import unnamed.DeleteCancelListener;
import unnamed.DeleteChatFriendListener;
import unnamed.MsgRefreshListener;
import unnamed.ChatMsgDispatcher;
import unnamed.ChatMsgListener;
import unnamed.AppInitializer;
import unnamed.DialogUtils;
import unnamed.StringUtils;
import unnamed.UserSession;
import unnamed.ChatFriendsAdapter;
import unnamed.BackgroundTask;

public class MsgFragment extends BaseFragment implements ChatMsgListener,
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private String tag = MsgFragment.class.getSimpleName();

	private ListView listView;
	private Button searchToButton;
	private EditText searchEdit;
	private Dialog dialog;
	private Button leftTitleButton;
	private TextView centerTitleView;
	private Button rightTitleButton;
	private Button searchButton;

	private PullToRefreshListView pullRefreshListView;

	/**
	 * Set only through setDataLoaded; while false, onCreateView starts the list in its refreshing
	 * state.
	 */
	private boolean dataLoaded;
	private View rootView;
	private Context context;

	public ChatMsgDispatcher messageManager;

	public GroupCacheManager friendManager;
	public ChatManager chatDao;

	private ChatFriendsAdapter adapter;

	/**
	 * Conversations currently shown; a successful search replaces its contents with the matches.
	 */
	public List<ChatFriendsNew> friends;
	/**
	 * Filled by searchFriends, which appends to this same list and returns it.
	 */
	public List<ChatFriendsNew> searchResults;
	public List<ChatFriendsNew> pendingFriends;
	public List<ChatMsgNew> msgList;

	private List<ChatFriendsNew> friendsCache;

	private LinearLayout noDataLayout;

	/**
	 * Remembered on long press so the delete confirmation listeners can read it back through
	 * getSelectedFriend.
	 */
	private ChatFriendsNew selectedFriend;

	public static String pageTag = "";

	/**
	 * The singletons are looked up and all lists are created before the startup task runs, so they
	 * already exist when its listener gets the fragment.
	 */
	public MsgFragment() {
		messageManager = ChatMsgDispatcher.getInstance(BluedApplication.context);
		friendManager = GroupCacheManager.getInstance();
		chatDao = ChatManager.getInstance();

		friends = new ArrayList<ChatFriendsNew>();
		searchResults = new ArrayList<ChatFriendsNew>();
		pendingFriends = new ArrayList<ChatFriendsNew>();
		msgList = new ArrayList<ChatMsgNew>();
		friendsCache = new ArrayList<ChatFriendsNew>();

		BackgroundTask task = new BackgroundTask();
		task.setListener(new InitChatFriendsListener(this));
		task.execute();
	}

	// 供回调与监听器类访问的静态方法
	public static String getLogTag(MsgFragment fragment) {
		return fragment.tag;
	}

	public static ListView getMsgListView(MsgFragment fragment) {
		return fragment.listView;
	}

	public static Button getSearchToButton(MsgFragment fragment) {
		return fragment.searchToButton;
	}

	public static EditText getSearchEdit(MsgFragment fragment) {
		return fragment.searchEdit;
	}

	public static Dialog getMsgDialog(MsgFragment fragment) {
		return fragment.dialog;
	}

	public static ChatFriendsAdapter getMsgAdapter(MsgFragment fragment) {
		return fragment.adapter;
	}

	public static ChatFriendsNew getSelectedFriend(MsgFragment fragment) {
		return fragment.selectedFriend;
	}

	public static LinearLayout getNoDataLayout(MsgFragment fragment) {
		return fragment.noDataLayout;
	}

	public static boolean isDataLoaded(MsgFragment fragment) {
		return fragment.dataLoaded;
	}

	public static void setDataLoaded(MsgFragment fragment) {
		fragment.dataLoaded = true;
	}

	public static List getFriendsCache(MsgFragment fragment) {
		return fragment.friendsCache;
	}

	public static void setFriendsCache(MsgFragment fragment, List friendsCache) {
		fragment.friendsCache = friendsCache;
	}

	public static MsgFragment newInstance(String tag) {
		MsgFragment fragment = new MsgFragment();
		pageTag = tag;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = this.getActivity();
		// Views, listeners, header and adapter are set up only once; a later call reuses the same
		// view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_main_msg, null);

			View titleView = rootView.findViewById(R.id.title);
			leftTitleButton = (Button) titleView
					.findViewById(R.id.left_title);
			leftTitleButton.setOnClickListener(this);
			// The left title button stays invisible but keeps its space in the bar.
			leftTitleButton.setVisibility(View.INVISIBLE);
			centerTitleView = (TextView) titleView
					.findViewById(R.id.center_title);

			centerTitleView.setText(context.getResources().getString(
					R.string.common_main_msg));

			rightTitleButton = (Button) titleView
					.findViewById(R.id.right_title);
			rightTitleButton.setOnClickListener(this);

			pullRefreshListView = (PullToRefreshListView) rootView
					.findViewById(R.id.msg_frient_pullrefresh);

			listView = pullRefreshListView.getRefreshableView();
			pullRefreshListView.setOnRefreshListener(new MsgRefreshListener(this, (byte) 0));

			listView.setOnItemLongClickListener(this);
			listView.setOnItemClickListener(this);

			LayoutInflater inflater1 = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing the list as parent with attach false lets the header get proper layout
			// params without being added to the list directly.
			View header = inflater1.inflate(R.layout.fragment_main_msg_header,
					listView, false);
			// Added before setAdapter, which older Android versions require for header views. The
			// header occupies list position 0, so friend entries start at position 1.
			listView.addHeaderView(header);

			searchButton = (Button) rootView.findViewById(R.id.bt_search);
			searchButton.setOnClickListener(this);
			searchToButton = (Button) rootView.findViewById(R.id.search_tv_to);
			searchToButton.setOnClickListener(this);

			searchEdit = (EditText) rootView.findViewById(R.id.et_search);
			searchEdit.addTextChangedListener(new SearchTextWatcher(this));

			Button chatBtn = (Button) rootView.findViewById(R.id.msg_btn_chat);

			chatBtn.setVisibility(View.GONE);
			chatBtn.setOnClickListener(this);

			noDataLayout = (LinearLayout) rootView
					.findViewById(R.id.ll_nodata_chats);

			dialog = DialogUtils.createDialog(context);

			adapter = new ChatFriendsAdapter(context, this);
			listView.setAdapter(adapter);

			// Skips the initial refreshing state once another class has marked the data as loaded.
			if (!dataLoaded) {
				pullRefreshListView.setRefreshing();
			}
		} else {
			// A replaced tab's view was already taken out of its container.
			ViewGroup p = (ViewGroup) rootView.getParent();
			if (p != null) {
				p.removeView(rootView);
			}
		}

		return rootView;
	}

	@Override
	public void onResume() {
		// Every resume registers with the dispatcher and reloads conversations, so anything that
		// arrived while paused is picked up.
		BaseFragment.currentPageTag = pageTag;

		messageManager.register(this);
		loadChatFriends(false);

		AppInitializer.initialize();

		super.onResume();
	}

	@Override
	public void onPause() {
		BaseFragment.currentPageTag = pageTag;

		// Unregistering here pairs with the register in onResume, so the dispatcher stops calling
		// onChatMsg while the fragment is paused.
		messageManager.unregister(this);
		super.onPause();
	}

	@Override
	public final void onChatMsg(ChatMsgNew msg) {
		loadChatFriends(false);
	}

	/**
	 * The flag is passed unchanged to the listener of a new background task; each call starts a
	 * separate task.
	 */
	public final void loadChatFriends(boolean fromGroupNotify) {
		BackgroundTask task = new BackgroundTask();
		task.setListener(new LoadChatFriendsListener(this, fromGroupNotify));
		task.execute();
	}

	public static void buildMsgList(MsgFragment fragment, List list) {
		// Clearing first keeps msgList in step with the given list: entry i holds the last message
		// for conversation i, and an empty list leaves msgList empty.
		if (fragment.msgList != null) {
			fragment.msgList.clear();
		}
		Iterator iterator = list.iterator();
		do {
			if (!iterator.hasNext())
				return;
			ChatFriendsNew friend = (ChatFriendsNew) iterator.next();

			if (!StringUtils.isEmpty(friend.getUserName())) {
				if (friend.getUserName().equals(
						"im_sys_notify_group_apply_")) {
				}
			}
			// Looked up by the chat uid, the conversation's user name and its group id, so group
			// chats and one-to-one chats are told apart.
			ChatMsgNew msg = ChatManager.getInstance().queryLastMsg(
					UserSession.getChatUid(), friend.getUserName(),
					friend.getGroupID());
			fragment.msgList.add(msg);

		} while (true);
	}

	@Override
	public boolean onItemLongClick(AdapterView arg0, View arg1, int pos,
			long arg3) {
		// Position 0 is the header, so position p maps to friends index p - 1; for example
		// position 1 is friends.get(0). The header and out-of-range positions are ignored.
		if (pos > 0 && pos <= friends.size()) {
			selectedFriend = friends.get(pos - 1);

			String title = getResources().getString(R.string.common_string_notice);
			String message1 = getResources().getString(R.string.chat_delete_chatfriend);
			String buttonLeft = getResources().getString(R.string.common_ok);
			String buttonRight = getResources().getString(R.string.common_cancel);
			DialogUtils.showConfirmDialog((MainActivity) context, tag, new DeleteConfirmListener(this),
					new DeleteCancelListener(this), title, message1, buttonLeft, buttonRight);

		}

		// Returning true consumes the long press even when it is ignored, so no item click follows
		// it.
		return true;
	}

	/**
	 * Deletion runs in a background task; the listener receives both the fragment and the
	 * conversation to remove.
	 */
	public final void deleteFriend(ChatFriendsNew friend) {
		BackgroundTask task = new BackgroundTask();
		task.setListener(new DeleteChatFriendListener(this, friend));
		task.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long position) {
		if (pos > 0 && pos <= friends.size()) {
			ChatFriendsNew friend = (ChatFriendsNew) adapterView
					.getAdapter().getItem(pos);
			// That user name stands for the group application notice entry, which opens the
			// group-notify screen instead of a chat.
			if (friend.getUserName().equals(
					"im_sys_notify_group_apply_")) {
				Intent intent = new Intent(this.context,
						GroupNotifyActivity.class);
				this.startActivity(intent);
			} else {
				Intent intent = new Intent(this.context, ChatActivity.class);
				// The chat screen gets both the user fields and the group fields, so one intent
				// serves one-to-one and group conversations.
				intent.putExtra(ChatActivity.userNameExtraKey,
						friend.getUserName());
				intent.putExtra(ChatActivity.nickNameExtraKey,
						friend.getNickName());
				intent.putExtra(ChatActivity.avatarUrlExtraKey,
						friend.getHeadUrl());
				intent.putExtra(ChatActivity.fromTagExtraKey, tag);
				intent.putExtra(ChatActivity.groupNumNumExtraKey,
						friend.getGroup_number_num());
				intent.putExtra(ChatActivity.groupRemindAudioExtraKey,
						friend.getGroup_remind_audio());
				intent.putExtra(GroupInfoActivity.REPLY_GID_EXTRA,
						friend.getGroupID());
				intent.putExtra(GroupInfoActivity.GROUP_CREATE_ID_EXTRA,
						friend.getGroup_create_id());
				this.startActivity(intent);
			}

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.right_title:
			this.startActivity(new Intent(getActivity(),SettingChatActivity.class));
			break;
		case R.id.bt_search:
			// When nothing matches, the shown conversations are left as they were. An empty query
			// matches every entry, because any string contains the empty string.
			searchResults.clear();
			searchResults = searchFriends(searchEdit.getText().toString());
			if (searchResults.size() != 0) {
				friends.clear();
				friends.addAll(searchResults);

				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.search_tv_to:
			searchResults.clear();
			searchResults = searchFriends(searchEdit.getText().toString());
			if (searchResults.size() != 0) {
				friends.clear();
				friends.addAll(searchResults);

				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.msg_btn_chat:
			Intent intent = new Intent(context, ChatActivity.class);
			intent.putExtra(ChatActivity.userNameExtraKey, "user1000001");
			intent.putExtra(ChatActivity.nickNameExtraKey, "demo_nick");
			intent.putExtra(ChatActivity.avatarUrlExtraKey,
					"http://images.example/userfiles/000/000/001/12!Head.png");
			context.startActivity(intent);
			break;
		default:
			break;
		}

	}

	private List<ChatFriendsNew> searchFriends(String conditionStr) {
		for (int index = 0; index < friends.size(); index++) {
			ChatFriendsNew friend = friends.get(index);
			// Matching is a case-sensitive substring test on the nickname only; for example "An"
			// matches "Dan" but not "dan".
			if (friend.getNickName().contains(conditionStr)) {
				searchResults.add(friend);
			}
		}
		return searchResults;
	}

	public static void stopRefreshing(MsgFragment fragment) {
		// pullRefreshListView is set only in onCreateView, while the constructor has already
		// started a background task, so the view may not exist yet when this is called.
		if (fragment.pullRefreshListView != null) {
			fragment.pullRefreshListView.onRefreshComplete();
		}
		if (fragment.pullRefreshListView != null) {
			fragment.pullRefreshListView.onLoadMoreComplete();
		}
	}

}
