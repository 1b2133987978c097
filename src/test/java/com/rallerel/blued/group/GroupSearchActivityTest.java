/*
 * Tests GroupSearchActivity against a local API server. Typing a term shows the search button,
 * searching lists the matching groups, and the clear button empties both the field and the list.
 * One test points the API host system property at an unreachable port so that a next-page load
 * fails, then checks that the page number is kept. Another test checks the toasts for an empty
 * term and for a term with no matches. Static accessors on the activity expose its list, adapter,
 * edit field and page number.
 */
package com.rallerel.blued.group;

import static com.rallerel.blued.group.GroupTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.rallerel.blued.R;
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
import unnamed.GroupSearchRefreshListener;

@RunWith(RobolectricTestRunner.class)
public class GroupSearchActivityTest {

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
	public void typingAndSearchingListsTheMatchingGroupsAndClearEmptiesThem() throws Exception {
		GroupSearchActivity activity = Robolectric.buildActivity(GroupSearchActivity.class).setup().get();
		View searchButton = activity.findViewById(R.id.search_tv_to);
		((EditText) activity.findViewById(R.id.et_search)).setText("美食");
		// The search button shows once the field has text; clearing the field hides it again
		// below.
		assertEquals(View.VISIBLE, searchButton.getVisibility());
		searchButton.performClick();
		// Results arrive asynchronously, so the test polls until the group list is filled.
		assertTrue(waitUntil(() -> !GroupSearchActivity.getGroupList(activity).isEmpty()));
		assertEquals(1, GroupSearchActivity.getGroupList(activity).size());
		// Only the group whose name contains the term is expected.
		assertEquals("上海美食", ((BluedMyGroupList) GroupSearchActivity.getGroupList(activity).get(0)).getGroups_name());
		assertEquals(1, GroupSearchActivity.getAdapter(activity).getCount());

		activity.findViewById(R.id.iv_search_clear).performClick();
		assertEquals("", GroupSearchActivity.getSearchEdit(activity).getText().toString());
		// Clearing empties the adapter as well as the field.
		assertEquals(0, GroupSearchActivity.getAdapter(activity).getCount());
		assertEquals(View.GONE, searchButton.getVisibility());
	}

	@Test
	public void aFailedNextPageIsAskedForAgainOnTheNextPullUp() throws Exception {
		GroupSearchActivity activity = Robolectric.buildActivity(GroupSearchActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_search)).setText("美食");
		// The test expects the next request to read this property, so setting it after the page
		// opened makes that load fail.
		System.setProperty("blued.api.host", "http://127.0.0.1:1");
		// The listener is built directly and its pull-up is called, with no list scroll involved.
		new GroupSearchRefreshListener(activity, (byte) 0).onPullUpToRefresh(null);
		assertTrue(waitUntil(() -> activity.getString(R.string.common_net_error).equals(ShadowToast.getTextOfLatestToast())));
		// The property is JVM-wide, so it is restored as soon as the error shows.
		System.setProperty("blued.api.host", server.url());
		// The failed load leaves the page number at 1, so the next pull-up asks for the same page
		// again.
		assertEquals(1, GroupSearchActivity.getPageNo(activity));
	}

	@Test
	public void nothingFoundAndAnEmptySearchAreSaid() throws Exception {
		GroupSearchActivity activity = Robolectric.buildActivity(GroupSearchActivity.class).setup().get();
		// With an empty field, loadGroups only shows the prompt to enter a term.
		GroupSearchActivity.loadGroups(activity);
		assertEquals(activity.getString(R.string.group_search_prompt), ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.et_search)).setText("没有这个群");
		GroupSearchActivity.loadGroups(activity);
		// The no-match message follows the server's reply, so it is polled for.
		assertTrue(waitUntil(() -> activity.getString(R.string.group_search_none).equals(ShadowToast.getTextOfLatestToast())));
		// A term with no matches leaves the adapter empty.
		assertEquals(0, GroupSearchActivity.getAdapter(activity).getCount());
	}
}
