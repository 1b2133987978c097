/*
 * Tests the feed screens against a server started with demo data, signed in as the demo account
 * through UserApi.login. call turns a callback request into a blocking one by running the looper
 * until the callback has stored the body. data then asserts code 200 and returns the data array.
 * Tests read screen state through static accessors on the activities and check the server's side
 * through the same UserApi requests.
 */
package com.rallerel.blued.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.blued.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.ApiServer;
import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserSession;

/** The legacy feed screens against the stand-in API server's demo data. */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		// true loads the demo users and posts that the assertions below rely on.
		server = ApiServer.start(0, true);
		System.setProperty("blued.api.host", server.url());
		// The login answer's first data entry is the user; its JSON and token are kept in
		// UserSession as a login would.
		JSONObject me = data(call(cb -> UserApi.login(cb, "demo@blued.example", "123456"))).getJSONObject(0);
		UserSession.setLoginResult(me.toString());
		UserSession.saveToken(me.getString("token"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		return com.rallerel.blued.TestSupport.waitUntil(condition, 10000);
	}

	/**
	 * A null response is stored as "", so the wait still ends; data then fails on parsing the
	 * empty body.
	 */
	private static String call(Consumer<ResponseCallback<String>> request) throws InterruptedException {
		AtomicReference<String> body = new AtomicReference<String>();
		request.accept(new ResponseCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				body.set(response == null ? "" : response);
			}
		});
		assertTrue(waitUntil(() -> body.get() != null));
		return body.get();
	}

	private static JSONArray data(String body) throws Exception {
		JSONObject json = new JSONObject(body);
		// The body is the failure message, so a wrong code shows the server's whole answer.
		assertEquals(body, 200, json.getInt("code"));
		return json.getJSONArray("data");
	}

	/** The demo user's own post "第一条动态" (liked by Alex, one comment from Alex). */
	private String myFeedId() throws Exception {
		// Asks for page "1" of up to "10" of the user's posts and finds the demo post by its text;
		// AssertionError if it is absent.
		JSONArray feeds = data(call(cb -> UserApi.getMyFeeds(cb, UserSession.getUid(), "1", "10")));
		for (int i = 0; i < feeds.length(); i++) {
			if ("第一条动态".equals(feeds.getJSONObject(i).getString("feed_content"))) {
				return feeds.getJSONObject(i).getString("feed_id");
			}
		}
		throw new AssertionError("no demo feed in " + feeds);
	}

	private DynamicDetailsActivity openDetails(String feedId) throws Exception {
		Intent intent = new Intent().putExtra(DynamicDetailsActivity.EXTRA_FEED_ID, feedId);
		DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, intent).setup().get();
		ListView list = DynamicDetailsActivity.getListView(details);
		// The demo post has one comment, so at least one entry means the details have arrived.
		assertTrue(waitUntil(() -> list.getAdapter() != null && DynamicDetailsActivity.getCommentAddList(details).size() > 0));
		return details;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void myFeedsListTheUsersPostsAndATapOpensItsDetails() throws Exception {
		MyIngFeedActivity activity = Robolectric.buildActivity(MyIngFeedActivity.class).setup().get();
		assertTrue(waitUntil(() -> MyIngFeedActivity.getFeeds(activity).size() == 1));
		ListView inner = ((com.jaldarel.pullrefresh.PullToRefreshListView) activity.findViewById(R.id.my_myfeed_pullrefresh)).getRefreshableView();
		assertNotNull(inner);
		// The list position need not match the index in the feed list, so the row is found by
		// identity; it stays -1 if the feed is not shown.
		int position = -1;
		for (int i = 0; i < inner.getCount(); i++) {
			if (inner.getItemAtPosition(i) == MyIngFeedActivity.getFeeds(activity).get(0)) {
				position = i;
			}
		}
		inner.performItemClick(null, position, position);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DynamicDetailsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(myFeedId(), started.getStringExtra(DynamicDetailsActivity.EXTRA_FEED_ID));
	}

	@Test
	public void detailsShowThePostAndACommentSentAppearsInTheList() throws Exception {
		DynamicDetailsActivity details = openDetails(myFeedId());
		assertEquals("小明", text(details, R.id.tv_details_name));
		assertEquals("第一条动态", text(details, R.id.tv_details_description));
		assertEquals("1", text(details, R.id.tv_details_praisenum));
		assertEquals("1", text(details, R.id.tv_details_commentsnum));
		// The list's adapter is wrapped in a HeaderViewListAdapter, so the comments adapter is
		// unwrapped; its first item is the demo comment from Alex.
		assertEquals("欢迎！", ((unnamed.CommentListAdapter) ((android.widget.HeaderViewListAdapter) DynamicDetailsActivity
				.getListView(details).getAdapter()).getWrappedAdapter()).getItem(0).getComment_content());

		((EditText) details.findViewById(R.id.et_details_sendMsg)).setText("一起去");
		details.findViewById(R.id.bt_details_send).performClick();
		// Sending grows the comments from 1 to 2, raises the counter and clears the input.
		assertTrue(waitUntil(() -> DynamicDetailsActivity.getCommentAddList(details).size() == 2));
		assertEquals("2", text(details, R.id.tv_details_commentsnum));
		assertEquals("", text(details, R.id.et_details_sendMsg));
		// newest first, on the server too
		JSONObject detail = data(call(cb -> UserApi.getFeedComments(cb, DynamicDetailsActivity.getFeedId(details), "1", "10", "0"))).getJSONObject(0);
		assertEquals("一起去", detail.getJSONArray("comments").getJSONObject(0).getString("comment_content"));
	}

	@Test
	public void tappingACommentRepliesToItsAuthor() throws Exception {
		DynamicDetailsActivity details = openDetails(myFeedId());
		ListView list = DynamicDetailsActivity.getListView(details);
		int position = -1;
		// Comment 0 is Alex's, and its list position is found by identity, as in the feed list
		// test.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) == DynamicDetailsActivity.getCommentAddList(details).get(0)) {
				position = i;
			}
		}
		list.performItemClick(null, position, position);
		EditText input = (EditText) details.findViewById(R.id.et_details_sendMsg);
		// A tap on a comment turns the input's hint into a reply to that comment's author.
		assertEquals("回复:Alex", input.getHint().toString());
		input.setText("谢谢");
		details.findViewById(R.id.bt_details_send).performClick();
		assertTrue(waitUntil(() -> DynamicDetailsActivity.getCommentAddList(details).size() == 2));
		// The reply becomes the new first entry and textOf renders it with the author's name, as
		// asserted.
		assertEquals("回复 Alex:谢谢", unnamed.CommentListAdapter.textOf(
				(com.rallerel.blued.model.BluedIngCommentAdd) DynamicDetailsActivity.getCommentAddList(details).get(0)));
		// the next send is a new comment again
		assertEquals("", input.getHint().toString());
	}

	@Test
	public void likingThenUnlikingUpdatesBothCountersAndTheServer() throws Exception {
		DynamicDetailsActivity details = openDetails(myFeedId());
		// The counters change at once and are asserted without waiting; the server is polled
		// because the request runs in the background.
		details.findViewById(R.id.ll_details_praise).performClick();
		assertEquals("2", text(details, R.id.tv_details_praisenum));
		assertEquals("2", text(details, R.id.tv_details_praisednum));
		assertEquals("2人觉得赞", text(details, R.id.tv_details_sum));
		String feedId = DynamicDetailsActivity.getFeedId(details);
		// Each poll sends a fresh getFeedLikes request for up to 36 likers; the demo post starts
		// with one like, so one more makes 2.
		assertTrue(waitUntil(() -> likers(feedId) == 2));

		// ll_details_praised takes the like back, bringing every counter to 1.
		details.findViewById(R.id.ll_details_praised).performClick();
		assertEquals("1", text(details, R.id.tv_details_praisenum));
		assertEquals("1", text(details, R.id.tv_details_praisednum));
		assertTrue(waitUntil(() -> likers(feedId) == 1));
	}

	/**
	 * BooleanSupplier cannot throw checked exceptions, so failures are rethrown as AssertionError.
	 */
	private int likers(String feedId) {
		try {
			return data(call(cb -> UserApi.getFeedLikes(cb, feedId, "1", "36"))).length();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void praiseListShowsTheLikersAndTheirGridTapOpensAProfile() throws Exception {
		Intent intent = new Intent().putExtra(PraiseListActivity.feedIdExtra, myFeedId());
		PraiseListActivity activity = Robolectric.buildActivity(PraiseListActivity.class, intent).setup().get();
		assertTrue(waitUntil(() -> PraiseListActivity.getLikedList(activity).size() == 1));
		// gridView is read from a static field, so it is read only after the activity has been set
		// up.
		GridView grid = PraiseListActivity.gridView;
		assertEquals("Alex", ((com.rallerel.blued.model.BluedLiked) grid.getItemAtPosition(0)).getName());
		grid.performItemClick(null, 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void theOwnerDeletesThePostAndTheDetailsCloseWithOk() throws Exception {
		String feedId = myFeedId();
		DynamicDetailsActivity details = openDetails(feedId);
		// the owner's menu offers delete
		new unnamed.DeleteConfirmListener(details).onClick((View) null);
		assertTrue(waitUntil(details::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		// The demo user had a single post, so after the delete the server lists none.
		assertEquals(0, data(call(cb -> UserApi.getMyFeeds(cb, UserSession.getUid(), "1", "10"))).length());
	}

	@Test
	public void aMissingPostIsReportedAndNothingIsEnabled() throws Exception {
		// An id the server does not know leads to a toast, and the like and more controls stay
		// disabled.
		Intent intent = new Intent().putExtra(DynamicDetailsActivity.EXTRA_FEED_ID, "no-such-feed");
		DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, intent).setup().get();
		assertTrue(waitUntil(() -> "动态不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
		assertFalse(details.findViewById(R.id.ll_details_praise).isEnabled());
		assertFalse(details.findViewById(R.id.iv_details_more).isEnabled());
	}

	@Test
	public void mentionsAreTakenUpToTheFirstBlank() {
		// Each mention is taken up to the first blank; in "mail @end" the mention has no blank
		// after it and yields "".
		assertEquals("Tom,,Ann", DynamicDetailsActivity.extractMentions("@Tom hi @Ann ok"));
		assertEquals("", DynamicDetailsActivity.extractMentions("mail @end"));
	}

	@Test
	public void feedTabsFoldAwayAfterThreeSecondsAndTheTitleFollowsThePage() throws Exception {
		ActivityController<PPersFeedActivity> controller = Robolectric.buildActivity(PPersFeedActivity.class).setup();
		PPersFeedActivity activity = controller.get();
		assertEquals("动态", text(activity, R.id.center_title));
		assertTrue(PPersFeedActivity.isTabsVisible(activity));
		// 3100 ms of looper time is just past the three seconds after which the tabs fold away and
		// the title becomes the page's name.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertFalse(PPersFeedActivity.isTabsVisible(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.p_feed_switch_topbar).getVisibility());
		assertEquals("附近", text(activity, R.id.center_title));
		((android.support.v4.view.ViewPager) activity.findViewById(R.id.p_feed_viewpager)).setCurrentItem(1);
		assertEquals("关注", text(activity, R.id.center_title));
		// a tap on the title brings the tabs back
		activity.findViewById(R.id.center_title).performClick();
		assertEquals("动态", text(activity, R.id.center_title));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.p_feed_switch_topbar).getVisibility());
	}
}
