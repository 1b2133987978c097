/*
 * Tests the find search screens against a demo-data server with a location stored in UserSession.
 * They cover the keyword search screen, the map screen that picks a point, and the grid of users
 * near a point. The map screen's location fix comes from system properties, which one test sets
 * and tearDown clears. Screens are reached through static accessors and fields on the activities.
 */
package com.rallerel.blued.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.feed.model.BluedFindCommonListResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.ApiServer;
import unnamed.UserSession;

/** The find search screens (keyword search, map point picking, users near the point) against the stand-in server's demo users. */
@RunWith(RobolectricTestRunner.class)
public class FindSearchScreensTest {
    private ApiServer server;

    private static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        return com.rallerel.blued.TestSupport.waitUntil(condition, 10000);
    }

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0, true);
        System.setProperty("blued.api.host", server.url());
        UserSession.setLocation("116.40", "39.90");
    }

    @After
    public void tearDown() {
        server.stop();
        // The map test sets these properties; clearing them here also runs after a failed test, so
        // later tests do not see its fix.
        System.clearProperty("blued.location.latitude");
        System.clearProperty("blued.location.longitude");
    }

    @Test
    public void keywordSearchShowsTheMatchingUser() throws Exception {
        FindSearchActivity activity = Robolectric.buildActivity(FindSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("alex");
        // search_tv_to shows as soon as the box holds text.
        assertTrue(activity.findViewById(R.id.search_tv_to).isShown());
        activity.findViewById(R.id.bt_search).performClick();
        // The adapter is taken before results arrive, and the same object is filled when they do.
        final ListAdapter adapter = FindSearchActivity.getAdapter(activity);
        assertTrue(waitUntil(() -> adapter.getCount() > 0));
        // The lowercase keyword matches exactly one demo user, "Alex".
        assertEquals(1, adapter.getCount());
        assertEquals("Alex", ((BluedFindCommonListResult) adapter.getItem(0)).name);
    }

    @Test
    public void emptyKeywordSendsNothingAndClearsTheResults() throws Exception {
        FindSearchActivity activity = Robolectric.buildActivity(FindSearchActivity.class).setup().get();
        activity.findViewById(R.id.bt_search).performClick();
        // An empty keyword only shows the common_input_nonull toast; no loading starts, so there
        // is nothing to wait for.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.common_input_nonull), ShadowToast.getTextOfLatestToast());
        assertFalse(FindSearchActivity.isLoading(activity));

        EditText box = (EditText) activity.findViewById(R.id.et_search);
        box.setText("a");
        activity.findViewById(R.id.bt_search).performClick();
        assertTrue(waitUntil(() -> FindSearchActivity.getAdapter(activity).getCount() > 0));
        // Clearing the box empties the results at once, without a request, and hides search_tv_to.
        box.setText("");
        assertEquals(0, FindSearchActivity.getAdapter(activity).getCount());
        assertFalse(activity.findViewById(R.id.search_tv_to).isShown());
    }

    @Test
    public void mapMarksTheFixAndATapChoosesThePointSentToTheResults() throws Exception {
        // These properties give the map screen its location fix of 31.23, 121.47.
        System.setProperty("blued.location.latitude", "31.23");
        System.setProperty("blued.location.longitude", "121.47");
        FindSearchMapActivity activity = Robolectric.buildActivity(FindSearchMapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the location fix is marked and the camera moved there
        assertTrue(FindSearchMapActivity.getMapView(activity).getOverlays().get(0) instanceof MyLocationOverlay);
        // GeoPoint takes microdegrees: 31.23 × 1,000,000 = 31230000 and 121.47 × 1,000,000 =
        // 121470000.
        assertEquals(new GeoPoint(31230000, 121470000), FindSearchMapActivity.getMapView(activity).getController().getCenter());

        activity.findViewById(R.id.right_title).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FindMapSearchResultActivity.class.getName(), next.getComponent().getClassName());
        // The coordinates travel as strings and are compared as numbers within 1e-6.
        assertEquals(121.47, Double.parseDouble(next.getStringExtra(FindMapSearchResultActivity.longitudeKey)), 1e-6);
        assertEquals(31.23, Double.parseDouble(next.getStringExtra(FindMapSearchResultActivity.latitudeKey)), 1e-6);

        // a tap at the view's middle picks the camera centre
        FindSearchMapActivity.getMapView(activity).getController().setCenter(new GeoPoint(39900000, 116400000));
        com.rallerel.blued.control.MapViewTest map = FindSearchMapActivity.getMapView(activity);
        map.performMapClick(map.getWidth() / 2, map.getHeight() / 2);
        activity.findViewById(R.id.right_title).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(39.90, Double.parseDouble(next.getStringExtra(FindMapSearchResultActivity.latitudeKey)), 1e-6);
        // After the tap the map holds three overlays, the location mark first among them.
        assertEquals(3, FindSearchMapActivity.getMapView(activity).getOverlays().size());
    }

    @Test
    public void resultsListTheUsersNearestThePointFirst() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindMapSearchResultActivity.class)
                .putExtra(FindMapSearchResultActivity.longitudeKey, "121.47")
                .putExtra(FindMapSearchResultActivity.latitudeKey, "31.23");
        FindMapSearchResultActivity activity = Robolectric.buildActivity(FindMapSearchResultActivity.class, intent).setup().get();
        // gridView is a static field, read after setup.
        final GridView grid = FindMapSearchResultActivity.gridView;
        assertTrue(waitUntil(() -> grid.getAdapter().getCount() > 0));
        // Among the demo users, Bob is the nearest to 121.47, 31.23, so he comes first.
        assertEquals("Bob", ((BluedFindCommonListResult) grid.getAdapter().getItem(0)).name);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resultsScreenWithoutAPointCloses() {
        // Only a longitude is given, so during setup the screen shows find_search_map_nolocation,
        // finishes and starts nothing.
        FindMapSearchResultActivity activity = Robolectric.buildActivity(FindMapSearchResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindMapSearchResultActivity.class)
                        .putExtra(FindMapSearchResultActivity.longitudeKey, "121.47")).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.find_search_map_nolocation), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
