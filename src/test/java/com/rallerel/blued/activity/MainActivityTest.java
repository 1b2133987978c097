/*
 * Exercises the main screen's tab host. The tests check which fragment fills the realtabcontent
 * container for each radio button and that revisited tabs reuse their fragment instances. They
 * also cover tab choice from a link or an extra, closing when no user is signed in, and the
 * two-press back exit. setUp starts a local API server and clears UserSession, so tests that need
 * a user call TestSupport.signIn before TestSupport.startMain. Feed content is seeded by
 * registering a second account and posting through DiscoverySquareFragmentTest.post.
 */
package com.rallerel.blued.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.bramevo.android.similarity.h5.BluedUrlHandler;
import com.bramevo.android.similarity.h5.BluedUrlParser;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.fragment.FindFragment;
import com.rallerel.blued.fragment.MainFeedFragment;
import com.rallerel.blued.fragment.MsgFragment;
import com.rallerel.blued.ui.discover.fragment.DiscoverySquareFragment;
import com.rallerel.blued.ui.feed.adapter.FeedListAdapterForRecyclerView;
import com.rallerel.blued.ui.square.DiscoverySquareFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import unnamed.UserSession;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		UserSession.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Fragment shown(MainActivity main) {
		// Returns the fragment currently in the tab container, which every tab check reads instead
		// of trusting the radio buttons alone.
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	@Test
	public void opensOnFindAndSwitchesTabsKeepingEachTabsPage() throws Exception {
		TestSupport.signIn("me@blued.example", "我");
		MainActivity main = TestSupport.startMain(new Intent());
		// With no tab extra, the screen starts on the find tab.
		assertTrue(((RadioButton) main.findViewById(R.id.radio_btn_find)).isChecked());
		Fragment find = shown(main);
		assertTrue(find instanceof FindFragment);

		main.findViewById(R.id.radio_btn_feed).performClick();
		Fragment feed = shown(main);
		assertTrue(feed instanceof MainFeedFragment);
		assertFalse(((RadioButton) main.findViewById(R.id.radio_btn_find)).isChecked());

		main.findViewById(R.id.radio_btn_find).performClick();
		// The check uses assertSame rather than instanceof: returning to find must show the same
		// fragment object, so a tab's page state survives switching.
		assertSame(find, shown(main));
		// The message tab was built (and replaced by find) when the screen opened.
		main.findViewById(R.id.radio_btn_msg).performClick();
		assertTrue(shown(main) instanceof MsgFragment);
		main.findViewById(R.id.radio_btn_feed).performClick();
		// The same identity check is made for feed after a detour through two other tabs.
		assertSame(feed, shown(main));
	}

	@Test
	public void theDiscoveryTabShowsTheSquareWithItsFeedsAtOnce() throws Exception {
		String token = TestSupport.register("sam@blued.example", "Sam", "1").getString("access_token");
		// Posts one feed as another user, so the square has exactly one item to show.
		DiscoverySquareFragmentTest.post(server.url() + "/feeds", token, "content=hello+square&type=1");
		TestSupport.signIn("me@blued.example", "我");
		MainActivity main = TestSupport.startMain(new Intent());

		main.findViewById(R.id.radio_btn_discovery).performClick();
		assertTrue(shown(main) instanceof DiscoverySquareFragment);
		RecyclerView list = shown(main).getView().findViewById(R.id.recycler_view);
		FeedListAdapterForRecyclerView adapter = (FeedListAdapterForRecyclerView) list.getAdapter();
		// Loading is asynchronous, and the count must reach exactly 1, the single post made above.
		assertTrue(TestSupport.waitUntil(() -> adapter.getItemCount() == 1, 10000));
		assertEquals("hello square", adapter.getData().get(0).feed_content);
	}

	@Test
	public void theMessageTabShownAgainShowsItsPage() throws Exception {
		TestSupport.signIn("me@blued.example", "我");
		MainActivity main = TestSupport.startMain(new Intent());
		// tabs and pages are parallel arrays: step i clicks tabs[i] and expects a fragment of type
		// pages[i]. The message tab is shown three times with other tabs in between.
		int[] tabs = { R.id.radio_btn_msg, R.id.radio_btn_find, R.id.radio_btn_msg, R.id.radio_btn_discovery, R.id.radio_btn_msg };
		Class<?>[] pages = { MsgFragment.class, FindFragment.class, MsgFragment.class, DiscoverySquareFragment.class, MsgFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertTrue(pages[i].isInstance(shown(main)));
			// The fragment's view must be attached directly to the tab container every time, so a
			// tab re-shown after another one is actually on screen and does not merely exist.
			assertSame(main.findViewById(R.id.realtabcontent), shown(main).getView().getParent());
		}
	}

	@Test
	public void aDiscoveryLinkOpensANewHomeOnTheSquare() throws Exception {
		String token = TestSupport.register("sam@blued.example", "Sam", "1").getString("access_token");
		DiscoverySquareFragmentTest.post(server.url() + "/feeds", token, "content=hello+square&type=1");
		TestSupport.signIn("me@blued.example", "我");
		// Handling the link starts an activity on the application. That intent is captured on the
		// next line and passed to startMain as the main screen's intent.
		BluedUrlHandler.handleUrl(RuntimeEnvironment.getApplication(), BluedUrlParser.parse("blued://discovery?page=0&tab=0"), null);
		MainActivity main = TestSupport.startMain(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The link's discovery target selects the discovery tab without any click.
		assertTrue(((RadioButton) main.findViewById(R.id.radio_btn_discovery)).isChecked());
		RecyclerView list = shown(main).getView().findViewById(R.id.recycler_view);
		FeedListAdapterForRecyclerView adapter = (FeedListAdapterForRecyclerView) list.getAdapter();
		assertTrue(TestSupport.waitUntil(() -> adapter.getItemCount() == 1, 10000));
		assertEquals("hello square", adapter.getData().get(0).feed_content);
	}

	@Test
	public void theRequestedMessageTabIsShown() throws Exception {
		TestSupport.signIn("me@blued.example", "我");
		// The CURRENT_TAB_EXTRA value chooses the initial tab, here the message tab.
		MainActivity main = TestSupport.startMain(new Intent().putExtra(MainActivity.CURRENT_TAB_EXTRA, "tab_msg"));

		assertTrue(((RadioButton) main.findViewById(R.id.radio_btn_msg)).isChecked());
		assertTrue(shown(main) instanceof MsgFragment);
	}

	@Test
	public void withoutAUserItCloses() {
		// There is no signIn call here, so UserSession is empty and the screen closes during
		// startup.
		assertTrue(TestSupport.startMain(new Intent()).isFinishing());
	}

	@Test
	public void backOnceWarnsAndBackAgainLeaves() throws Exception {
		TestSupport.signIn("me@blued.example", "我");
		MainActivity main = TestSupport.startMain(new Intent());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

		main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		// The first back press only shows the quit notice and keeps the screen open.
		assertEquals(main.getString(R.string.biao_quit_notice), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		// A second press, with no other event in between, finishes the screen.
		assertTrue(main.isFinishing());
	}
}
