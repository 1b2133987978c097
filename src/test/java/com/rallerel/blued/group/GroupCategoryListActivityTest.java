/*
 * Opens GroupCategoryListActivity for a category, plus a city for the location category, against a
 * local ApiServer, and checks the loaded groups, the title and where a tapped row leads. The open
 * helper waits until the activity's group list is filled, so each test starts from loaded data.
 */
package com.rallerel.blued.group;

import static com.rallerel.blued.group.GroupTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupCategoryListActivity;
import com.rallerel.blued.activity.GroupInfoActivity;
import com.rallerel.blued.activity.GroupMainInActivity;
import com.rallerel.blued.model.BluedMyGroupList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GroupCategoryListActivityTest {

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
	 * Builds the intent with the caller marker, category and city; a null city is passed through
	 * as is.
	 */
	private static GroupCategoryListActivity open(String category, String city) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupCategoryListActivity.class);
		intent.putExtra("ACTIVITY_NAME_KEY", "GroupMainInActivity");
		intent.putExtra(GroupMainInActivity.typeKey, category);
		intent.putExtra("city", city);
		GroupCategoryListActivity activity = Robolectric.buildActivity(GroupCategoryListActivity.class, intent).setup().get();
		// If the list never fills, waitUntil gives false and this assertion fails.
		assertTrue(waitUntil(() -> !GroupCategoryListActivity.getGroups(activity).isEmpty()));
		return activity;
	}

	@Test
	public void aCategoryListsOnlyItsGroupsAndARowOpensTheGroup() throws Exception {
		GroupCategoryListActivity activity = open("生活休闲", null);
		assertEquals("生活休闲", ((TextView) activity.findViewById(R.id.center_title)).getText().toString());
		// Only the one group of this category is listed.
		assertEquals(1, GroupCategoryListActivity.getGroups(activity).size());
		BluedMyGroupList group = (BluedMyGroupList) GroupCategoryListActivity.getGroups(activity).get(0);
		assertEquals("北京户外", group.getGroups_name());

		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.my_grouplist_pullrefresh)).getRefreshableView();
		// Tapping row 0 must start GroupInfoActivity with that group's gid.
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GroupInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(group.getGroups_gid(), next.getStringExtra(GroupInfoActivity.REPLY_GID_EXTRA));
	}

	@Test
	public void theLocationCategoryListsBeijingFirstAndOffersToChangeTheCity() throws Exception {
		// Asked for another city, the location category still titles the list with the bracketed
		// city asserted next, and lists two groups with the same group first.
		GroupCategoryListActivity activity = open(RuntimeEnvironment.getApplication().getString(R.string.category_location), "上海");
		assertEquals("(北京市)", ((TextView) activity.findViewById(R.id.center_title)).getText().toString());
		assertEquals("北京户外", ((BluedMyGroupList) GroupCategoryListActivity.getGroups(activity).get(0)).getGroups_name());
		assertEquals(2, GroupCategoryListActivity.getGroups(activity).size());
		// right_title offers to change the location.
		TextView change = (TextView) activity.findViewById(R.id.right_title);
		assertEquals(activity.getString(R.string.change_location), change.getText().toString());
	}
}
