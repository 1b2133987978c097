/*
 * Robolectric tests for SquareFeedFragment against a local ApiServer. setUp registers an author
 * whose token seeds feeds, and each test signs in as a different reader before opening the page.
 * One test checks the first page size of 12. Another drives scroll events through the list's own
 * listener. A third checks the comment bar against blank and real text, reading the stored
 * comments back over HTTP. The last checks that pasted text stops at 256 characters.
 */
package com.rallerel.blued.ui.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.feed.fragment.SquareFeedFragment;

import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** The square feed page lists the newest feeds in pages of 12 and comments on the feed picked. */
@RunWith(RobolectricTestRunner.class)
public class SquareFeedFragmentTest {

    /**
     * Started in setUp for every test and stopped in tearDown.
     */
    private ApiServer server;
    /**
     * The author's access token, used to post the seed feeds.
     */
    private String author;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        author = TestSupport.register("sf-author@example.com", "Author", "1").getString("access_token");
    }

    @After
    public void tearDown() {
        // setUp always assigns the server, so tearDown stops it without a null check.
        server.stop();
    }

    /** Opens the page in its host, as its launcher does; nothing hands it a scroll listener. */
    private TerminalActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        TerminalActivity.showFragment(app, SquareFeedFragment.class, null);
        return Robolectric.buildActivity(TerminalActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * The pull-to-refresh wrapper holds the real ListView, which getRefreshableView returns.
     */
    private static ListView list(TerminalActivity activity) {
        return ((RenrenPullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
    }

    /**
     * Data rows without headers and footers. Returns -1 before an adapter is set.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void firstPageHoldsTheTwelveNewestFeeds() throws Exception {
        // Thirteen feeds, one more than a page holds, so a count of 12 shows the page limit.
        for (int i = 1; i <= 13; i++) {
            DiscoverySquareFragmentTest.post(server.url() + "/feeds", author, "content=square+" + i + "&type=1");
        }
        TestSupport.signIn("sf-me@example.com", "Me");
        TerminalActivity activity = open();
        final ListView list = list(activity);
        assertTrue(TestSupport.waitUntil(() -> rows(list) == 12, 10000));
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The first row shows the author's name.
        assertEquals("Author", ((TextView) first.findViewById(R.id.name_view)).getText().toString());
    }

    @Test
    public void theListScrollsAndSettles() throws Exception {
        for (int i = 1; i <= 3; i++) {
            DiscoverySquareFragmentTest.post(server.url() + "/feeds", author, "content=scroll+" + i + "&type=1");
        }
        TestSupport.signIn("sf-s@example.com", "Me");
        final ListView list = list(open());
        assertTrue(TestSupport.waitUntil(() -> rows(list) == 3, 10000));
        // Fetches the scroll listener the list itself holds through its shadow, and feeds it a
        // fling, a scroll and an idle event.
        AbsListView.OnScrollListener events = shadowOf(list).getOnScrollListener();
        events.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        // Reports first visible position 2 and 2 visible items out of the list's full count,
        // headers and footers included.
        events.onScroll(list, 2, 2, list.getCount());
        events.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // After the list settles it still holds the same 3 data rows.
        assertEquals(3, rows(list));
    }

    @Test
    public void commentBarWritesOnThePickedFeedAndRefusesBlankText() throws Exception {
        DiscoverySquareFragmentTest.post(server.url() + "/feeds", author, "content=comment+me&type=1");
        TestSupport.signIn("sf-c@example.com", "Me");
        TerminalActivity activity = open();
        final ListView list = list(activity);
        assertTrue(TestSupport.waitUntil(() -> rows(list) == 1, 10000));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // Tapping the row's comment area makes its feed the target of the activity's comment bar.
        row.findViewById(R.id.ll_details_comments).performClick();
        EditText edit = (EditText) activity.findViewById(R.id.edit_view);

        // Whitespace-only text counts as blank. Sending it shows the feed_null toast instead of
        // posting.
        edit.setText("   ");
        activity.findViewById(R.id.send_btn).performClick();
        assertEquals(activity.getString(R.string.feed_null), ShadowToast.getTextOfLatestToast());

        edit.setText("nice one");
        activity.findViewById(R.id.send_btn).performClick();
        // The edit box empties once the comment has gone through. That is the signal to check the
        // server.
        assertTrue(TestSupport.waitUntil(() -> edit.getText().length() == 0, 10000));
        String feedId = feedIdOf("comment me");
        // The "\\A" delimiter makes the Scanner read the whole response as one token.
        try (Scanner in = new Scanner(new URL(server.url() + "/feeds/" + feedId + "/comments").openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("nice one"));
        }
    }

    @Test
    public void pastedTextStopsAt256Characters() throws Exception {
        TestSupport.signIn("sf-t@example.com", "Me");
        TerminalActivity activity = open();
        EditText edit = (EditText) activity.findViewById(R.id.edit_view);
        StringBuilder text = new StringBuilder();
        // Builds 300 characters cycling "a" to "z".
        for (int i = 0; i < 300; i++) {
            text.append((char) ('a' + i % 26));
        }
        // pasted at the cursor: what goes past 256 is cut from before the cursor
        edit.setSelection(0);
        edit.getText().insert(edit.getSelectionStart(), text);
        // 300 characters pasted and 44 dropped leave exactly 256.
        assertEquals(256, edit.getText().length());
        // The kept text is the first 256 pasted characters, in order.
        assertEquals(text.substring(0, 256), edit.getText().toString());
    }

    /**
     * Reads the newest feeds as JSON and returns the feed_id of the first entry whose feed_content
     * equals the given text. Fails the test when none matches.
     */
    private String feedIdOf(String content) throws Exception {
        try (Scanner in = new Scanner(new URL(server.url() + "/feeds?type=new").openStream(), "UTF-8")) {
            org.json.JSONArray data = new org.json.JSONObject(in.useDelimiter("\\A").next()).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                if (content.equals(data.getJSONObject(i).getString("feed_content"))) {
                    return data.getJSONObject(i).getString("feed_id");
                }
            }
        }
        throw new AssertionError("no feed " + content);
    }
}
