/*
 * Drives the map search result page through Robolectric against an API server the test starts.
 * Each test signs a user in, opens the page with latitude, longitude and a distance in its
 * arguments, and then polls the views until the asynchronous answers arrive. One test expects a
 * geocoded address and at least one listed user; the other expects a point with no match and the
 * no_address text. The server field is shared with tearDown, which stops it after each test.
 */
package com.rallerel.blued.ui.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.discover.fragment.MapSearchResultFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * The map finder's result page: the point picked on the map is named by the geocoder (the nearest
 * known place's address) and the users around it are listed; a point no city knows says so.
 */
@RunWith(RobolectricTestRunner.class)
public class MapSearchResultFragmentTest {

    /**
     * Set by each test and stopped in tearDown; it stays null if a test fails before starting it,
     * hence the null check.
     */
    private ApiServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds the argument bundle the page reads (lat, lot and distance as strings, with distance
     * always "1km") and returns the resumed activity hosting the page.
     */
    private static TerminalActivity open(String lat, String lot) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle args = new Bundle();
        args.putString("lat", lat);
        args.putString("lot", lot);
        args.putString("distance", "1km");
        TerminalActivity.showFragment(app, MapSearchResultFragment.class, args);
        // showFragment only records a start request on the application, so the intent is read from
        // the application's shadow and turned into a real activity; setup() runs it through
        // create, start and resume so the page begins loading.
        return Robolectric.buildActivity(TerminalActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pointIsNamedAndUsersAroundItAreListed() throws Exception {
        server = TestSupport.startServer();
        // Three other registered accounts give the search around the point some users to find.
        for (int i = 0; i < 3; i++) {
            TestSupport.register("u" + i + "@example.com", "User" + i, "1");
        }
        TestSupport.signIn("me@example.com", "Me");
        TerminalActivity activity = open("39.9370", "116.4505");
        final TextView address = activity.findViewById(R.id.tv_address);
        // The address is filled in asynchronously, so the test waits up to 10 seconds for any text
        // before comparing it.
        assertTrue(TestSupport.waitUntil(() -> address.getText().length() > 0, 10000));
        assertEquals("8 Gongti North Road, Chaoyang, Beijing", address.getText().toString());
        assertEquals("1km", ((TextView) activity.findViewById(R.id.tv_distance)).getText().toString());
        final ListView list = ((RenrenPullToRefreshListView) activity.findViewById(R.id.gird_view)).getRefreshableView();
        // The list wraps its adapter with header and footer rows, which are subtracted here; for
        // example a count of 4 with one header and one footer means 2 user rows, which passes.
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 1, 10000));
    }

    @Test
    public void aPointNoCityKnowsHasNoAddress() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("me@example.com", "Me");
        // The server's geocoder matches these coordinates to no place, so the page falls back to
        // the no_address string instead of leaving the field empty.
        TerminalActivity activity = open("-33.4", "-70.6");
        final TextView address = activity.findViewById(R.id.tv_address);
        assertTrue(TestSupport.waitUntil(() -> address.getText().length() > 0, 10000));
        assertEquals(activity.getString(R.string.no_address), address.getText().toString());
    }
}
