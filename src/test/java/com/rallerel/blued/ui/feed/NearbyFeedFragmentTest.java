/*
 * Posts two feeds over HTTP as a registered user, one close to the reader's saved location and one
 * on another continent. It then opens NearbyFeedFragment in a TerminalActivity and waits for its
 * list. Only the nearby feed may appear, with its author's name and text.
 */
package com.rallerel.blued.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.feed.fragment.NearbyFeedFragment;
import com.rallerel.blued.utils.BluedPreferences;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** The nearby feed tab asks the server for the nearby feeds and lists them. */
@RunWith(RobolectricTestRunner.class)
public class NearbyFeedFragmentTest {

    /**
     * Set inside the test, so tearDown checks for null before stopping it.
     */
    private ApiServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void nearbyFeedsAreShown() throws Exception {
        server = TestSupport.startServer();
        // This test keeps the access token rather than the uid, because the feeds are posted
        // through the HTTP API with a bearer header.
        String alexToken = TestSupport.register("alex@example.com", "Alex", "1").getString("access_token");
        // The body is form-encoded, so each + in the content stands for a space.
        post(server.url() + "/feeds", alexToken, "content=hello+from+around+the+corner&type=1&longitude=121.47&latitude=31.23");
        // The negative coordinates put this feed far from the reader's location set below.
        post(server.url() + "/feeds", alexToken, "content=far+away&type=1&longitude=-70.6&latitude=-33.4");
        TestSupport.signIn("me@example.com", "Me");
        // The reader's location is set before the tab opens, a hundredth of a degree from each
        // coordinate of the first feed.
        BluedPreferences.setLocation("31.24", "121.48");
        Application app = RuntimeEnvironment.getApplication();
        TerminalActivity.showFragment(app, NearbyFeedFragment.class, null);
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final ListView list = ((RenrenPullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 1, 10000));
        // Passing getHeaderViewsCount() as the position skips the header views, so this is the
        // first feed row.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Alex", ((TextView) row.findViewById(R.id.name_view)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.content_view)).getText().toString().contains("around the corner"));
        // the feed posted on another continent is beyond the 500 km the tab asks for
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /**
     * Sends a form-encoded POST with a bearer token and fails the test unless the server answers
     * 200; writing the body and reading the response code carry out the request.
     */
    private static void post(String url, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
