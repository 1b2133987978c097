/*
 * Checks the message tab of MainActivity. openWithTwoConversations has Bob and Cid each send Ann
 * one message through the server. It then logs Ann in, starts MainActivity on "tab_msg" and finds
 * the MsgFragment among the support fragments. Last, it waits until the fragment's friends holds
 * both senders. The tests then drive the fragment's list and search box and check friends, the
 * chat intent started and ChatStore.
 */
package com.rallerel.blued.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.rallerel.blued.LiveServerTest;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.MainActivity;
import com.rallerel.blued.chat.activity.ChatActivity;
import com.rallerel.blued.fragment.MsgFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.ChatStore;
import unnamed.UserApi;

public class MsgFragmentTest extends LiveServerTest {
	/**
	 * Set by openWithTwoConversations, which every test calls first.
	 */
	private JSONObject ann, bob, cid;
	private MainActivity main;
	private MsgFragment fragment;

	/** Bob and Cid write to Ann; Ann opens the message tab, which fetches them. */
	private void openWithTwoConversations() throws Exception {
		ann = register("Ann");
		bob = register("Bob");
		cid = register("Cid");
		for (JSONObject from : new JSONObject[] { bob, cid }) {
			// Each sender logs in before its own send, so the server records that sender as the
			// author.
			loginAs(from);
			call(cb -> UserApi.sendChatMessage(cb, ann.optString("uid"), "0", "1", "hi from " + from.optString("name"), ""));
		}
		loginAs(ann);
		Intent intent = new Intent(app(), MainActivity.class).putExtra(MainActivity.CURRENT_TAB_EXTRA, "tab_msg");
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MsgFragment) {
				fragment = (MsgFragment) f;
			}
		}
		// Waits until both fetched conversations are in friends before any test reads it.
		waitFor(() -> fragment.friends.size() == 2);
	}

	private ListView list() {
		return MsgFragment.getMsgListView(fragment);
	}

	@Test
	public void receivedConversationsAreListedAndOpenTheirChat() throws Exception {
		openWithTwoConversations();
		assertEquals(2, ChatStore.getInstance().queryFriends(ChatStore.owner()).size());
		// List positions run one ahead of indexes in friends, so Bob's row is position 1 when he
		// is first in friends and 2 when he is second.
		int pos = fragment.friends.get(0).getUserName().equals("blued" + bob.getString("uid")) ? 1 : 2;
		list().performItemClick(null, pos, 0);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("blued" + bob.getString("uid"), started.getStringExtra(ChatActivity.USER_NAME));
		assertEquals("Bob", started.getStringExtra(ChatActivity.NICK_NAME));
	}

	@Test
	public void searchFiltersByNickNameAndClearingRestoresTheList() throws Exception {
		openWithTwoConversations();
		EditText search = MsgFragment.getSearchEdit(fragment);
		search.setText("Cid");
		// The filter is applied by the search button, while clearing the text restores both
		// entries with no click.
		fragment.getView().findViewById(R.id.bt_search).performClick();
		assertEquals(1, fragment.friends.size());
		assertEquals("Cid", fragment.friends.get(0).getNickName());
		search.setText("");
		assertEquals(2, fragment.friends.size());
	}

	@Test
	public void longPressAndConfirmDeletesTheConversation() throws Exception {
		openWithTwoConversations();
		// Position 1 below is the row of friends.get(0), so its user name is saved first to check
		// deletion.
		String first = fragment.friends.get(0).getUserName();
		list().getOnItemLongClickListener().onItemLongClick(list(), null, 1, 0);
		clickText(latestDialog(), main.getString(R.string.common_ok));
		waitFor(() -> fragment.friends.size() == 1);
		// Deleting removes the friend row and all its stored messages.
		assertNull(ChatStore.getInstance().queryFriend(ChatStore.owner(), first));
		assertEquals(0, ChatStore.getInstance().queryMsgs(ChatStore.owner(), first, 0, 10).size());
	}
}
