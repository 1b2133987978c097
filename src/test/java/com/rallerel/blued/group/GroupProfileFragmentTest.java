/*
 * Tests the description step of group creation, GroupProfileFragment inside a TerminalActivity,
 * against a local API server with a signed-in user. The group name arrives as a fragment argument.
 * An empty description is refused, and a filled one opens a location picker. The picker's result
 * is fed back by calling the fragment's onActivityResult directly. A result with no area is
 * refused, while one with an area code creates the group, opens its chat and finishes the
 * activity. tearDown deletes the created chat session.
 */
package com.rallerel.blued.group;

import static com.rallerel.blued.group.GroupTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupInfoActivity;
import com.rallerel.blued.ui.group.GroupProfileFragment;
import com.rallerel.blued.ui.group.fragment.GroupInfoFragment;
import com.rallerel.blued.chat.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GroupProfileFragmentTest {
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = GroupTestSupport.startServer(true);
		GroupTestSupport.signIn("groupprofile@example.com", "groupprofile");
	}

	/** The new group's chat session; the chat store outlives a test, so it is removed again. */
	private long createdGid;

	@After
	public void tearDown() {
		// Zero means no group id was read, so there is no session to delete.
		if (createdGid > 0) {
			new com.bramevo.android.chat.ChatDBImpl().deleteSession(
					com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4.SESSION_GROUP, createdGid);
		}
		server.stop();
	}

	@Test
	public void aCheckedDescriptionAndAnAreaCreateTheGroupAndOpenItsChat() throws Exception {
		Bundle args = new Bundle();
		args.putString(GroupInfoFragment.GROUPINFO_NAME, "读书会");
		TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity
				.newWrapIntent(RuntimeEnvironment.getApplication(), GroupProfileFragment.class, args).getIntent())
				.setup().get();
		activity.findViewById(R.id.ctt_right).performClick();
		// Submitting with no description shows this prompt and starts nothing.
		assertEquals(activity.getString(R.string.group_desc_prompt), ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.et_group_profile)).setText("每周读一本书");
		// Six characters were typed; the counter's text ends in a space.
		assertEquals("6 ", ((TextView) activity.findViewById(R.id.tv_word_count)).getText().toString());
		activity.findViewById(R.id.ctt_right).performClick();
		Intent[] picker = new Intent[1];
		// The picker intent is taken off the queue here, so the chat intent is the next one read
		// later.
		assertTrue(waitUntil(() -> (picker[0] = shadowOf(activity).getNextStartedActivity()) != null));

		// The wrapped fragment is the first one in the activity's fragment manager.
		Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
		// No real picker runs, so its result is delivered by hand; a null data intent carries no
		// area and brings up the location prompt.
		fragment.onActivityResult(8000, Activity.RESULT_OK, null);
		assertEquals(activity.getString(R.string.group_location_prompt), ShadowToast.getTextOfLatestToast());
		fragment.onActivityResult(8000, Activity.RESULT_OK, new Intent().putExtra("areacode", "86"));
		Intent[] chat = new Intent[1];
		assertTrue(waitUntil(() -> (chat[0] = shadowOf(activity).getNextStartedActivity()) != null));
		// Stored before the other assertions so tearDown can delete the session even if one of
		// them fails.
		createdGid = Long.parseLong(chat[0].getStringExtra(GroupInfoActivity.REPLY_GID_EXTRA));
		assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
		assertEquals("读书会", chat[0].getStringExtra(ChatActivity.NICK_NAME));
		assertTrue(chat[0].getStringExtra(GroupInfoActivity.REPLY_GID_EXTRA).length() > 0);
		assertTrue(activity.isFinishing());
	}
}
