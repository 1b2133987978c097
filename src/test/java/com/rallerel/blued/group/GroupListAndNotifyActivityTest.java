/*
 * Tests the my-groups screen and its pager. The user signs in and creates one group, and the list
 * must show exactly that group. Swiping the pager to its second page must then update both the
 * page index and the matching radio button.
 */
package com.rallerel.blued.group;

import static com.rallerel.blued.group.GroupTestSupport.createGroup;
import static com.rallerel.blued.group.GroupTestSupport.signIn;
import static com.rallerel.blued.group.GroupTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupListAndNotifyActivity;
import com.rallerel.blued.model.BluedMyGroupList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GroupListAndNotifyActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = GroupTestSupport.startServer(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void myGroupsListsTheGroupsTheUserIsInAndSwipingSelectsTheNotices() throws Exception {
		signIn("groupmine@blued.example", "我的群");
		// The arguments are name, city and type for the one group the list is expected to hold.
		createGroup("我建的群", "北京", "1");
		GroupListAndNotifyActivity activity = Robolectric.buildActivity(GroupListAndNotifyActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.my_grouplist_pullrefresh)).getRefreshableView();
		// Polls until the adapter holds exactly one entry, since the list fills after a server
		// reply.
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		assertEquals("我建的群", ((BluedMyGroupList) list.getAdapter().getItem(0)).getGroups_name());

		((ViewPager) activity.findViewById(R.id.p_viewpager)).setCurrentItem(1);
		assertEquals(1, GroupListAndNotifyActivity.getCurrentPage(activity));
		assertTrue(((RadioButton) activity.findViewById(R.id.p_radio_btn2)).isChecked());
	}
}
