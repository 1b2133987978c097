/*
 * Tests the account page and the screens it opens, against an API server with a newly signed-in
 * user for each test. open() starts the page the way its launcher does and checks which fragment
 * the wrapper intent names. It then builds the activity and waits for the blacklist limit text,
 * which shows the account data has loaded. Server state is shaped first (follows, a blocked user,
 * sticker packs, verification), then the page's texts, badges and started intents are read. The
 * album red dot, the sticker marker and the verification badge must stay hidden on a reopened page
 * once they have been seen, so several tests open the page more than once.
 */
package com.rallerel.blued.ui.setting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.activity.BlackListActivity;
import com.rallerel.blued.activity.PictureManagerActivity;
import com.rallerel.blued.ui.group.UserGroupListsFragment;
import com.rallerel.blued.ui.login_register.LinkMobileFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import unnamed.ResponseCallback;
import unnamed.UiHelper;
import unnamed.UserApi;

/** The account page (SystemSettingFragment) in TerminalActivity, for a signed-in user of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingFragmentTest {
	private ApiServer server;
	private String uid;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// signIn returns the new account's uid, which the tests use for server lookups and
		// expected extras.
		uid = TestSupport.signIn("sys@example.com", "sysuser");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static boolean waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		return TestSupport.waitUntil(condition, 10000);
	}

	/** Opens the page the way its launcher does and waits for the account data. */
	private Activity open() throws Exception {
		// launch only records a start request on the application; the request is read back from
		// the application's shadow.
		SystemSettingFragment.launch(RuntimeEnvironment.getApplication());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SystemSettingFragment.class.getName(), started.getStringExtra("arg_fragment_class_name"));
		final Activity activity = Robolectric.buildActivity(TerminalActivity.class, started).setup().get();
		// The blacklist limit text reads /100 only after the account data arrives, so it marks the
		// page as loaded.
		assertTrue(waitUntil(() -> "/100".equals(text(activity, R.id.system_settings_blacklist_text_max))));
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Returns the intent the click started, or null if the click started none.
		return shadowOf(activity).getNextStartedActivity();
	}

	private void block(String target) throws Exception {
		// The callback's answer goes into a one-element array that stays null until the callback
		// runs; a null response becomes "" so the wait ends either way.
		final String[] answer = new String[1];
		UserApi.addToBlackList(new ResponseCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				answer[0] = response == null ? "" : response;
			}
		}, uid, target);
		assertTrue(waitUntil(() -> answer[0] != null));
	}

	@Test
	public void pageShowsTheAccountFromTheServer() throws Exception {
		String friend = server.addUser("friend");
		// The two follows between uid and friend make a mutual pair, which counts as one friend.
		server.addFollow(uid, friend);
		server.addFollow(friend, uid);
		// uid now follows friend and star, so the followed count is 2, while only friend follows
		// back, so the follower count is 1.
		server.addFollow(uid, server.addUser("star"));
		block(server.addUser("pest"));
		Activity activity = open();
		assertEquals("My account", text(activity, R.id.title));
		assertEquals("sysuser", text(activity, R.id.profile_list_item_name));
		assertEquals("1", text(activity, R.id.system_settings_friend_count));
		assertEquals("2", text(activity, R.id.system_settings_followed_count));
		assertEquals("1", text(activity, R.id.system_settings_follower_count));
		assertEquals("1", text(activity, R.id.system_settings_blacklist_text_count));
		// With no number bound, the mobile row shows Unknown.
		assertEquals("Unknown", text(activity, R.id.system_settings_mobile_text));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.system_settings_pay_layout).getVisibility());
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		Activity activity = open();
		assertEquals(BlackListActivity.class.getName(),
				click(activity, R.id.system_settings_blacklist_layout).getComponent().getClassName());
		Intent groups = click(activity, R.id.system_settings_groups_layout);
		assertEquals(UserGroupListsFragment.class.getName(), groups.getStringExtra("arg_fragment_class_name"));
		// The groups page receives the uid inside the bundle stored under arg_fragment_args.
		assertEquals(uid, groups.getBundleExtra("arg_fragment_args").getString("uid"));
		assertEquals(LinkMobileFragment.class.getName(),
				click(activity, R.id.system_settings_mobile_layout).getStringExtra("arg_fragment_class_name"));

		// the album: its red dot goes for good, and the album page opens once the photos are in
		assertEquals(View.VISIBLE, activity.findViewById(R.id.system_settings_album_red_dot).getVisibility());
		activity.findViewById(R.id.system_settings_album_layout).performClick();
		// The red dot hides on the click itself, before the album opens.
		assertEquals(View.GONE, activity.findViewById(R.id.system_settings_album_red_dot).getVisibility());
		final Intent[] album = new Intent[1];
		// The album activity starts only after the photos load, so the started intent is polled
		// and kept in the array for the checks below.
		assertTrue(waitUntil(() -> (album[0] = shadowOf(activity).getNextStartedActivity()) != null));
		assertEquals(PictureManagerActivity.class.getName(), album[0].getComponent().getClassName());
		assertEquals(uid, album[0].getStringExtra("img_oid"));
		Activity again = open();
		// The dot stays hidden on a newly opened page, so the seen state outlives the activity.
		assertEquals(View.GONE, again.findViewById(R.id.system_settings_album_red_dot).getVisibility());
	}

	@Test
	public void aNumberWithoutAreaCodeOpensTheLinkingPage() throws Exception {
		Activity activity = open();
		// The number is bound locally without an area-code prefix, and the mobile row must still
		// open the linking page.
		UiHelper.setBoundMobile("13800000000");
		assertEquals(LinkMobileFragment.class.getName(),
				click(activity, R.id.system_settings_mobile_layout).getStringExtra("arg_fragment_class_name"));
	}

	@Test
	public void linkedNumberReachesTheServerAndThePage() throws Exception {
		Activity page = open();
		Intent link = click(page, R.id.system_settings_mobile_layout);
		Activity linkPage = Robolectric.buildActivity(TerminalActivity.class, link).setup().get();
		EditText number = (EditText) linkPage.findViewById(R.id.link_mobile_number);
		// 12ab has letters and only two digits, so submit is refused with a toast and the page
		// stays open.
		number.setText("12ab");
		linkPage.findViewById(R.id.link_mobile_submit).performClick();
		assertEquals("Enter a phone number of 5 to 15 digits", ShadowToast.getTextOfLatestToast());
		number.setText("13800000000");
		linkPage.findViewById(R.id.link_mobile_submit).performClick();
		assertTrue(waitUntil(linkPage::isFinishing));
		// The server stores the number with the +86- prefix, while the reopened page shows it
		// without the prefix.
		assertEquals("+86-13800000000", server.mobileOf(uid));
		assertEquals("13800000000", text(open(), R.id.system_settings_mobile_text));
	}

	@Test
	public void numberOfAnotherAccountIsRefused() throws Exception {
		// The first link runs as the account from setUp, so uid owns 5550001 afterwards.
		Activity first = Robolectric.buildActivity(TerminalActivity.class,
				TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), LinkMobileFragment.class, null)
						.getIntent()).setup().get();
		((EditText) first.findViewById(R.id.link_mobile_number)).setText("5550001");
		first.findViewById(R.id.link_mobile_submit).performClick();
		assertTrue(waitUntil(first::isFinishing));

		// Signing in as another account replaces the session for the second attempt.
		TestSupport.signIn("other@example.com", "other");
		Activity second = Robolectric.buildActivity(TerminalActivity.class,
				TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), LinkMobileFragment.class, null)
						.getIntent()).setup().get();
		((EditText) second.findViewById(R.id.link_mobile_number)).setText("5550001");
		second.findViewById(R.id.link_mobile_submit).performClick();
		// The refusal is shown as a toast with this exact message, and the page stays open.
		assertTrue(waitUntil(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(second.isFinishing());
		// uid still names the first account, which keeps the number.
		assertEquals("+86-5550001", server.mobileOf(uid));
	}

	@Test
	public void newStickerPackIsMarkedUntilTheStoreIsOpened() throws Exception {
		// A pack published before the page opens makes the sticker marker appear.
		server.publishStickerPack("spring");
		Activity activity = open();
		assertTrue(waitUntil(() -> activity.findViewById(R.id.system_settings_sticker_text).getVisibility() == View.VISIBLE));
		activity.findViewById(R.id.system_settings_sticker_layout).performClick();
		// The click hides the marker at once.
		assertEquals(View.GONE, activity.findViewById(R.id.system_settings_sticker_text).getVisibility());

		Activity again = open();
		// The condition never holds, so this is a fixed 500 ms pause that gives the reopened page
		// time to show the marker if it were going to; the result is ignored.
		TestSupport.waitUntil(() -> false, 500);
		assertEquals(View.GONE, again.findViewById(R.id.system_settings_sticker_text).getVisibility());
		// A newer pack published after the store was opened brings the marker back.
		server.publishStickerPack("summer");
		Activity third = open();
		assertTrue(waitUntil(() -> third.findViewById(R.id.system_settings_sticker_text).getVisibility() == View.VISIBLE));
	}

	@Test
	public void verificationShowsItsStateAndItsBadgeOnlyUntilSeen() throws Exception {
		// the video verification request, as StartVideoVerifyFragment sends it
		java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(
				server.url() + "/users/" + uid + "/verify/video").openConnection();
		// The request is sent by hand as a form POST with the saved token as a bearer credential,
		// and it must answer 200.
		post.setRequestMethod("POST");
		post.setRequestProperty("Authorization", "Bearer " + unnamed.UserSession.getSavedToken());
		post.setDoOutput(true);
		post.getOutputStream().write("video=v.mp4".getBytes("UTF-8"));
		assertEquals(200, post.getResponseCode());
		// The server records the request, and the page then shows it as under review.
		assertTrue(server.hasVideoVerifyRequest(uid));
		Activity activity = open();
		assertTrue(waitUntil(() -> "Under review".equals(text(activity, R.id.system_settings_verify_text))));

		// passVerification reports success; the next page shows Verified together with its badge.
		assertTrue(server.passVerification(uid));
		Activity passed = open();
		assertTrue(waitUntil(() -> "Verified".equals(text(passed, R.id.system_settings_verify_text))));
		assertEquals(View.VISIBLE, passed.findViewById(R.id.system_settings_verify_badge_text).getVisibility());
		passed.findViewById(R.id.system_settings_verify_layout).performClick();
		// Clicking the verification row hides the badge.
		assertEquals(View.GONE, passed.findViewById(R.id.system_settings_verify_badge_text).getVisibility());

		Activity seen = open();
		assertTrue(waitUntil(() -> "Verified".equals(text(seen, R.id.system_settings_verify_text))));
		// On a reopened page the badge stays hidden because it has been seen.
		assertEquals(View.GONE, seen.findViewById(R.id.system_settings_verify_badge_text).getVisibility());
	}
}
