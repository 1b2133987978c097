/*
 * Robolectric test of the two pages that ViewPointListFragment shows in a ViewPager: page 0 must
 * list the newest viewpoint first and page 1 the most-voted one. The server starts from
 * ApiServer.start(0, true) and two more viewpoints are added, so each page must show three rows.
 * Helpers take the ListView out of each page, count its rows without headers and footers, and read
 * the first row's name.
 */
package com.rallerel.blued.ui.viewpoint.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.viewpoint.model.BluedViewPoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ViewPointListFragmentTest {
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gets the page's fragment through the pager adapter's instantiateItem, then the ListView
     * inside that fragment's pull-to-refresh list.
     */
    private static ListView list(TerminalActivity activity, int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_find_viewpager);
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        return ((RenrenPullToRefreshListView) f.getView().findViewById(R.id.list_view)).getRefreshableView();
    }

    /**
     * Gives -1 while no adapter is set, so waitUntil keeps polling. Otherwise it counts data rows
     * only: for example, an adapter count of 4 with one header gives 3.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The first data row comes right after the header views, so its index equals the header count.
     */
    private static String first(ListView list) {
        return ((BluedViewPoint) list.getAdapter().getItem(list.getHeaderViewsCount())).name;
    }

    @Test
    public void latestListsNewestFirstAndHotListsMostVotedFirst() throws Exception {
        // Demo data: "Cats or dogs?" with one vote; two newer viewpoints without votes.
        server = ApiServer.start(0, true);
        // The app reads its API base URL from this system property.
        System.setProperty("blued.api.host", server.url());
        // Added in this order, so the second one is the newest and must lead page 0.
        server.addViewPoint("10001", "Tea or coffee?", "Mornings", 0, "Tea", "Coffee");
        server.addViewPoint("10001", "Sea or mountains?", "Holidays", 0, "Sea", "Mountains");
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), ViewPointListFragment.class, null).getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView latest = list(activity, 0);
        ListView hot = list(activity, 1);
        assertTrue(waitUntil(() -> rows(latest) == 3 && rows(hot) == 3, 10000));
        // Page 0 leads with the viewpoint added last, and page 1 with the only one that has a
        // vote.
        assertEquals("Sea or mountains?", first(latest));
        assertEquals("Cats or dogs?", first(hot));
    }
}
