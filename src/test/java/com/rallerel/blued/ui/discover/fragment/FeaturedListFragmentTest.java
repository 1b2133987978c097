/*
 * Opens the featured list fragment against its own ApiServer and checks its rows. Each test sets
 * the "blued.api.host" system property to the server's address before opening the page, so the
 * property must be set first. With demo data the list holds three items, one a viewpoint titled
 * "Cats or dogs?". With a server that is stopped before the page opens, the list shows one header
 * and no item rows.
 */
package com.rallerel.blued.ui.discover.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.discover.model.FeaturedItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FeaturedListFragmentTest {
    private ApiServer server;

    @After
    public void tearDown() {
        // The field can be null because the second test stops its server itself and clears the
        // field, so it is not stopped twice.
        if (server != null) server.stop();
    }

    /**
     * Idles the main looper so the fragment's views exist, then finds the inner ListView by
     * android.R.id.list inside the list_view container.
     */
    private ListView open() {
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), FeaturedListFragment.class, null).getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.findViewById(R.id.list_view).findViewById(android.R.id.list);
    }

    @Test
    public void featuredPageListsTheLikedFeedsAndTheVotedViewpoints() throws Exception {
        // Demo data: two feeds with likes or comments, one viewpoint with a vote.
        server = ApiServer.start(0, true);
        System.setProperty("blued.api.host", server.url());
        ListView list = open();
        // The list only counts as loaded once the adapter is set and count reports three item
        // rows.
        assertTrue(waitUntil(() -> list.getAdapter() != null && count(list) == 3, 10000));
        int viewpoints = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof FeaturedItem && ((FeaturedItem) item).type == FeaturedItem.FEATURED_DATATYPE.VIEWPOINT) {
                viewpoints++;
                // A fresh row view is built for the viewpoint item to read its title.
                TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.featured_title);
                assertEquals("Cats or dogs?", title.getText().toString());
            }
        }
        assertEquals(1, viewpoints);
    }

    @Test
    public void anUnreachableServerShowsTheLoadFailureInsteadOfRows() throws Exception {
        // Starting and then stopping the server leaves an address where nothing answers, so the
        // fragment's request fails.
        server = ApiServer.start(0, false);
        System.setProperty("blued.api.host", server.url());
        server.stop();
        server = null;
        ListView list = open();
        // The load failure shows as one header view, and count is then 0 because the adapter holds
        // nothing but that header.
        assertTrue(waitUntil(() -> list.getHeaderViewsCount() == 1, 10000));
        assertEquals(0, count(list));
    }

    private static int count(ListView list) {
        // Leaves only item rows: for example, 4 adapter entries with one header and no footer give
        // 3.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
