/*
 * Tests GroupMemberListActivity on a group that Ann creates and that Bob, Cid and Dan join. open
 * builds that group, signs in either Ann or Bob, and waits for the creator panel to become visible
 * as the sign that the first load finished. A member sees Ann in the creator panel, himself in his
 * own row, and only the others in the list, with no manage button. The creator sees all three
 * joiners, picks two and removes them, and the server's member list is then checked.
 */
package com.rallerel.blued.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.blued.LiveServerTest;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupInfoActivity;
import com.rallerel.blued.activity.GroupMemberListActivity;
import com.rallerel.blued.activity.UserInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.UserApi;

public class GroupMemberListActivityTest extends LiveServerTest {
	private JSONObject ann, bob;
	private String gid;

	/** Ann's group with Bob, Cid and Dan; the list is opened by the given user. */
	private GroupMemberListActivity open(boolean asCreator) throws Exception {
		ann = registerAndLogin("Ann");
		gid = createGroup("Hikers");
		for (String name : new String[] { "Bob", "Cid", "Dan" }) {
			JSONObject u = register(name);
			loginAs(u);
			// Each joiner sends the join request while signed in as that user; the test expects
			// this alone to make them members.
			call(cb -> UserApi.requestJoinGroup(cb, gid, ""));
			if (name.equals("Bob")) {
				bob = u;
			}
		}
		// The signed-in viewer decides which form of the page is checked.
		loginAs(asCreator ? ann : bob);
		Intent intent = new Intent(app(), GroupMemberListActivity.class).putExtra(GroupInfoActivity.REPLY_GID_EXTRA, gid);
		GroupMemberListActivity page = Robolectric.buildActivity(GroupMemberListActivity.class, intent).setup().get();
		// The creator panel becoming visible marks the end of the first load.
		waitFor(() -> page.findViewById(R.id.ll_group_creator_info).getVisibility() == View.VISIBLE);
		return page;
	}

	private static List<String> shown(GroupMemberListActivity page) throws Exception {
		List<String> names = names(findType(page.findViewById(R.id.group_members_pullrefresh), ListView.class));
		// Sorted so the comparisons do not depend on row order.
		Collections.sort(names);
		return names;
	}

	private static String text(GroupMemberListActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void memberSeesCreatorSelfAndTheOthers() throws Exception {
		GroupMemberListActivity page = open(false);
		assertEquals("Ann", text(page, R.id.tv_group_creator_name));
		assertEquals("Bob", text(page, R.id.tv_group_mine_name));
		// Bob has his own row, so the list holds only Cid and Dan.
		assertEquals(Arrays.asList("Cid", "Dan"), shown(page));
		assertEquals(View.GONE, page.findViewById(R.id.title).findViewById(R.id.right_title).getVisibility());
		ListView list = findType(page.findViewById(R.id.group_members_pullrefresh), ListView.class);
		// The first row after the headers is tapped, which opens that member's profile.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals(UserInfoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.ll_group_creator_info).performClick();
		// The creator panel opens Ann's profile, passing her uid under EXTRA_UID.
		assertEquals(ann.getString("uid"), shadowOf(page).getNextStartedActivity().getStringExtra(UserInfoActivity.EXTRA_UID));
	}

	@Test
	public void creatorRemovesPickedMembers() throws Exception {
		GroupMemberListActivity page = open(true);
		assertEquals(Arrays.asList("Bob", "Cid", "Dan"), shown(page));
		View manage = page.findViewById(R.id.title).findViewById(R.id.right_title);
		// Pressed before any rows are picked.
		manage.performClick();
		ListView list = findType(page.findViewById(R.id.group_members_pullrefresh), ListView.class);
		// Indexes come from the list's own unsorted order, not from shown's sorted copy, so each
		// tap hits the named row.
		List<String> rows = names(list);
		list.performItemClick(null, list.getHeaderViewsCount() + rows.indexOf("Bob"), 0);
		list.performItemClick(null, list.getHeaderViewsCount() + rows.indexOf("Dan"), 0);
		page.findViewById(R.id.btn_member_remove).performClick();
		waitFor(() -> shown(page).equals(Arrays.asList("Cid")));
		// After the removal the server's res array is expected to hold 2 entries.
		assertEquals(2, item(call(cb -> UserApi.getGroupMembers(cb, gid))).getJSONArray("res").length());
	}
}
