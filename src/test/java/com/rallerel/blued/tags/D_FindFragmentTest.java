/*
 * Drives the find tab in a Robolectric activity host, with a fresh API server that each test signs
 * in to and then stops. The first test checks the tab's pager. It then clicks the title's left
 * button and the entries of the right button's popup, and reads which screen each click launched.
 * The second test toggles the list/grid mode kept in BluedPreferences. Fragment screens open
 * inside TerminalActivity, so openedFragment reads the fragment class from the started intent,
 * while the map entry starts its own activity.
 */
package com.rallerel.blued.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.FindSearchMapActivity;
import com.rallerel.blued.ui.find.fragment.ActiveFragment;
import com.rallerel.blued.ui.find.fragment.D_FindFragment;
import com.rallerel.blued.ui.find.fragment.DistanceFragment;
import com.rallerel.blued.ui.find.fragment.FilterFragment;
import com.rallerel.blued.ui.find.fragment.RankFragment;
import com.rallerel.blued.ui.find.fragment.RecommendUsersFragment;
import com.rallerel.blued.ui.find.fragment.VisitHistoryFragment;
import com.rallerel.blued.utils.BluedPreferences;

import com.rallerel.blued.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/** The find tab: its three pages, and its title and menu buttons opening the screens they name. */
@RunWith(RobolectricTestRunner.class)
public class D_FindFragmentTest {
    /**
     * Kept in a field so tearDown can stop the server the setUp started.
     */
    private ApiServer server;

    @Before
    public void signIn() throws Exception {
        // The server must be running before sign-in, which goes to it.
        server = TestSupport.startServer();
        TestSupport.signIn("finder@example.com", "Finder");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsItsThreePagesAndItsButtonsOpenTheirScreens() {
        // open hosts the fragment in TerminalActivity and idles the main looper, so its view
        // exists before the lookups below.
        D_FindFragment find = (D_FindFragment) TagsTestSupport.open(D_FindFragment.class, null);
        View root = find.getView();
        ViewPager pager = (ViewPager) root.findViewById(R.id.main_find_viewpager);
        // Three pages in the order distance, active, rank. The title check on page 1 covers the
        // adapter's titles as well as its count.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Active", pager.getAdapter().getPageTitle(1).toString());
        // getItem belongs to FragmentPagerAdapter and not to the base PagerAdapter, hence the
        // cast. Only each item's type is checked.
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof DistanceFragment);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof ActiveFragment);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof RankFragment);

        // The left title button opens visit history as a wrapped fragment screen.
        root.findViewById(R.id.ctt_left).performClick();
        assertEquals(VisitHistoryFragment.class.getName(), openedFragment(find));

        root.findViewById(R.id.ctt_right).performClick();
        // The right button shows a popup. Its content view comes from the latest popup window the
        // shadow application recorded, and its entries are clicked directly.
        View menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // All entries are clicked on this one content view. Each launch is read before the next
        // click, since getNextStartedActivity removes the intent it returns.
        menu.findViewById(R.id.search_layout).performClick();
        assertEquals(RecommendUsersFragment.class.getName(), openedFragment(find));
        // Map is the one entry that starts a plain activity, so its class is read from the intent
        // directly and not through openedFragment.
        menu.findViewById(R.id.map_layout).performClick();
        assertEquals(FindSearchMapActivity.class.getName(),
                shadowOf(find.getActivity()).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.filter_layout).performClick();
        assertEquals(FilterFragment.class.getName(), openedFragment(find));
    }

    @Test
    public void theModelButtonSwitchesBetweenListAndGrid() {
        // Start in list mode "0", so the click has a known state to switch from.
        BluedPreferences.setListModel("0");
        D_FindFragment find = (D_FindFragment) TagsTestSupport.open(D_FindFragment.class, null);
        find.getView().findViewById(R.id.ctt_right).performClick();
        View menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.model_layout).performClick();
        // Idle the main looper so that work posted by the click runs before the preference is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", BluedPreferences.getListModel());
        assertEquals("Grid", ((android.widget.TextView) menu.findViewById(R.id.model_text)).getText().toString());

        // closing the menu any other way keeps the mode
        find.getView().findViewById(R.id.ctt_right).performClick();
        // This click goes through the content view captured from the first popup. Choosing search
        // must leave the mode at "1".
        menu.findViewById(R.id.search_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", BluedPreferences.getListModel());
    }

    /**
     * Asserts that the next started activity is the TerminalActivity host and returns the wrapped
     * fragment's class name from its extra. The intent is consumed, so each call sees the
     * following launch.
     */
    private static String openedFragment(D_FindFragment find) {
        Intent next = shadowOf(find.getActivity()).getNextStartedActivity();
        assertEquals(TerminalActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("arg_fragment_class_name");
    }
}
