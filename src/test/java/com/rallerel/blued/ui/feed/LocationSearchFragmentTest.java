/*
 * Opens LocationSearchFragment in a TransparentActivity with a city and a position in its
 * arguments, types a place name, and waits for the server's results. Tapping the first result must
 * set RESULT_OK, put the place's name and latitude in the result intent, and finish the activity.
 */
package com.rallerel.blued.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bramevo.android.activity.TransparentActivity;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.feed.fragment.LocationSearchFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.ApiServer;

/**
 * Typing a place name: the map search is not available, so the server's place search answers,
 * nearest first; tapping a place returns it to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSearchFragmentTest {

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
    public void typedPlacesAreFoundNearestFirstAndPicked() throws Exception {
        server = TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Bundle args = new Bundle();
        args.putString("city", "Beijing");
        // Results are ranked nearest first from this position.
        args.putDouble("lati", 39.9370);
        args.putDouble("longti", 116.4505);
        TransparentActivity.showFragment(app, LocationSearchFragment.class, args);
        TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.ctt_center)).setText("sanlitun");
        final ListView list = ((RenrenPullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
        // Exactly two places must match, and the wait ends only at that count.
        assertTrue(TestSupport.waitUntil(() -> rows(list) == 2, 10000));
        ListAdapter adapter = list.getAdapter();
        int first = list.getHeaderViewsCount();
        // The first data row after the headers is the nearest place, so clicking it picks that
        // one.
        adapter.getView(first, null, list).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Sanlitun SOHO", shadow.getResultIntent().getStringExtra("name"));
        // Compared within 1e-6; the fallback of 0 is returned if the extra is missing, and that
        // would fail the check.
        assertEquals(39.9368, shadow.getResultIntent().getDoubleExtra("lati", 0), 1e-6);
        assertTrue(activity.isFinishing());
    }

    /**
     * Counts data rows only, and returns 0 while no adapter is set, so the wait can poll before
     * the first load.
     */
    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
