/*
 * Exercises GroupMemberInviteActivity with a live server provided by LiveServerTest. open
 * registers five users and builds the follow, friend, membership and visit relations that fill the
 * three picker tabs. It then opens the invite page for Ann's group. Each test finds a tab's
 * ListView through the activity's fragment manager and picks rows by the name shown. Results are
 * read from the title's count, from the toasts and from the public selectedIds. The last test
 * wraps the page's invite callback to capture the server's reply, then has the invited user join
 * from the group page.
 */
package com.rallerel.blued.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.blued.LiveServerTest;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.GlobalFields;
import com.rallerel.blued.activity.GroupInfoActivity;
import com.rallerel.blued.activity.GroupMemberInviteActivity;
import com.rallerel.blued.chat.activity.ChatActivity;
import com.rallerel.blued.fragment.GIFrConcernFragment;
import com.rallerel.blued.fragment.GIFrFriendFragment;
import com.rallerel.blued.fragment.GIFrVisitFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import unnamed.ResponseCallback;
import unnamed.UserApi;

/** Inviting members through the three pickers (GIFrConcern/Friend/Visit fragments). */
public class GroupMemberInviteActivityTest extends LiveServerTest {
	private JSONObject ann, bob, cid, dan, eve;
	private String gid;
	private GroupMemberInviteActivity page;

	/** Ann's group has Cid; Ann follows Bob and Cid, Cid and Eve are her friends, Dan visited her. */
	private void open() throws Exception {
		// register only creates accounts; registerAndLogin leaves Ann signed in to create the
		// group.
		bob = register("Bob");
		cid = register("Cid");
		dan = register("Dan");
		eve = register("Eve");
		ann = registerAndLogin("Ann");
		gid = createGroup("Hikers");
		// Ann follows three users here, which gives the follows tab its three rows.
		for (JSONObject u : new JSONObject[] { bob, cid, eve }) {
			call(cb -> UserApi.follow(cb, ann.optString("uid"), u.optString("uid")));
		}
		// Each follow-back is sent while signed in as the follower, making Cid and Eve mutual
		// friends and leaving Bob among follows only.
		for (JSONObject u : new JSONObject[] { cid, eve }) {
			loginAs(u);
			call(cb -> UserApi.follow(cb, u.optString("uid"), ann.optString("uid")));
		}
		loginAs(cid);
		// Cid joins while signed in as himself, so both pickers that list him must later refuse
		// him.
		call(cb -> UserApi.requestJoinGroup(cb, gid, ""));
		loginAs(dan);
		// Dan fetches Ann's profile while signed in as himself, giving the visits tab its single
		// row.
		call(cb -> UserApi.getUserInfo(cb, ann.optString("uid")));
		// Ann must be signed in again before the page is built, because the pickers load her
		// relations.
		loginAs(ann);
		Intent intent = new Intent(app(), GroupMemberInviteActivity.class).putExtra(GroupInfoActivity.REPLY_GID_EXTRA, gid);
		page = Robolectric.buildActivity(GroupMemberInviteActivity.class, intent).setup().get();
		// Membership loads asynchronously, and the refusal checks need Cid to be known as a member
		// already.
		waitFor(() -> GlobalFields.isGroupMember(cid.optString("uid")));
	}

	/**
	 * Finds the fragment by class among the activity's fragments, then waits until its list shows
	 * exactly the expected number of rows; if no such fragment exists, the test fails with the
	 * class name.
	 */
	private ListView list(Class<?> type, int rows) throws Exception {
		for (Fragment f : page.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				ListView list = findType(f.getView(), ListView.class);
				waitFor(() -> names(list).size() == rows);
				return list;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static void tap(ListView list, String name) throws Exception {
		// Row positions count header views, so the header count is added to the name's index among
		// the rows.
		list.performItemClick(null, list.getHeaderViewsCount() + names(list).indexOf(name), 0);
	}

	private String title() {
		return ((TextView) page.findViewById(R.id.title).findViewById(R.id.center_title)).getText().toString();
	}

	@Test
	public void eachTabPicksAndGroupMembersAreRefused() throws Exception {
		open();
		ListView concerns = list(GIFrConcernFragment.class, 3), friends = list(GIFrFriendFragment.class, 2),
				visitors = list(GIFrVisitFragment.class, 1);
		tap(concerns, "Bob");
		tap(friends, "Eve");
		tap(visitors, "Dan");
		// One pick in each tab makes three, the format argument of the title string.
		assertEquals(page.getString(R.string.group_invite_title, 3), title());
		for (ListView list : new ListView[] { concerns, friends }) {
			// Reset on each round so the assertion sees this tap's toast and not the one from the
			// previous tab.
			ShadowToast.reset();
			tap(list, "Cid");
			assertEquals(page.getString(R.string.group_already_member), ShadowToast.getTextOfLatestToast());
		}
		// Compared as sets, so the order of the picks does not matter; Cid is absent because both
		// taps on him were refused.
		assertEquals(new HashSet<String>(Arrays.asList(bob.getString("uid"), eve.getString("uid"), dan.getString("uid"))),
				new HashSet<String>(page.selectedIds));
		// Tapping an already picked row unpicks it, and the count drops to 2.
		tap(friends, "Eve");
		assertEquals(page.getString(R.string.group_invite_title, 2), title());
	}

	@Test
	public void aPickerPageWhoseViewIsRebuiltStillShowsItsList() throws Exception {
		open();
		list(GIFrConcernFragment.class, 3);
		android.support.v4.app.FragmentManager fm = page.getSupportFragmentManager();
		for (Fragment f : fm.getFragments()) {
			if (f instanceof GIFrConcernFragment) {
				// what the pager does when the page leaves and comes back
				fm.beginTransaction().detach(f).commit();
				fm.executePendingTransactions();
				fm.beginTransaction().attach(f).commit();
				fm.executePendingTransactions();
			}
		}
		// Looked up again because the rebuilt view holds a new ListView.
		tap(list(GIFrConcernFragment.class, 3), "Bob");
		assertEquals(page.getString(R.string.group_invite_title, 1), title());
	}

	@Test
	public void invitedUserJoinsFromTheGroupPage() throws Exception {
		open();
		tap(list(GIFrConcernFragment.class, 3), "Bob");
		final JSONArray[] sent = new JSONArray[1];
		// The original callback still runs after the reply is captured, so the page behaves as it
		// would without the wrapper.
		final ResponseCallback<String> original = page.inviteCallback;
		page.inviteCallback = new ResponseCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				try {
					// The reply's data array has one entry per invited user, holding the uid and
					// the iid used below.
					sent[0] = new JSONObject(response).getJSONArray("data");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				original.callback(response, isCache);
			}
		};
		page.findViewById(R.id.title).findViewById(R.id.right_title).performClick();
		waitFor(() -> sent[0] != null);
		assertEquals(1, sent[0].length());
		assertEquals(bob.getString("uid"), sent[0].getJSONObject(0).getString("uid"));

		loginAs(bob);
		Intent intent = new Intent(app(), GroupInfoActivity.class).putExtra(GroupInfoActivity.REPLY_GID_EXTRA, gid)
				.putExtra(GroupInfoActivity.IID_EXTRA, sent[0].getJSONObject(0).getString("iid"));
		GroupInfoActivity info = GroupInfoActivityTest.open(gid, intent);
		info.findViewById(R.id.bt_chat_start).performClick();
		waitFor(info::isFinishing);
		assertEquals(ChatActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// After Bob joins, the test expects the group's base info to report groups_in_members as
		// "1".
		assertTrue("1".equals(item(call(cb -> UserApi.getGroupInfo(cb, gid, "base"))).getString("groups_in_members")));
	}
}
