/*
 * Checks the group home screen against a local API server that is started fresh for each test. The
 * tests cover the newest-groups list, the line with the user's joined and created counts, and a
 * category shortcut. They also cover the create button, whose target depends on how many groups
 * the user owns, the search shortcut, and paging past the last page. Each test signs in its own
 * user before calling open. open builds the activity and waits for its list.
 */
package com.rallerel.blued.group;

import static com.rallerel.blued.group.GroupTestSupport.createGroup;
import static com.rallerel.blued.group.GroupTestSupport.signIn;
import static com.rallerel.blued.group.GroupTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupCategoryActivity;
import com.rallerel.blued.activity.GroupCategoryListActivity;
import com.rallerel.blued.activity.GroupCreateCondActivity;
import com.rallerel.blued.activity.GroupMainInActivity;
import com.rallerel.blued.activity.GroupSearchActivity;
import com.rallerel.blued.model.BluedMyGroupList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GroupMainInActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = GroupTestSupport.startServer(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Waits on the ListView's adapter because the rows arrive asynchronously; fewer than three
	 * loaded rows fail the test here.
	 */
	private static GroupMainInActivity open() throws InterruptedException {
		GroupMainInActivity activity = Robolectric.buildActivity(GroupMainInActivity.class).setup().get();
		ListView list = GroupMainInActivity.getListView(activity);
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3));
		return activity;
	}

	@Test
	public void opensWithTheNewestGroupsAndTheUsersCountsAndOpensACategory() throws Exception {
		signIn("groupmain@blued.example", "群主甲");
		// Created before open, so the test expects the newest-first list to show it as row 0 and
		// the count line to report one created group.
		createGroup("我的新群", "杭州", "4");
		GroupMainInActivity activity = open();
		ListView list = GroupMainInActivity.getListView(activity);
		assertEquals("我的新群", ((BluedMyGroupList) list.getAdapter().getItem(0)).getGroups_name());
		TextView count = (TextView) activity.findViewById(R.id.g_tv_gnum);
		assertTrue(waitUntil(() -> count.getText().length() > 0));
		// Joined 0 and created 1, matching the single createGroup above.
		assertEquals("已加入0个群，创建1个", count.getText().toString());

		activity.findViewById(R.id.ll_category_sports).performClick();
		// No wait is used here: the test expects the category list to start synchronously on the
		// click, unlike the create button below.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GroupCategoryListActivity.class.getName(), next.getComponent().getClassName());
		// The extras carry the tapped tile's category label and the caller's simple class name
		// under ACTIVITY_NAME_KEY.
		assertEquals("户外运动", next.getStringExtra(GroupMainInActivity.typeKey));
		assertEquals("GroupMainInActivity", next.getStringExtra("ACTIVITY_NAME_KEY"));
	}

	@Test
	public void createStartsTheCategoryStepWhileAllowedAndShowsTheReasonsOnceAtTheLimit() throws Exception {
		signIn("grouplimit@blued.example", "群主乙");
		GroupMainInActivity activity = open();
		activity.findViewById(R.id.ll_group_create).performClick();
		Intent[] next = new Intent[1];
		// The create click does not start the next screen at once, so the next activity is polled
		// for; with no groups owned it is the category step.
		assertTrue(waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
		assertEquals(GroupCategoryActivity.class.getName(), next[0].getComponent().getClassName());

		// Two owned groups reach the cap, so the same click now opens the conditions page instead.
		createGroup("限额一", "北京", "1");
		createGroup("限额二", "北京", "2");
		activity.findViewById(R.id.ll_group_create).performClick();
		assertTrue(waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
		assertEquals(GroupCreateCondActivity.class.getName(), next[0].getComponent().getClassName());
		// extraReason1 carries the per-user cap message, here a cap of two groups.
		assertEquals("每人最多创建2个群组", next[0].getStringExtra(GroupCreateCondActivity.extraReason1));
	}

	@Test
	public void tappingTheSearchPanelOpensTheGroupSearch() throws Exception {
		signIn("groupsearch@blued.example", "搜群");
		GroupMainInActivity activity = open();
		activity.findViewById(R.id.ll_search).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(GroupSearchActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void loadingMorePastTheLastPageStaysOnItAndSaysSo() throws Exception {
		signIn("groupmore@blued.example", "翻页");
		GroupMainInActivity activity = open();
		// After the first load the page number is 1; onLoadMore is called directly instead of
		// scrolling the list.
		assertEquals(1, GroupMainInActivity.getPageNum(activity));
		activity.onLoadMore();
		// With only one page of groups the number is not advanced, and the no-more-data toast is
		// shown.
		assertEquals(1, GroupMainInActivity.getPageNum(activity));
		assertEquals(activity.getString(R.string.common_nomore_data), ShadowToast.getTextOfLatestToast());
		assertNotNull(GroupMainInActivity.getListAdapter(activity));
	}
}
