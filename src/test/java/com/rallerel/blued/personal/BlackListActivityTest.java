/*
 * Fills Ann's blacklist through UserApi, then drives BlackListActivity. It covers long-press
 * removal with a confirm dialog, a row tap that opens UserInfoActivity, and loading the next page.
 * The first load is expected to hold min(count, 10) entries, so 12 blocked users show 10 until the
 * next request.
 */
package com.rallerel.blued.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.rallerel.blued.LiveServerTest;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.BlackListActivity;
import com.rallerel.blued.activity.UserInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;

import unnamed.UserApi;
import unnamed.UserSession;

public class BlackListActivityTest extends LiveServerTest {
	private JSONObject ann;

	/**
	 * Ann is registered and signed in, then blocks User0, User1 and so on in order. The wait
	 * matches the first page's size: 2 users give 2, 12 give 10.
	 */
	private BlackListActivity openWithBlocked(int count) throws Exception {
		ann = registerAndLogin("Ann");
		for (int i = 0; i < count; i++) {
			JSONObject u = register("User" + i);
			call(cb -> UserApi.addToBlackList(cb, ann.optString("uid"), u.optString("uid")));
		}
		BlackListActivity page = Robolectric.buildActivity(BlackListActivity.class).setup().get();
		waitFor(() -> BlackListActivity.getBlackList(page).size() == Math.min(count, 10));
		return page;
	}

	/**
	 * The ListView sits inside the pull-to-refresh view and is found by its type.
	 */
	private static ListView list(BlackListActivity page) {
		return findType(page.findViewById(R.id.my_blacklist_pullrefresh), ListView.class);
	}

	@Test
	public void removeByLongPressAndOpenAProfile() throws Exception {
		BlackListActivity page = openWithBlocked(2);
		ListView list = list(page);
		// The newest block comes first, so User1 precedes User0.
		assertEquals(java.util.Arrays.asList("User1", "User0"), names(list));
		// ListView positions count header rows, so getHeaderViewsCount() is the first data row,
		// User1. Confirming the dialog removes that row.
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		clickText(latestDialog(), page.getString(R.string.common_ok));
		waitFor(() -> BlackListActivity.getBlackList(page).size() == 1);
		// The server's own list, read as page "0" with size "20", agrees that one entry is left.
		assertEquals(1, call(cb -> UserApi.getBlackList(cb, UserSession.getSessionId(), "0", "20")).getJSONArray("data").length());
		// The first data row is now User0. The started intent carries its uid, which the server
		// resolves back to "User0".
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent profile = shadowOf(page).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("User0", item(call(cb -> UserApi.getUserInfo(cb, profile.getStringExtra(UserInfoActivity.EXTRA_UID)))).getString("name"));
	}

	@Test
	public void nextPageAddsTheRestWithoutRepeats() throws Exception {
		BlackListActivity page = openWithBlocked(12);
		// Requests the following page. settle() lets the list redraw before it is counted: 12
		// names, all distinct, means the pages do not overlap.
		BlackListActivity.requestBlackList(page);
		waitFor(() -> BlackListActivity.getBlackList(page).size() >= 12);
		settle();
		assertEquals(12, names(list(page)).size());
		assertEquals(12, new HashSet<String>(names(list(page))).size());
	}
}
