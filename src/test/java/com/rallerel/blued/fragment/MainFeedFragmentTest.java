/*
 * Tests MainActivity's feed tab against a local ApiServer as a signed-in user with a set location.
 * openFeedTab must run first in a test, because pager() and the tab checks read the fragment it
 * looks up. The posting test first publishes one feed through UserApi so the nearby page starts
 * with one entry, then builds PublishedFeedActivity from the intent MainActivity asked to start
 * and hands its result back by hand so the nearby page reloads.
 */
package com.rallerel.blued.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.RadioButton;

import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.activity.MainActivity;
import com.rallerel.blued.activity.PublishedFeedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserSession;

/** The feed tab: its nearby, follows and mine pages, and posting with PublishedFeedActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainFeedFragmentTest {
	private ApiServer server;
	private MainActivity main;
	private MainFeedFragment feedTab;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		UserSession.clear();
		TestSupport.signIn("me@blued.example", "我");
		// The publish call below posts at these same coordinates.
		UserSession.setLocation("116.40", "39.90");
	}

	private void openFeedTab() {
		main = TestSupport.startMain(new Intent());
		// The tab's fragment is only looked up after this click has switched to it.
		main.findViewById(R.id.radio_btn_feed).performClick();
		feedTab = (MainFeedFragment) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ViewPager pager() {
		return feedTab.getView().findViewById(R.id.p_viewpager);
	}

	@Test
	public void theTabsSwitchPagesAndSwipingMarksTheTab() {
		openFeedTab();
		// The third button selects page 2 and the second page 1; buttons map to pages by index.
		feedTab.getView().findViewById(R.id.p_radio_btn3).performClick();
		assertEquals(2, pager().getCurrentItem());
		feedTab.getView().findViewById(R.id.p_radio_btn2).performClick();
		assertEquals(1, pager().getCurrentItem());

		// Moving the pager the other way must check the first button.
		pager().setCurrentItem(0);
		assertTrue(((RadioButton) feedTab.getView().findViewById(R.id.p_radio_btn1)).isChecked());
	}

	@Test
	public void aPostedFeedShowsOnTheNearbyPage() throws Exception {
		// A one-slot array lets the callback hand its value out; String.valueOf turns a null
		// response into "null", so the wait still ends.
		final String[] first = new String[1];
		UserApi.publishFeed(new ResponseCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				first[0] = String.valueOf(response);
			}
		}, "第一条", "116.40", "39.90", "Android", "test", "1", "0");
		assertTrue(waitUntil(() -> first[0] != null, 10000));
		openFeedTab();
		MainFeedFragment.MyPagerAdapter pages = (MainFeedFragment.MyPagerAdapter) pager().getAdapter();
		// nearbyFragment stays null until the pager creates that page, so it is checked before its
		// feeds.
		assertTrue("first post loaded", waitUntil(() -> pages.nearbyFragment != null
				&& FeedNearbyFragment.getFeeds(pages.nearbyFragment).size() == 1, 10000));
		// Kept so the reload check reads this same fragment.
		FeedNearbyFragment nearby = pages.nearbyFragment;

		// right_title starts the publish screen for a result.
		feedTab.getView().findViewById(R.id.right_title).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		PublishedFeedActivity publish = Robolectric.buildActivity(PublishedFeedActivity.class, request.intent).setup().get();
		((EditText) publish.findViewById(R.id.et_published_description)).setText("今天天气不错");
		// Posting with text must finish the screen with RESULT_OK and the success toast.
		publish.findViewById(R.id.right_title).performClick();

		assertTrue(waitUntil(publish::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		assertEquals(publish.getString(R.string.feed_published_ok), ShadowToast.getTextOfLatestToast());
		// Handing the result back makes the nearby page reload, now with two feeds.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertTrue("reloaded after posting", waitUntil(() -> FeedNearbyFragment.getFeeds(nearby).size() == 2, 10000));
	}

	@Test
	public void anEmptyPostIsRefused() {
		PublishedFeedActivity publish = Robolectric.setupActivity(PublishedFeedActivity.class);

		// With no text, posting shows the empty-feed toast, leaves the button enabled and starts
		// nothing.
		publish.findViewById(R.id.right_title).performClick();

		assertEquals(publish.getString(R.string.empty_feed), ShadowToast.getTextOfLatestToast());
		assertTrue(publish.findViewById(R.id.right_title).isEnabled());
		assertNull(shadowOf(publish).getNextStartedActivity());
	}
}
