/*
 * Tests the group-name step, GroupNameFragment inside a TerminalActivity, against a local API
 * server. setUp sets the static GroupLocationActivity.groupTypeKey, and the test expects the name
 * to be passed to GroupProfileActivity under an extra with that same key. A free name moves on to
 * the profile step. An empty name is refused at once, and a name the server already has is refused
 * after its check. Neither refused name starts a new activity.
 */
package com.rallerel.blued.group;

import static com.rallerel.blued.group.GroupTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupLocationActivity;
import com.rallerel.blued.activity.GroupProfileActivity;
import com.rallerel.blued.ui.group.GroupNameFragment;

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
public class GroupNameFragmentTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = GroupTestSupport.startServer(true);
		// Static, so it stays set for every test in this class; the name extra is read back under
		// this key.
		GroupLocationActivity.groupTypeKey = "4";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static TerminalActivity show() {
		return Robolectric.buildActivity(TerminalActivity.class, TerminalActivity
				.newWrapIntent(RuntimeEnvironment.getApplication(), GroupNameFragment.class, null).getIntent())
				.setup().get();
	}

	@Test
	public void aFreeNameGoesOnToTheProfileStep() throws Exception {
		TerminalActivity activity = show();
		assertEquals("群组名称", ((TextView) activity.findViewById(R.id.tv_title_title)).getText().toString());
		((EditText) activity.findViewById(R.id.et_content)).setText("读书会");
		// Three characters against a limit of 15 give the counter 3/15.
		assertEquals("3/15", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
		activity.findViewById(R.id.tv_title_right).performClick();
		Intent[] next = new Intent[1];
		// The next step starts only after the server check, so it is polled for; the poll also
		// takes the intent off the queue.
		assertTrue(waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
		assertEquals(GroupProfileActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("读书会", next[0].getStringExtra("4"));
	}

	@Test
	public void anEmptyOrTakenNameStaysOnThePage() throws Exception {
		TerminalActivity activity = show();
		// An empty field is refused before any server call, so the toast is checked right away.
		activity.findViewById(R.id.tv_title_right).performClick();
		assertEquals(activity.getString(R.string.name_cannot_be_empty), ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.et_content)).setText("上海美食");
		activity.findViewById(R.id.tv_title_right).performClick();
		// The taken-name message comes back from the server check, so it is polled for.
		assertTrue(waitUntil(() -> "该群组名称已存在".equals(ShadowToast.getTextOfLatestToast())));
		// No step was started for either refused name.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
