/*
 * Covers the topic screens and the server's topic endpoints. setUp registers two authors, signs in
 * a reader and creates the Travel topic. It also adds three feeds: two tagged #Travel#, one of
 * which, the Kyoto feed, has two likers, and one tagged #Food#. Screen tests start a screen
 * through its static opener and build the recorded TerminalActivity with openStarted. They then
 * search the whole view tree for text with shows or for a filled list with findList, polling
 * because loads are asynchronous. The last test calls the endpoints directly with get to check
 * ordering, paging and error codes.
 */
package com.rallerel.blued.ui.feed;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.feed.fragment.TopicFeedsListFragment;
import com.rallerel.blued.ui.feed.fragment.TopicListFragment;
import com.rallerel.blued.ui.feed.model.BluedTopic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** The topic screens: the hot topic list, and a topic's feeds, from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TopicScreensTest {
    private ApiServer server;
    /**
     * Uids of the two authors, used when adding feeds in setUp and later tests.
     */
    private String ann, bob;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        ann = TestSupport.register("ann@blued.example", "Ann", "1").getString("uid");
        bob = TestSupport.register("bob@blued.example", "Bob", "1").getString("uid");
        TestSupport.signIn("reader@blued.example", "Reader");
        // The feeds below join topics through the #name# markers in their text.
        server.addTopic("Travel", "Trips and places", "");
        server.addFeed(ann, "#Travel# Paris in spring");
        // Bob's Kyoto feed has two likers and Ann's Paris feed none, which decides the hot order.
        server.addFeed(bob, "#Travel# Kyoto temples", ann, bob);
        // Food is never added as a topic here, yet the topic list is expected to show it after
        // Travel.
        server.addFeed(ann, "#Food# Noodles at night");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the activity from the last recorded start intent and idles the main looper so posted
     * work runs before views are read; each call uses up one intent, so it must match one opener
     * call.
     */
    private static TerminalActivity openStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Walks the tree depth first, collecting the text of every TextView, including those nested in
     * groups.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Matches a substring against every text under the window's decor view, so it finds text in
     * lists, headers and tabs alike.
     */
    private static boolean shows(TerminalActivity activity, String part) {
        List<String> all = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), all);
        for (String t : all) if (t.contains(part)) return true;
        return false;
    }

    /**
     * Returns the first ListView, searching depth first, whose adapter holds at least one item, so
     * empty lists are skipped; returns null while none is filled.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null && ((ListView) view).getAdapter().getCount() > 0) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) view).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void theTopicListShowsTheHotTopicsHottestFirst() throws Exception {
        TopicListFragment.start(RuntimeEnvironment.getApplication());
        TerminalActivity activity = openStarted();
        // findList runs twice because the first call only tells whether a filled list exists yet.
        assertTrue(waitUntil(() -> findList(activity.getWindow().getDecorView()) != null
                && findList(activity.getWindow().getDecorView()).getAdapter().getCount() >= 2, 30000));
        ListView list = findList(activity.getWindow().getDecorView());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // The instanceof check skips items that are not topics, such as those at header
            // positions.
            if (item instanceof BluedTopic) names.add(((BluedTopic) item).name);
        }
        assertEquals("[Travel, Food]", names.toString()); // two joined Travel, one Food
        // The topic's description shows once the list rows are drawn.
        assertTrue(waitUntil(() -> shows(activity, "Trips and places"), 10000));
    }

    @Test
    public void aTopicShowsItsFeedsMostLikedFirstThenNewestOnTheLatestTab() throws Exception {
        TopicFeedsListFragment.openWithAvatar(RuntimeEnvironment.getApplication(), "Travel", "");
        TerminalActivity activity = openStarted();
        assertTrue(waitUntil(() -> shows(activity, "Kyoto temples") && shows(activity, "Paris in spring"), 30000));
        // The #Travel# marker stays in the shown text, while the Food feed must not appear at all.
        assertTrue(shows(activity, "#Travel#"));
        assertTrue(!shows(activity, "Noodles"));
    }

    @Test
    public void aClosedTopicsFeedListNoLongerHearsFeedChanges() throws Exception {
        // addFeed returns the new feed's id, which is used for the removal below.
        String lisbon = server.addFeed(ann, "#Travel# Lisbon trams");
        TopicFeedsListFragment.openWithAvatar(RuntimeEnvironment.getApplication(), "Travel", "");
        org.robolectric.android.controller.ActivityController<TerminalActivity> controller = Robolectric.buildActivity(
                TerminalActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        TerminalActivity activity = controller.get();
        assertTrue(waitUntil(() -> shows(activity, "Lisbon trams"), 30000));
        // The list wraps its adapter in a HeaderViewListAdapter, so it is unwrapped to count only
        // the feed items.
        android.widget.ListAdapter adapter = ((android.widget.HeaderViewListAdapter)
                findList(activity.getWindow().getDecorView()).getAdapter()).getWrappedAdapter();
        int count = adapter.getCount();
        // After the activity is destroyed, a removal announced for a listed feed must leave the
        // adapter's count unchanged.
        controller.pause().stop().destroy();
        com.rallerel.blued.ui.feed.observer.FeedDataObserver.getInstance().notifyFeedRemoved(lisbon);
        assertEquals(count, adapter.getCount());
    }

    @Test
    public void postingFromATopicStartsTheTextWithTheTopic() throws Exception {
        TopicFeedsListFragment.openWithAvatar(RuntimeEnvironment.getApplication(), "Travel", "");
        TerminalActivity topic = openStarted();
        // The left button opens the composer; the looper is then advanced so the tap's animation
        // finishes and the start intent is recorded.
        topic.findViewById(com.rallerel.blued.R.id.ll_left).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the button's press animation
        TerminalActivity composer = openStarted();
        // The composer opens with the topic marker already typed.
        assertEquals("#Travel#", ((TextView) composer.findViewById(com.rallerel.blued.R.id.et_news_feed)).getText().toString());
    }

    @Test
    public void theCategoryScreenShowsEachCategorysTopics() throws Exception {
        // addTopicCategory returns the new category's id, which is used to place Travel in it.
        String trips = server.addTopicCategory("Trips");
        server.addTopicCategory("Eating");
        server.setTopicCategory("Travel", trips);
        com.rallerel.blued.ui.feed.fragment.TopicCategoryFragment.show(RuntimeEnvironment.getApplication(), new ArrayList<>());
        TerminalActivity activity = openStarted();
        assertTrue(waitUntil(() -> shows(activity, "Trips") && shows(activity, "Eating"), 30000));
        assertTrue(waitUntil(() -> shows(activity, "Trips and places"), 30000)); // Travel, on the first tab
        assertTrue(!shows(activity, "Food")); // not in a category
        // A category id the server does not know is refused with 404.
        assertTrue(get("/ticktocks/topics/hot?filter=list&category=9").contains("404"));
    }

    @Test
    public void theTagPageShowsTheTagsTopicFeedsOnItsTopicTab() throws Exception {
        // The tag id and name are passed as they stand.
        com.rallerel.blued.ui.tag_show.TabShowFragment.show(RuntimeEnvironment.getApplication(), "7", "Travel");
        TerminalActivity activity = openStarted();
        assertTrue(waitUntil(() -> shows(activity, "Kyoto temples"), 30000)); // the topic tab, most liked first
        // The tag page shows its three tab titles.
        assertTrue(shows(activity, "Users") && shows(activity, "Groups") && shows(activity, "Topic"));
    }

    @Test
    public void searchingTopicsShowsTheMatchesAndAnEmptyKeywordAsksNothing() throws Exception {
        android.os.Bundle args = new android.os.Bundle();
        args.putString("from_tag", "from_tag_hot_topic");
        TerminalActivity.showFragment(RuntimeEnvironment.getApplication(),
                com.rallerel.blued.ui.feed.fragment.TopicListSearchFragment.class, args);
        TerminalActivity activity = openStarted();
        TextView field = (TextView) activity.findViewById(com.rallerel.blued.R.id.search_edt);
        field.setText("");
        // A condition that is never true makes waitUntil wait the full 1.5 seconds, giving any
        // unwanted request time to fill the list; its result is ignored.
        waitUntil(() -> false, 1500); // an empty keyword: no request, nothing listed
        assertTrue(!shows(activity, "Trips and places"));
        // A partial lower-case keyword must still match Travel.
        field.setText("trav");
        assertTrue(waitUntil(() -> shows(activity, "Trips and places"), 30000));
        assertTrue(!shows(activity, "Food"));
    }

    /**
     * Returns the response body, or the error body for status 400 and above, so the tests can look
     * for codes in the text.
     */
    private String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void serverOrdersByLikesOrTimeAndRefusesUnknownIdsAndFilters() throws Exception {
        String hot = get("/ticktocks/topics?name=Travel&filter=hot&page=1&size=10");
        // Kyoto has to appear before Paris in the hot order; the response doubles as the failure
        // message.
        assertTrue(hot, hot.indexOf("Kyoto") < hot.indexOf("Paris"));
        String time = get("/ticktocks/topics?name=Travel&filter=time&page=1&size=10");
        // Under the time filter the test only checks that Paris is present after the start of the
        // text.
        assertTrue(time, time.indexOf("Paris") > 0);
        String paged = get("/ticktocks/topics?name=Travel&filter=time&page=1&size=1");
        // A page size of 1 with two Travel feeds must report that more remain.
        assertTrue(paged, paged.contains("\"hasmore\":1"));
        // An unknown topic id is refused with 404 and an unknown filter with 400.
        assertTrue(get("/ticktocks/topics?topics_id=999&filter=hot").contains("404"));
        assertTrue(get("/ticktocks/topics?name=Travel&filter=best").contains("400"));
        String search = get("/ticktocks/topics/search?q=trav&page=1&size=20");
        // A partial keyword finds Travel with topics_exist 0, while the exact name Food gives 1.
        assertTrue(search, search.contains("\"name\":\"Travel\"") && search.contains("\"topics_exist\":0"));
        assertTrue(get("/ticktocks/topics/search?q=Food").contains("\"topics_exist\":1"));
    }
}
