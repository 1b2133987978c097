/*
 * Checks the per-peer chat settings screen against the live server. open first has Ann send Bob a
 * message and waits until ChatStore holds a friend row for Bob. It then launches the screen with
 * Bob's nick name and bare uid. Each test taps one row, answers the dialog it opens, and checks
 * the screen, the local store, the result intent or the server.
 */
package com.rallerel.blued.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rallerel.blued.LiveServerTest;
import com.rallerel.blued.R;
import com.rallerel.blued.chat.activity.ChatSettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.ChatStore;
import unnamed.MessageSender;
import unnamed.MsgType;
import unnamed.UserApi;

public class ChatSettingActivityTest extends LiveServerTest {
	/**
	 * Set only by open, so every test must call open before using it.
	 */
	private JSONObject bob;

	private ChatSettingActivity open() throws Exception {
		bob = register("Bob");
		registerAndLogin("Ann");
		// The send has no callback, so the waitFor below is what keeps the screen from opening
		// before the friend row exists.
		MessageSender.getInstance(app()).send(MessageSender.buildMessage("blued" + bob.getString("uid"), MsgType.MSG_TEXT,
				"hello", "Ann", "", "0", "", "", "", 0), false, (unnamed.ResponseCallback<String>) null);
		waitFor(() -> ChatStore.getInstance().queryFriend(ChatStore.owner(), "blued" + bob.getString("uid")) != null);
		// The uid extra is the bare uid, while ChatStore is keyed by "blued" + uid.
		Intent intent = new Intent(app(), ChatSettingActivity.class).putExtra(ChatSettingActivity.EXTRA_NICKNAME, "Bob")
				.putExtra(ChatSettingActivity.EXTRA_OTHER_ID, bob.getString("uid"));
		return Robolectric.buildActivity(ChatSettingActivity.class, intent).setup().get();
	}

	@Test
	public void remarkIsSavedOnTheServerAndShownWithTheName() throws Exception {
		ChatSettingActivity page = open();
		page.findViewById(R.id.rl_remark_nickname).performClick();
		findType(latestDialog(), EditText.class).setText("Bobby");
		// Confirms the remark dialog by its literal button label.
		clickText(latestDialog(), "确定");
		// The title shows the remark, then the name in parentheses; the stored nick name joins
		// them as "Bobby||Bob"; the server reports the remark as "note".
		waitFor(() -> "Bobby(Bob)".equals(((TextView) page.findViewById(R.id.tv_name_setting)).getText().toString()));
		assertEquals("Bobby", ((TextView) page.findViewById(R.id.tv_remark)).getText().toString());
		assertEquals("Bobby||Bob", ChatStore.getInstance().queryFriend(ChatStore.owner(), "blued" + bob.getString("uid")).getNickName());
		assertEquals("Bobby", item(call(cb -> UserApi.getUserInfo(cb, bob.optString("uid")))).getString("note"));
	}

	@Test
	public void emptyingTheHistoryKeepsTheConversation() throws Exception {
		ChatSettingActivity page = open();
		page.findViewById(R.id.rl_empty_record).performClick();
		clickText(latestDialog(), page.getString(R.string.common_ok));
		waitFor(() -> page.getString(R.string.chat_delete_success).equals(ShadowToast.getTextOfLatestToast()));
		// Emptying removes the messages but keeps the friend row.
		assertTrue(ChatStore.getInstance().queryMsgs(ChatStore.owner(), "blued" + bob.getString("uid"), 0, 10).isEmpty());
		assertNotNull(ChatStore.getInstance().queryFriend(ChatStore.owner(), "blued" + bob.getString("uid")));
		page.findViewById(R.id.left_title).performClick();
		// Leaving through the title's back control sets a result with EXTRA_DELETE_SUCCESS true.
		assertTrue(org.robolectric.Shadows.shadowOf(page).getResultIntent().getBooleanExtra(ChatSettingActivity.EXTRA_DELETE_SUCCESS, false));
	}

	@Test
	public void reportSendsTheReasonToTheServer() throws Exception {
		ChatSettingActivity page = open();
		page.findViewById(R.id.rl_report_user).performClick();
		// Picks the feed_report_ad reason and waits for the report_success toast after the server
		// call.
		clickText(latestDialog(), page.getString(R.string.feed_report_ad));
		waitFor(() -> page.getString(R.string.report_success).equals(ShadowToast.getTextOfLatestToast()));
	}
}
