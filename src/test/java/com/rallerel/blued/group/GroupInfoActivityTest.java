/*
 * Exercises the group info screen against the live server that LiveServerTest provides, using its
 * register, login and call helpers. groupOfAnn builds the state every test starts from: Ann
 * creates "Hikers", then the session is switched to Bob, optionally after he has sent a join
 * request. Each test opens the screen and waits for its content to show. It then acts through
 * clicks or editor results handed back, and checks the started intents and what the server reports
 * through getGroupInfo.
 */
package com.rallerel.blued.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.rallerel.blued.LiveServerTest;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupInfoActivity;
import com.rallerel.blued.activity.GroupJoinVerifyActivity;
import com.rallerel.blued.activity.GroupMemberListActivity;
import com.rallerel.blued.activity.ModifyGroupCategoryActivity;
import com.rallerel.blued.activity.ModifyGroupLocationActivity;
import com.rallerel.blued.activity.ModifyGroupNameActivity;
import com.rallerel.blued.activity.ModifyGroupProfileActivity;
import com.rallerel.blued.activity.UserInfoActivity;
import com.rallerel.blued.chat.activity.ChatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserApi;

public class GroupInfoActivityTest extends LiveServerTest {
	/**
	 * Ann is the creator and Bob the other user, and gid names their shared group; groupOfAnn sets
	 * all three.
	 */
	private JSONObject ann, bob;
	private String gid;

	/** Ann creates the group "Hikers"; Bob is logged in afterwards, a member when asked. */
	private void groupOfAnn(boolean bobJoins) throws Exception {
		// Bob is only registered. Ann registers and logs in so the group is created in her
		// session, then loginAs leaves Bob signed in.
		bob = register("Bob");
		ann = registerAndLogin("Ann");
		gid = createGroup("Hikers");
		loginAs(bob);
		if (bobJoins) {
			// Bob's request is sent straight through the API, without the join form.
			call(cb -> UserApi.requestJoinGroup(cb, gid, "hi"));
		}
	}

	static GroupInfoActivity open(String gid) throws Exception {
		return open(gid, new Intent(app(), GroupInfoActivity.class).putExtra(GroupInfoActivity.REPLY_GID_EXTRA, gid));
	}

	static GroupInfoActivity open(String gid, Intent intent) throws Exception {
		GroupInfoActivity page = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
		// Waits until the content layout is visible before returning, so callers assert on a
		// loaded screen.
		waitFor(() -> GroupInfoActivity.getContentLayout(page).getVisibility() == View.VISIBLE);
		return page;
	}

	private JSONObject onServer() throws Exception {
		// Reads the group fresh from the server on each call, independent of what the screen
		// holds.
		return call(cb -> UserApi.getGroupInfo(cb, gid, "base"));
	}

	private static String text(Activity page, int id) {
		return ((android.widget.TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void nonMemberAsksToJoinAndBecomesAMember() throws Exception {
		groupOfAnn(false);
		GroupInfoActivity page = open(gid);
		assertEquals("Hikers", text(page, R.id.tv_group_name));
		// A non-member sees the join action on the chat button and no option button at all.
		assertEquals(page.getString(R.string.group_join_apply), text(page, R.id.bt_chat_start));
		assertEquals(View.GONE, page.findViewById(R.id.btn_group_option).getVisibility());
		page.findViewById(R.id.bt_chat_start).performClick();
		Intent verify = shadowOf(page).getNextStartedActivity();
		assertEquals(GroupJoinVerifyActivity.class.getName(), verify.getComponent().getClassName());
		GroupJoinVerifyActivity form = Robolectric.buildActivity(GroupJoinVerifyActivity.class, verify).setup().get();
		((EditText) form.findViewById(R.id.et_validation_info)).setText("let me in");
		form.findViewById(R.id.right_title).performClick();
		waitFor(() -> app().getString(R.string.group_join_request_sent).equals(ShadowToast.getTextOfLatestToast()));
		// After the request, the server reports one in groups_in_members.
		assertEquals("1", item(onServer()).getString("groups_in_members"));
	}

	@Test
	public void memberEntersTheChatAndCanLeave() throws Exception {
		groupOfAnn(true);
		GroupInfoActivity page = open(gid);
		assertEquals(page.getString(R.string.group_quit), text(page, R.id.btn_group_option));
		page.findViewById(R.id.bt_chat_start).performClick();
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat user name is the gid behind a fixed prefix, and the creator's uid travels along
		// with the gid.
		assertEquals("blued" + gid, chat.getStringExtra(ChatActivity.USER_NAME));
		assertEquals(gid, chat.getStringExtra(GroupInfoActivity.REPLY_GID_EXTRA));
		assertEquals(ann.getString("uid"), chat.getStringExtra(GroupInfoActivity.GROUP_CREATE_ID_EXTRA));

		// A fresh screen is used for leaving; once the quit goes through it finishes and the
		// member count drops to "0".
		GroupInfoActivity again = open(gid);
		again.findViewById(R.id.btn_group_option).performClick();
		waitFor(again::isFinishing);
		assertEquals("0", item(onServer()).getString("groups_in_members"));
	}

	@Test
	public void creatorDismissesTheGroup() throws Exception {
		groupOfAnn(true);
		loginAs(ann);
		GroupInfoActivity page = open(gid);
		// For the creator the option button dismisses the group rather than quitting it;
		// afterwards the lookup answers with code 404.
		assertEquals(page.getString(R.string.group_dismiss), text(page, R.id.btn_group_option));
		page.findViewById(R.id.btn_group_option).performClick();
		waitFor(page::isFinishing);
		assertEquals(404, onServer().getInt("code"));
	}

	/** The group as last loaded from the server (each edit loads it again). */
	private static com.rallerel.blued.model.BluedCreatedGroupInfo shown(GroupInfoActivity page) {
		// Index 0 holds the single group the screen loaded.
		return GroupInfoActivity.getGroupInfoList(page).get(0);
	}

	/** Opens the editor behind the row, checks it, and hands back its answer. */
	private void edit(GroupInfoActivity page, int row, Class<?> editor, Intent answer) {
		// The editor itself never runs; its answer is delivered straight back as a RESULT_OK
		// result.
		page.findViewById(row).performClick();
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(editor.getName(), started.getComponent().getClassName());
		shadowOf(page).receiveResult(started, Activity.RESULT_OK, answer);
	}

	@Test
	public void creatorEditsReachTheServerOneAfterAnother() throws Exception {
		groupOfAnn(false);
		loginAs(ann);
		GroupInfoActivity page = open(gid);
		edit(page, R.id.ll_group_name, ModifyGroupNameActivity.class, new Intent().putExtra(GroupInfoActivity.NAME_EXTRA, "Climbers"));
		// Each wait covers both the server and the reloaded screen, so the next edit starts only
		// after the previous one has finished.
		waitFor(() -> "Climbers".equals(item(onServer()).getString("groups_name")) && "Climbers".equals(shown(page).getGroups_name()));
		edit(page, R.id.tv_group_intro, ModifyGroupProfileActivity.class, new Intent().putExtra(GroupInfoActivity.PROFILE_EXTRA, "up hills"));
		waitFor(() -> "up hills".equals(item(onServer()).getString("groups_description")) && "up hills".equals(shown(page).getGroups_description()));
		edit(page, R.id.ll_groupinfo_location, ModifyGroupLocationActivity.class, new Intent().putExtra(GroupInfoActivity.LOCATION_EXTRA, "上海"));
		waitFor(() -> "上海".equals(item(onServer()).getString("groups_city")) && "上海".equals(shown(page).getGroups_city()));
		edit(page, R.id.ll_groupinfo_category, ModifyGroupCategoryActivity.class,
				new Intent().putExtra(GroupInfoActivity.CATEGORY_EXTRA, page.getString(R.string.category_sports)));
		// The sports category is stored as type "3".
		waitFor(() -> "3".equals(item(onServer()).getString("groups_type")));
		// Reading once more checks that later edits left the earlier fields in place.
		JSONObject g = item(onServer());
		assertEquals("Climbers", g.getString("groups_name"));
		assertEquals("up hills", g.getString("groups_description"));
		assertEquals("上海", g.getString("groups_city"));
	}

	@Test
	public void backAfterTheMembersCameButTheInfoFailedClosesWithoutAResult() throws Exception {
		groupOfAnn(true);
		// Points the API host at port 1 on the local machine, so the info request fails and shows
		// its failure toast.
		System.setProperty("blued.api.host", "http://127.0.0.1:1");
		GroupInfoActivity page = Robolectric.buildActivity(GroupInfoActivity.class,
				new Intent(app(), GroupInfoActivity.class).putExtra(GroupInfoActivity.REPLY_GID_EXTRA, gid)).setup().get();
		waitFor(() -> app().getString(R.string.group_info_load_failed).equals(ShadowToast.getTextOfLatestToast()));
		// Lets pending work finish before the host is set back to the test server's port.
		settle();
		System.setProperty("blued.api.host", "http://127.0.0.1:" + server.port());
		// Only the members are reloaded, so the screen holds members but no group info when back
		// is pressed.
		page.refreshMembers();
		waitFor(() -> !GroupInfoActivity.getGroupMembersList(page).isEmpty());
		page.onBackPressed();
		assertEquals(true, page.isFinishing());
		// In that state back finishes the screen without setting a result intent.
		assertNull(shadowOf(page).getResultIntent());
	}

	@Test
	public void membersSeeTheMemberListButCannotEdit() throws Exception {
		groupOfAnn(true);
		GroupInfoActivity page = open(gid);
		// Members see no invitation row, and clicking the name row starts no editor.
		assertEquals(View.GONE, page.findViewById(R.id.ll_group_invitation).getVisibility());
		page.findViewById(R.id.ll_group_name).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
		page.findViewById(R.id.rl_group_members).performClick();
		Intent members = shadowOf(page).getNextStartedActivity();
		assertEquals(GroupMemberListActivity.class.getName(), members.getComponent().getClassName());
		assertEquals(gid, members.getStringExtra(GroupInfoActivity.REPLY_GID_EXTRA));
		// The member list receives the viewer's uid, which here is Bob's.
		assertEquals(bob.getString("uid"), members.getStringExtra(UserInfoActivity.EXTRA_UID));
		page.findViewById(R.id.ll_groupinfo_creator).performClick();
		// The creator row opens the creator's profile with Ann's uid.
		assertEquals(ann.getString("uid"), shadowOf(page).getNextStartedActivity().getStringExtra(UserInfoActivity.EXTRA_UID));
	}
}
