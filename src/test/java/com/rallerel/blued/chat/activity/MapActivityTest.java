/*
 * Checks MapActivity under Robolectric with no live server. The intent carries a latitude, a
 * longitude and an address; the screen centres mapHelper's controller on that point at zoom 18 and
 * attaches a marker overlay. Tapping the marker toasts the address. Destroying the activity
 * destroys the MapView and clears mapHelper.mapManager. A zero latitude makes the screen finish
 * with no mapHelper made.
 */
package com.rallerel.blued.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.rallerel.blued.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The chat location screen: the sent position centred and marked, its address on the marker. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    private static Intent at(double latitude, double longitude) {
        // Every intent carries the same address string, which the marker tap must echo back.
        return new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra(MapActivity.EXTRA_LATITUDE, latitude)
                .putExtra(MapActivity.EXTRA_LONGITUDE, longitude)
                .putExtra(MapActivity.EXTRA_ADDRESS_DETAIL, "北京市东城区");
    }

    @Test
    public void thePositionIsCentredAndMarked() {
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, at(39.915, 116.404)).setup();
        MapActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.chat_map_here),
                ((TextView) activity.findViewById(R.id.center_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.right_title).getVisibility());

        // GeoPoint takes microdegrees: 39.915 × 1,000,000 = 39915000 and 116.404 × 1,000,000 =
        // 116404000.
        GeoPoint expected = new GeoPoint(39915000, 116404000);
        assertEquals(expected, activity.mapHelper.mapController.getCenter());
        // Zero tolerance, so the zoom must be exactly 18.
        assertEquals(18f, activity.mapHelper.mapController.getZoomLevel(), 0f);
        MapView map = (MapView) activity.findViewById(R.id.bmapsView);
        // The helper's overlay must be attached to the layout's MapView, with its first item at
        // the same point.
        assertTrue(map.getOverlays().contains(activity.mapHelper.overlay));
        OverlayItem marker = activity.mapHelper.overlay.getItem(0);
        assertEquals(expected, marker.getPoint());

        // tap(0) must report the tap as handled and show the address as a toast.
        assertTrue(activity.mapHelper.overlay.tap(0));
        assertEquals("北京市东城区", ShadowToast.getTextOfLatestToast());

        // Runs the rest of the lifecycle so the teardown can be checked.
        controller.pause().stop().destroy();
        assertTrue(map.isDestroyed());
        assertNull(activity.mapHelper.mapManager);
    }

    @Test
    public void aZeroCoordinateClosesTheScreen() {
        // A zero latitude alone closes the screen, even with a valid longitude.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, at(0, 116.404)).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(activity.mapHelper);
    }

    @Test
    public void backInTheTitleCloses() {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, at(31.23, 121.47)).setup().get();
        // The title's back control finishes the screen.
        activity.findViewById(R.id.left_title).performClick();
        assertTrue(activity.isFinishing());
    }
}
