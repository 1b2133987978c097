/*
 * Checks that the nearby list offered for group invites never contains the signed-in user. setUp
 * starts the local server and signs in as "groupnear". The test hosts the fragment in a
 * TerminalActivity, takes it as the first fragment of the support manager, and reads its adapter.
 */
package com.rallerel.blued.group;

import static com.rallerel.blued.group.GroupTestSupport.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.ui.group.GroupInviteFromNearbyFragment;
import com.rallerel.blued.ui.group.model.BluedMyNearbyLists;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GroupInviteFromNearbyFragmentTest {
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = GroupTestSupport.startServer(true);
		GroupTestSupport.signIn("groupnear@example.com", "groupnear");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void thePeopleNearbyAreListedWithoutMe() throws Exception {
		TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity
				.newWrapIntent(RuntimeEnvironment.getApplication(), GroupInviteFromNearbyFragment.class, null).getIntent())
				.setup().get();
		GroupInviteFromNearbyFragment fragment = (GroupInviteFromNearbyFragment) activity.getSupportFragmentManager()
				.getFragments().get(0);
		// Rows arrive from the server later, so the test polls until at least one is present.
		assertTrue(waitUntil(() -> fragment.inviteFrNearbyAdapter.getCount() > 0));
		for (int i = 0; i < fragment.inviteFrNearbyAdapter.getCount(); i++) {
			BluedMyNearbyLists row = (BluedMyNearbyLists) fragment.inviteFrNearbyAdapter.getItem(i);
			// Every row is compared with the signed-in user's name.
			assertFalse("groupnear".equals(row.getName()));
		}
	}
}
