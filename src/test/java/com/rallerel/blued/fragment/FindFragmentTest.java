/*
 * Runs MainActivity's find tab against a local ApiServer, with three users registered before the
 * signed-in one, so each unfiltered list should hold three people. The find fragments keep static
 * references (instance, gridView) that the tests read to reach the live page and its results;
 * pages load asynchronously, so checks use waitUntil with a time limit. Further tests jump between
 * pages and tabs, sign in again, and drive FindSelectedActivity, handing its result back to
 * MainActivity by hand because Robolectric does not deliver it between activities.
 */
package com.rallerel.blued.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.activity.FindSelectedActivity;
import com.rallerel.blued.activity.MainActivity;
import com.rallerel.blued.ui.find.model.BluedFindNearByResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import server.ApiServer;
import unnamed.LogoutHelper;
import unnamed.UserSession;

/** The find tab: its nearby, active-time and hot pages, and the filter screen FindSelectedActivity. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own server, so the users below are registered anew.
		server = TestSupport.startServer();
		UserSession.clear();
		// The first user is the only one registered with "1" as the third argument, and the filter
		// test expects that user alone once the gender filter is "1".
		TestSupport.register("a@blued.example", "Alex", "1");
		TestSupport.register("b@blued.example", "Bob", "0");
		TestSupport.register("c@blued.example", "Chris", "0.5");
		// Signed in last, so the three registered users are the others this user sees.
		TestSupport.signIn("me@blued.example", "我");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@SuppressWarnings("unchecked")
	private static List<BluedFindNearByResult> nearby() {
		return FindNearbyFragment.getResults(FindNearbyFragment.instance);
	}

	@Test
	public void nearbyTimeAndHotPagesLoadTheOtherUsers() throws Exception {
		MainActivity main = TestSupport.startMain(new Intent());
		// waitUntil gives false after 10 seconds instead of throwing, so the message names the
		// page that failed.
		assertTrue("nearby loaded", waitUntil(() -> nearby().size() == 3, 10000));
		assertEquals(3, FindNearbyFragment.gridView.getAdapter().getCount());

		ViewPager pager = main.findViewById(R.id.main_find_viewpager);
		// Showing pages 1 and then 2 is what makes the time and hot pages load their own lists.
		pager.setCurrentItem(1);
		assertTrue("time loaded", waitUntil(() -> FindTimeFragment.getResults(FindTimeFragment.instance).size() == 3, 10000));
		pager.setCurrentItem(2);
		assertTrue("hot loaded", waitUntil(() -> FindHotFragment.getResults(FindHotFragment.instance).size() == 3, 10000));
	}

	@Test
	public void aPageThePagerDroppedComesBackAndTheBottomTabsStillSwitch() throws Exception {
		MainActivity main = TestSupport.startMain(new Intent());
		ViewPager pager = main.findViewById(R.id.main_find_viewpager);
		// Jumping two pages without scrolling lets the pager drop the nearby page, as by default
		// it keeps one page either side; coming back must reattach it.
		pager.setCurrentItem(2, false);
		pager.setCurrentItem(0, false);
		assertSame(pager, FindNearbyFragment.instance.getView().getParent());
		main.findViewById(R.id.radio_btn_feed).performClick();
		main.findViewById(R.id.radio_btn_find).performClick();
		assertTrue(FindNearbyFragment.gridView.isShown());
	}

	@Test
	public void signingInAgainGivesTheNewMainScreenItsOwnFindPages() throws Exception {
		TestSupport.startMain(new Intent());
		assertTrue(waitUntil(() -> nearby().size() == 3, 10000));
		// After sign-out a new user signs in: the three registered users plus the first signed-in
		// one are now the others, so four are expected.
		LogoutHelper.logout("");
		TestSupport.signIn("you@blued.example", "You");

		MainActivity main = TestSupport.startMain(new Intent());
		// The static instance must belong to the new screen, not the one from before logout.
		assertSame(main, FindNearbyFragment.instance.getActivity());
		assertTrue("the new screen's nearby page loaded", waitUntil(() -> nearby().size() == 4, 10000));
		assertEquals(4, FindNearbyFragment.gridView.getAdapter().getCount());
	}

	@Test
	public void theFilterScreenLimitsTheNearbyPageToTheChosenType() throws Exception {
		MainActivity main = TestSupport.startMain(new Intent());
		assertTrue(waitUntil(() -> nearby().size() == 3, 10000));
		FindFragment find = (FindFragment) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);

		// left_title starts the filter screen for a result; the request is captured and the screen
		// built with the same intent.
		find.getView().findViewById(R.id.left_title).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		FindSelectedActivity filter = Robolectric.buildActivity(FindSelectedActivity.class, request.intent).setup().get();
		// Picks the first type, switches the filter on and confirms, which finishes the screen
		// with RESULT_OK.
		filter.findViewById(R.id.bt_fiter_one).performClick();
		filter.findViewById(R.id.sbt_fiter_onoff).performClick();
		filter.findViewById(R.id.bt_user_fiter).performClick();
		assertTrue(filter.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		assertEquals("1", UserSession.getFilterGender());

		// Delivered by hand; main then reloads the nearby page with the filter.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);

		assertTrue("reloaded with the filter", waitUntil(() -> nearby().size() == 1, 10000));
		assertEquals("Alex", nearby().get(0).name);
	}

	@Test
	public void leavingTheFilterScreenWithTheFilterOffAsksFirst() throws Exception {
		// Opened directly, with the filter off as the fresh session leaves it.
		FindSelectedActivity filter = Robolectric.setupActivity(FindSelectedActivity.class);

		filter.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(filter.getString(R.string.biao_find_sift_back_yorn), shadowOf(ask).getMessage().toString());
		// Cancel must keep the screen open.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The condition is always false, so this is a 100 ms pause for any posted finish to run
		// before the check.
		waitUntil(() -> false, 100);
		assertFalse(filter.isFinishing());

		filter.onBackPressed();
		// Confirming leaves with RESULT_OK and the filter switched off.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitUntil(filter::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		assertFalse(UserSession.isFilterEnabled());
	}
}
