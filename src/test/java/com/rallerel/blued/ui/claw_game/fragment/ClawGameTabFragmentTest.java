/*
 * Drives the claw game lobby fragment inside a TerminalActivity against a local ApiServer and
 * checks what the lobby renders. The test first waits for the ViewPager to get its two tabs from
 * the server. It then finds the first tab's ListView by walking the view tree and reads each row's
 * machine names through names. Next it checks the horn text and that the server recorded the ad
 * show. Finally it asks the first page for more and expects the fifth machine to be appended.
 * setUp starts a server before each test and tearDown stops it after.
 */
package com.rallerel.blued.ui.claw_game.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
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

/** The claw game lobby: tabs from the server, the first tab's machines two a row, its ad and top text, and paging. */
@RunWith(RobolectricTestRunner.class)
public class ClawGameTabFragmentTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds every row fresh with getView(i, null, list), so no recycled view leaks old text, and
     * reads up to two name slots per row. Each name is followed by ';', so five machines two a row
     * give rows of 2, 2 and 1 names.
     */
    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[]{R.id.claw_game_name1, R.id.claw_game_name2}) {
                View name = row.findViewById(id);
                // The null check skips a row layout lacking a slot. The test reads the visibility
                // of the slot's parent, so a half whose container is hidden is skipped even if its
                // TextView still holds text.
                if (name != null && ((View) name.getParent()).getVisibility() == View.VISIBLE) {
                    sb.append(((TextView) name).getText()).append(';');
                }
            }
        }
        return sb.toString();
    }

    @Test
    public void lobbyShowsTheTabsAndTheFirstTabsMachines() throws Exception {
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), ClawGameTabFragment.class, null).getIntent())
                .setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.vp_live_list);
        // waitUntil gives the condition up to 10000 ms and returns whether it held. The tabs
        // arrive from the server, so the count cannot be asserted right after setup.
        assertTrue("tabs", waitUntil(() -> pager.getAdapter().getCount() == 2, 10000));
        assertEquals("热门", pager.getAdapter().getPageTitle(0));
        assertEquals("新品", pager.getAdapter().getPageTitle(1));

        // A one-element array lets the lambda store the list it finds, since lambdas can only
        // capture effectively final locals.
        final ListView[] machines = new ListView[1];
        assertTrue("machines", waitUntil(() -> {
            // The list is searched again on each check because the page's ListView may not exist
            // yet when the wait begins.
            machines[0] = findList(activity.findViewById(R.id.rptrlv_live_list));
            return machines[0] != null && names(machines[0]).contains("Pink Bunny");
        }, 10000));
        // Page 1 holds four of the five hot machines, two a row; the hot tab also carries its top text.
        assertEquals("Pink Bunny;Blue Bear;Yellow Duck;Green Frog;", names(machines[0]));
        TextView horn = activity.findViewById(R.id.claw_game_horn_text);
        assertEquals("新娃娃上线啦", horn.getText().toString());
        assertEquals(View.VISIBLE, ((View) horn.getParent()).getVisibility());
        // Waits for the server's clawAdHits to contain the "show/1" key, the record of the ad
        // being displayed.
        assertTrue("ad shown and counted", waitUntil(() -> server.clawAdHits().containsKey("show/1"), 10000));

        // On a FragmentStatePagerAdapter, instantiateItem returns the fragment already created for
        // position 0. That makes onMore act on the same page whose list is being checked.
        ClawGameListFragment page = (ClawGameListFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter())
                .instantiateItem(pager, 0);
        page.onMore();
        assertTrue("second page", waitUntil(() -> names(machines[0]).contains("Red Panda"), 10000));
        // The full string shows the first page's four names are kept and Red Panda is added alone
        // in a third row.
        assertEquals("Pink Bunny;Blue Bear;Yellow Duck;Green Frog;Red Panda;", names(machines[0]));
    }

    /**
     * Depth-first search that returns the first ListView found, root included. It returns null
     * when root is neither a ListView nor a ViewGroup, and a null root fails both instanceof
     * checks.
     */
    private static ListView findList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
