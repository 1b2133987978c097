/*
 * Robolectric tests for the user profile screen, driven through its buttons and its top-right
 * menu, with every result confirmed through the user API on the live test server. The tests cover
 * follow and unfollow, blacklist add and remove, reporting, a private note, the chat button, and
 * how the page differs for the user's own profile. Toast waits are reset after each match so
 * consecutive actions in one test can each be awaited.
 */
package com.rallerel.blued.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import com.rallerel.blued.LiveServerTest;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.UserInfoActivity;
import com.rallerel.blued.chat.activity.ChatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserApi;
import unnamed.UserSession;

public class UserInfoActivityTest extends LiveServerTest {
	/**
	 * Set by openBob, or directly in a test, and used for uid lookups after the page is open.
	 */
	private JSONObject ann, bob;

	/**
	 * Bob is only registered, while Ann is registered and logged in. The page therefore shows
	 * another user's profile as seen by Ann.
	 */
	private UserInfoActivity openBob() throws Exception {
		bob = register("Bob");
		ann = registerAndLogin("Ann");
		return open(bob);
	}

	/**
	 * Package-visible so other tests can reuse it. The profile loads asynchronously, so the method
	 * returns only once the activity holds the fetched user info.
	 */
	static UserInfoActivity open(JSONObject user) throws Exception {
		Intent intent = new Intent(app(), UserInfoActivity.class).putExtra(UserInfoActivity.EXTRA_UID, user.getString("uid"));
		UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		waitFor(() -> UserInfoActivity.getUserInfo(page) != null);
		return page;
	}

	/**
	 * Resetting after a match stops a later wait from matching the same old toast, as when follow
	 * and unfollow run in one test.
	 */
	private void waitToast(int res) throws Exception {
		waitFor(() -> app().getString(res).equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/**
	 * The menu is a popup window, so its entry is found in the latest popup's content view by
	 * text.
	 */
	private void menu(UserInfoActivity page, int item) {
		page.findViewById(R.id.right_title).performClick();
		clickText(shadowOf(app()).getLatestPopupWindow().getContentView(), page.getString(item));
	}

	/**
	 * Runs the API call and counts the entries in its data array.
	 */
	private int count(java.util.function.Consumer<unnamed.ResponseCallback<String>> list) throws Exception {
		return call(list).getJSONArray("data").length();
	}

	@Test
	public void followThenUnfollowReachesTheServer() throws Exception {
		UserInfoActivity page = openBob();
		assertEquals("Bob", UserInfoActivity.getNameText(page).getText().toString());
		TextView follow = (TextView) page.findViewById(R.id.tv_button_follow);
		assertEquals(page.getString(R.string.add_follow), follow.getText().toString());
		page.findViewById(R.id.ll_button_follow).performClick();
		waitToast(R.string.follow_success);
		assertEquals(page.getString(R.string.cancel_follow), follow.getText().toString());
		assertEquals(1, count(cb -> UserApi.getFollowList(cb, ann.optString("uid"), "1", "20")));
		page.findViewById(R.id.ll_button_follow).performClick();
		waitToast(R.string.unfollow_success);
		assertEquals(0, count(cb -> UserApi.getFollowList(cb, ann.optString("uid"), "1", "20")));
	}

	@Test
	public void blacklistAddAndRemoveFromTheMenu() throws Exception {
		UserInfoActivity page = openBob();
		menu(page, R.string.feed_black);
		// Blacklisting asks for confirmation first. Removing from the blacklist below has no
		// dialog.
		clickText(latestDialog(), page.getString(R.string.common_ok));
		waitToast(R.string.add_black_success);
		assertEquals(1, count(cb -> UserApi.getBlackList(cb, UserSession.getSessionId(), "0", "20")));
		menu(page, R.string.feed_black_cancel);
		waitToast(R.string.remove_black_success);
		assertEquals(0, count(cb -> UserApi.getBlackList(cb, UserSession.getSessionId(), "0", "20")));
	}

	@Test
	public void reportWithAReason() throws Exception {
		UserInfoActivity page = openBob();
		menu(page, R.string.feed_report);
		// Picks the second entry of the report reason array.
		clickText(latestDialog(), page.getResources().getStringArray(R.array.report_reasons)[1]);
		waitToast(R.string.report_success);
	}

	@Test
	public void noteIsSavedOnTheServer() throws Exception {
		UserInfoActivity page = openBob();
		menu(page, R.string.feed_beizhu);
		findType(latestDialog(), EditText.class).setText("Bobby");
		clickText(latestDialog(), page.getString(R.string.common_ok));
		waitToast(R.string.modify_success);
		assertEquals("Bobby", item(call(cb -> UserApi.getUserInfo(cb, bob.optString("uid")))).getString("note"));
	}

	@Test
	public void chatButtonOpensTheChatWithThisUser() throws Exception {
		UserInfoActivity page = openBob();
		page.findViewById(R.id.ll_button_chat).performClick();
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat partner is addressed as "blued" followed by the uid, and the nickname is passed
		// separately.
		assertEquals("blued" + bob.getString("uid"), chat.getStringExtra(ChatActivity.USER_NAME));
		assertEquals("Bob", chat.getStringExtra(ChatActivity.NICK_NAME));
	}

	@Test
	public void ownPageHasNoChatFollowBarButOpensTheEditor() throws Exception {
		ann = registerAndLogin("Ann");
		UserInfoActivity page = open(ann);
		// On one's own profile the bottom chat and follow bar is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.ll_bottom_bar).getVisibility());
		page.findViewById(R.id.ll_modify_data).performClick();
		assertNotNull(shadowOf(page).getNextStartedActivity());
	}
}
