/*
 * Feeds BluedConfig.apply a configuration response shaped like the server's: a code, plus a data
 * array whose first object holds nearby_people_tabs. It then reads the tabs back through
 * getNearbyPeopleTabs. After each test an empty tab list is applied, so the singleton's tabs do
 * not carry into the next test.
 */
package com.rallerel.blued.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallerel.blued.ui.login_register.model.NearbyPeopleTabModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The nearby page's tabs: the configuration's, without those lacking a sort order, else the three defaults. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTabsConfigTest {

    @After
    public void backToDefaults() {
        BluedConfig.getInstance().apply("{\"code\":200,\"data\":[{\"nearby_people_tabs\":[]}]}");
    }

    @Test
    public void configuredTabsWinAndTabsWithoutSortAreDropped() {
        // Of three tabs, the one without sort_by is dropped, and the one without a title takes its
        // sort_by, "selected", as its title.
        assertTrue(BluedConfig.getInstance().apply("{\"code\":200,\"data\":[{\"nearby_people_tabs\":"
                + "[{\"sort_by\":\"online\",\"title\":\"Active\"},{\"title\":\"broken\"},{\"sort_by\":\"selected\"}]}]}"));
        List<NearbyPeopleTabModel> tabs = BluedConfig.getInstance().getNearbyPeopleTabs(RuntimeEnvironment.getApplication());
        assertEquals(2, tabs.size());
        assertEquals("Active", tabs.get(0).getTitle());
        assertEquals("selected", tabs.get(1).getTitle());
    }

    @Test
    public void noConfiguredTabsGiveTheDefaults() {
        // The only tab lacks sort_by, so none survives and the three defaults come back instead:
        // first "nearby" titled "Nearby", last "selected".
        BluedConfig.getInstance().apply("{\"code\":200,\"data\":[{\"nearby_people_tabs\":[{\"title\":\"broken\"}]}]}");
        List<NearbyPeopleTabModel> tabs = BluedConfig.getInstance().getNearbyPeopleTabs(RuntimeEnvironment.getApplication());
        assertEquals(3, tabs.size());
        assertEquals("nearby", tabs.get(0).sort_by);
        assertEquals("Nearby", tabs.get(0).getTitle());
        assertEquals("selected", tabs.get(2).sort_by);
    }
}
