/*
 * Opens GroupAdminAddFragment inside TerminalActivity against a local ApiServer, signed in as a
 * group admin, with the gid and the current admin count passed as arguments. The title shows that
 * count against a limit of 5, and picking or unpicking a member moves it together with the static
 * selectedMemberIds, while the static memberCount decides when a pick is refused. A second test
 * checks the group name is read from the GROUPINFO_NAME argument.
 */
package com.rallerel.blued.group;

import static com.rallerel.blued.group.GroupTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.group.GroupAdminAddFragment;
import com.rallerel.blued.ui.group.GroupAdminSetFragment;
import com.rallerel.blued.ui.group.fragment.GroupInfoFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import unnamed.UserApi;

@RunWith(RobolectricTestRunner.class)
public class GroupAdminAddFragmentTest {
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = GroupTestSupport.startServer(true);
		GroupTestSupport.signIn("groupadmin@example.com", "groupadmin");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void membersButNotTheCreatorAreOfferedAndPicksStopAtTheAdminLimit() throws Exception {
		// call waits for the callback and returns the response text; the first group listed
		// supplies the gid.
		String list = GroupTestSupport.call(cb -> UserApi.getGroupList(cb, "time", "1", "20", "", "北京户外"));
		String gid = new JSONObject(list).getJSONArray("data").getJSONObject(0).getString("groups_gid");
		Bundle args = new Bundle();
		args.putString("FRAGMENT_NAME_KEY", GroupAdminSetFragment.class.getSimpleName());
		args.putString("gid", gid);
		// With 4 admins already, the title reads (4/5).
		args.putInt("count", 4);
		TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity
				.newWrapIntent(RuntimeEnvironment.getApplication(), GroupAdminAddFragment.class, args).getIntent())
				.setup().get();
		TextView title = (TextView) activity.findViewById(R.id.title_txt_middle);
		assertTrue(title.getText().toString().endsWith("(4/5)"));
		ListView list1 = (ListView) activity.findViewById(R.id.lv_member);
		// One member is offered: the group's creator is left out.
		assertTrue(waitUntil(() -> list1.getAdapter().getCount() == 1));

		// A pick takes the title to (5/5); picking the same row again removes it and returns to
		// (4/5).
		list1.performItemClick(null, 0, 0);
		assertTrue(title.getText().toString().endsWith("(5/5)"));
		assertEquals(1, GroupAdminAddFragment.selectedMemberIds.size());
		list1.performItemClick(null, 0, 0);
		assertTrue(title.getText().toString().endsWith("(4/5)"));
		assertEquals(0, GroupAdminAddFragment.selectedMemberIds.size());

		// Static state read by the fragment: at 5 the next pick would pass the limit, so it is
		// refused with a toast and nothing is added.
		GroupAdminAddFragment.memberCount = 5;
		list1.performItemClick(null, 0, 0);
		assertEquals(activity.getString(R.string.group_admin_limit_reached), ShadowToast.getTextOfLatestToast());
		assertEquals(0, GroupAdminAddFragment.selectedMemberIds.size());
	}

	@Test
	public void theGroupNameIsReadFromItsArgument() {
		Bundle args = new Bundle();
		args.putString("FRAGMENT_NAME_KEY", GroupAdminSetFragment.class.getSimpleName());
		// An empty gid; the name must still come from the GROUPINFO_NAME argument.
		args.putString("gid", "");
		args.putString(GroupInfoFragment.GROUPINFO_NAME, "北京户外");
		TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity
				.newWrapIntent(RuntimeEnvironment.getApplication(), GroupAdminAddFragment.class, args).getIntent())
				.setup().get();
		// The wrapped page is the activity's first fragment.
		GroupAdminAddFragment page = (GroupAdminAddFragment) activity.getSupportFragmentManager().getFragments().get(0);
		assertEquals("北京户外", GroupAdminAddFragment.getGroupName(page));
	}
}
