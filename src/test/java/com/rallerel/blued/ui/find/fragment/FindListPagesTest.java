/*
 * Hosts DistanceFragment and RankFragment in a TerminalActivity and checks that users from the
 * local server appear in the pull-to-refresh list while the signed-in user does not. texts lays
 * the list out at a fixed 1080x1920 so its rows are built, then joins every TextView's text with
 * '|' around each. This lets a check match a whole text such as "|Anna|" rather than a substring.
 * Each test registers its users under its own email prefix on a fresh server and polls texts until
 * the asynchronous load shows them. The rank refresh test blacklists the only other user and
 * expects the list to drop her after requestForContent(true).
 */
package com.rallerel.blued.ui.find.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;
import unnamed.ResponseCallback;
import unnamed.UserApi;

/** The nearby (distance) and rank pages list the users the server has, leaving me out. */
@RunWith(RobolectricTestRunner.class)
public class FindListPagesTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsNearbyPeopleFromTheServer() throws Exception {
        showsUsers(DistanceFragment.class, "near");
    }

    @Test
    public void rankPageShowsUsersFromTheServer() throws Exception {
        showsUsers(RankFragment.class, "rank");
    }

    @Test
    public void rankPageEmptiesWhenARefreshFindsNobody() throws Exception {
        String anna = TestSupport.register("empty-a@example.com", "Anna", "1").getString("uid");
        String me = TestSupport.signIn("empty-me@example.com", "Me");
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), RankFragment.class, null).getIntent()).setup().get();
        // The host adds its wrapped fragment under the "init_fragment" tag, which is how the page
        // is found here.
        RankFragment f = (RankFragment) activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
        final ListView list = ((RenrenPullToRefreshListView) f.getView().findViewById(R.id.list_view)).getRefreshableView();
        assertTrue("user listed", waitUntil(() -> texts(list).contains("|Anna|"), 10000));

        // A one-element array lets the anonymous callback report that the blacklist request was
        // answered.
        final boolean[] blocked = new boolean[1];
        UserApi.addToBlackList(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                blocked[0] = true;
            }
        }, me, anna);
        assertTrue(waitUntil(() -> blocked[0], 10000));
        // The refresh is requested only after the blacklist reply, so the new load no longer
        // includes Anna.
        f.requestForContent(true);
        assertTrue("nobody left after the refresh", waitUntil(() -> !texts(list).contains("|Anna|"), 10000));
    }

    /**
     * The tag prefix keeps each page's registered emails distinct.
     */
    private void showsUsers(Class<? extends Fragment> page, String tag) throws Exception {
        TestSupport.register(tag + "-a@example.com", "Anna", "1");
        TestSupport.register(tag + "-b@example.com", "Bert", "0");
        TestSupport.signIn(tag + "-me@example.com", "Me");
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), page, null).getIntent()).setup().get();
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
        final ListView list = ((RenrenPullToRefreshListView) f.getView().findViewById(R.id.list_view)).getRefreshableView();
        assertTrue("users listed", waitUntil(() -> {
            String shown = texts(list);
            return shown.contains("Anna") && shown.contains("Bert");
        }, 10000));
        // Matched as "|Me|" so that only a text equal to "Me" counts, not any text containing
        // those letters.
        assertTrue(!texts(list).contains("|Me|"));
    }

    private static String texts(ListView list) {
        // Measure and layout run on every call so the ListView creates child rows for its current
        // data. Without them it would have no children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder sb = new StringBuilder("|");
        collect(list, sb);
        return sb.toString();
    }

    /**
     * Walks the view tree depth first, appending each TextView's text followed by '|'.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
