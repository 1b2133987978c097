/*
 * Checks the static HomeTabClick registry. Registering a listener twice for a tag still delivers
 * each tap once, and single and double taps go to their own callbacks. A listener tied to a
 * fragment never added to an activity is skipped, a tap on another tag reaches nobody, and
 * unregister stops any further delivery.
 */
package com.rallerel.blued.ui.home;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Tab taps reach the pages under the tab; a page whose fragment is gone is dropped. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabClickTest {

    @Test
    public void tapsReachLivePagesOfTheTabOnly() {
        final List<String> heard = new ArrayList<>();
        HomeTabClick.TabClickListener feed = new HomeTabClick.TabClickListener() {
            @Override
            public void onTabClick(String tag) {
                heard.add("click " + tag);
            }

            @Override
            public void onTabDoubleClick(String tag) {
                heard.add("double " + tag);
            }
        };
        HomeTabClick.TabClickListener gone = new HomeTabClick.TabClickListener() {
            @Override
            public void onTabClick(String tag) {
                heard.add("gone " + tag);
            }
        };
        // Registered twice on purpose; the expected log below has a single entry per tap.
        HomeTabClick.register("feed", feed);
        HomeTabClick.register("feed", feed);
        HomeTabClick.register("feed", new Fragment(), gone); // never added to an activity
        HomeTabClick.onTabClicked("feed", false);
        HomeTabClick.onTabClicked("feed", true);
        HomeTabClick.onTabClicked("live", false);
        HomeTabClick.unregister("feed", feed);
        HomeTabClick.onTabClicked("feed", false);
        // The log holds one click and one double tap; the live tap, the unattached page and the
        // tap after unregister add nothing.
        assertEquals("[click feed, double feed]", heard.toString());
    }
}
