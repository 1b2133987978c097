/*
 * Tests GroupNotifyActivity's list of group notices. The notices are fed in as chat messages
 * received from the notify account. notice builds a text message through MessageSender and hands
 * it to receive. The tests then open the page, wait for its adapter, and check either the row
 * order and text or the empty view.
 */
package com.rallerel.blued.group;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.rallerel.blued.LiveServerTest;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupNotifyActivity;
import com.rallerel.blued.chat.model.ChatMsgNew;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.GroupNotifyLoadThread;
import unnamed.MessageSender;
import unnamed.MsgType;

public class GroupNotifyActivityTest extends LiveServerTest {

	private static void notice(String from, String text) {
		ChatMsgNew msg = MessageSender.buildMessage(GroupNotifyLoadThread.NOTIFY_USER_NAME, MsgType.MSG_TEXT, text, from,
				"", "0", "", "", "", 0);
		// The message state string is cleared before delivery.
		msg.setMsgStateStr(null);
		MessageSender.getInstance(app()).receive(msg, null, null);
	}

	@Test
	public void noticesAreListedNewestFirst() throws Exception {
		registerAndLogin("Ann");
		notice("Bob", "申请加入 Hikers");
		notice("Cid", "申请加入 Hikers");
		GroupNotifyActivity page = Robolectric.buildActivity(GroupNotifyActivity.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.lv_group_notify);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Cid's notice was received last and is row 0; each row is the sender, a full-width colon,
		// then the text.
		assertEquals("Cid：申请加入 Hikers", list.getAdapter().getItem(0));
		assertEquals("Bob：申请加入 Hikers", list.getAdapter().getItem(1));
		assertEquals(View.GONE, page.findViewById(R.id.tv_group_notify_empty).getVisibility());
	}

	@Test
	public void noNoticesShowsTheEmptyText() throws Exception {
		registerAndLogin("Ann");
		GroupNotifyActivity page = Robolectric.buildActivity(GroupNotifyActivity.class).setup().get();
		waitFor(() -> ((ListView) page.findViewById(R.id.lv_group_notify)).getAdapter() != null);
		// With no notices the adapter is still set, and the empty text is made visible.
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_group_notify_empty).getVisibility());
	}
}
