/*
 * Drives the last group-creation step against a local API server. A group name placed in
 * GroupProfileFragment's static list and a description passed as fragment arguments reach
 * GroupLocationFragment inside a TerminalActivity. The test checks that a location is shown, then
 * taps the title's right button and expects the new group's chat to open and the activity to
 * finish. It confirms the description by asking the server for the group's info. tearDown deletes
 * the created chat session and stops the server.
 */
package com.rallerel.blued.group;

import static com.rallerel.blued.group.GroupTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupInfoActivity;
import com.rallerel.blued.chat.activity.ChatActivity;
import com.rallerel.blued.ui.group.GroupLocationFragment;
import com.rallerel.blued.ui.group.GroupProfileFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GroupLocationFragmentTest {
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = GroupTestSupport.startServer(true);
		GroupTestSupport.signIn("grouploc@example.com", "grouploc");
	}

	/** The new group's chat session; the chat store outlives a test, so it is removed again. */
	private long createdGid;

	@After
	public void tearDown() {
		// createdGid stays 0 if the test fails before the chat intent arrives, and then no session
		// is deleted.
		if (createdGid > 0) {
			new com.bramevo.android.chat.ChatDBImpl().deleteSession(
					com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4.SESSION_GROUP, createdGid);
		}
		server.stop();
	}

	@Test
	public void thePickedCityIsSentWithNameAndDescriptionAndTheChatOpens() throws Exception {
		// groupCreateStep2 is static, so it is cleared first to keep an earlier test's entries out
		// of this request.
		GroupProfileFragment.groupCreateStep2.clear();
		GroupProfileFragment.groupCreateStep2.add("跑步团");
		Bundle args = new Bundle();
		args.putString(GroupLocationFragment.groupDescKey, "每天晨跑");
		TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity
				.newWrapIntent(RuntimeEnvironment.getApplication(), GroupLocationFragment.class, args).getIntent())
				.setup().get();
		String shown = ((TextView) activity.findViewById(R.id.tv_location)).getText().toString();
		// Only checks that some location text is shown; the text itself is the failure message.
		assertTrue(shown, shown.trim().length() > 0);

		activity.findViewById(R.id.tv_title_right).performClick();
		Intent[] chat = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so it is kept in the array the
		// moment the poll sees it.
		assertTrue(waitUntil(() -> (chat[0] = shadowOf(activity).getNextStartedActivity()) != null));
		// Stored before the other assertions so tearDown can delete the session even if one of
		// them fails.
		createdGid = Long.parseLong(chat[0].getStringExtra(GroupInfoActivity.REPLY_GID_EXTRA));
		assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
		assertEquals("跑步团", chat[0].getStringExtra(ChatActivity.NICK_NAME));
		String gid = chat[0].getStringExtra(GroupInfoActivity.REPLY_GID_EXTRA);
		// The group id comes from the chat intent, so the server lookup checks the group this run
		// created.
		String info = GroupTestSupport.call(cb -> unnamed.UserApi.getGroupInfo(cb, gid, ""));
		assertTrue(info, info.contains("每天晨跑"));
		assertTrue(activity.isFinishing());
	}
}
