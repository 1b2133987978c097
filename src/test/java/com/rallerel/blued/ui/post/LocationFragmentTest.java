/*
 * Tests the place picker LocationFragment against TestSupport's server. Each test sets up the
 * device's permissions and last GPS fix, opens the picker, and waits until the list has the
 * expected number of rows. The list reads header views first, then "don't show", the city, and the
 * nearby places. A pick sets the activity result that the composer or the search screen uses.
 * Robolectric only records started activities and their results, so each next screen is built from
 * the captured intent, and results are passed back by hand.
 */
package com.rallerel.blued.ui.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.TransparentActivity;
import com.bramevo.android.similarity.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.feed.fragment.LocationFragment;
import com.rallerel.blued.ui.feed.fragment.NewsFeedPostFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.ApiServer;

/**
 * Picking a place for a feed: the device's position, its city and the places around it (from the
 * server's geocoder) are listed; a pick goes back prefixed with its city, "don't show" clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationFragmentTest {

    /**
     * Stays null if a test fails before starting it, hence the null check in tearDown.
     */
    private ApiServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static void setDevicePosition(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted first so the picker may read the location set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The shadow LocationManager returns this fix as the last known GPS position.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static TerminalActivity openPicker(String pickedName) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle args = new Bundle();
        args.putString("name", pickedName);
        // showFragment starts the picker from the application, so its intent is taken from the
        // application's shadow.
        TerminalActivity.showFragment(app, LocationFragment.class, args);
        return Robolectric.buildActivity(TerminalActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static ListView list(Activity activity) {
        return ((RenrenPullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
    }

    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Header and footer views are subtracted so only data rows count. A missing adapter counts
        // as 0 rows, so waitUntil keeps waiting instead of throwing.
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String name(ListView list, int row) {
        // Row numbers are shifted past the headers, so row 0 is the first data row.
        return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list)
                .findViewById(R.id.tv_location_name)).getText().toString();
    }

    @Test
    public void composerOpensThePickerAndAPlaceNearbyIsPicked() throws Exception {
        server = TestSupport.startServer();
        // The composer is opened as a signed-in user.
        TestSupport.signIn("me@example.com", "Me");
        setDevicePosition(39.9370, 116.4505);
        Application app = RuntimeEnvironment.getApplication();
        NewsFeedPostFragment.launch(app, 0);
        TerminalActivity composer = Robolectric.buildActivity(TerminalActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Tapping the composer's location area starts the picker, and its intent is built into an
        // activity here.
        composer.findViewById(R.id.location_layout).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        TerminalActivity picker = Robolectric.buildActivity(TerminalActivity.class, opened).setup().get();
        assertTrue(picker.getSupportFragmentManager().getFragments().get(0) instanceof LocationFragment);

        final ListView list = list(picker);
        // "don't show", the city, then the two places within 1 km, nearest first
        assertTrue(TestSupport.waitUntil(() -> rows(list) == 4, 10000));
        assertEquals(picker.getString(R.string.position_not_show), name(list, 0));
        assertEquals("Beijing", name(list, 1));
        assertEquals("Sanlitun SOHO", name(list, 2));
        assertEquals("Sanlitun Taikoo Li", name(list, 3));
        // Picks data row 2, the first nearby place.
        list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list).performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // The picked name is the city and the place joined by "·". The coordinates are the place's
        // own, not the device's 39.9370, 116.4505.
        assertEquals("Beijing·Sanlitun SOHO", result.getStringExtra("name"));
        assertEquals("39.9368", result.getStringExtra("lati"));
        assertEquals("116.4507", result.getStringExtra("longti"));

        NewsFeedPostFragment page = (NewsFeedPostFragment) composer.getSupportFragmentManager().getFragments().get(0);
        // The picker's result is passed to the composer page by hand with request code 111, and
        // the composer then shows the name.
        page.onActivityResult(111, Activity.RESULT_OK, result);
        assertEquals("Beijing·Sanlitun SOHO", ((TextView) composer.findViewById(R.id.location_text)).getText().toString());
    }

    @Test
    public void aPlaceFoundBySearchGoesBackThroughThePicker() throws Exception {
        server = TestSupport.startServer();
        setDevicePosition(39.9370, 116.4505);
        TerminalActivity picker = openPicker(null);
        final ListView list = list(picker);
        assertTrue(TestSupport.waitUntil(() -> rows(list) == 4, 10000));
        // Position 0 is taken without the header offset, so this click goes to a header row.
        list.getAdapter().getView(0, null, list).performClick(); // "Search for a place"
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        // The search screen opens for a result in a TransparentActivity.
        Activity search = Robolectric.buildActivity(TransparentActivity.class, request.intent).setup().get();
        ((TextView) search.findViewById(R.id.ctt_center)).setText("sanlitun");
        final ListView found = ((com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView)
                search.findViewById(R.id.list_view)).getRefreshableView();
        // Typing "sanlitun" is expected to return two places.
        assertTrue(TestSupport.waitUntil(() -> rows(found) == 2, 10000));
        found.getAdapter().getView(found.getHeaderViewsCount(), null, found).performClick();
        // The search screen's result is handed back to the picker, which then sets its own result
        // with the city prefix added.
        shadowOf(picker).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Beijing·Sanlitun SOHO", shadowOf(picker).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void dontShowClearsThePlaceAndItsCoordinates() throws Exception {
        server = TestSupport.startServer();
        setDevicePosition(39.9370, 116.4505);
        // The picker opens with a place already chosen, which "don't show" must clear.
        TerminalActivity picker = openPicker("Beijing·Sanlitun SOHO");
        final ListView list = list(picker);
        assertTrue(TestSupport.waitUntil(() -> rows(list) == 4, 10000));
        // The first data row is "don't show"; picking it sets the name and both coordinates to
        // empty strings.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("", result.getStringExtra("name"));
        assertEquals("", result.getStringExtra("lati"));
        assertEquals("", result.getStringExtra("longti"));
    }

    @Test
    public void withNoPositionTheReloadRowShows() throws Exception {
        server = TestSupport.startServer();
        // Only permission is granted and no last known location is set, so the picker has no
        // position to use.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TerminalActivity picker = openPicker(null);
        assertTrue(TestSupport.waitUntil(() -> picker.findViewById(R.id.reload).getVisibility() == android.view.View.VISIBLE, 10000));
        // Without a position the reload view shows and the list has a single data row.
        assertEquals(1, rows(list(picker)));
    }
}
