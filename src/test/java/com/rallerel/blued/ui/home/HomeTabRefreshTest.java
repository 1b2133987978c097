package com.rallerel.blued.ui.home;

import static org.junit.Assert.assertEquals;

import com.bramevo.android.activity.base.BaseFragment;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class HomeTabRefreshTest {

    private final List<String> calls = new ArrayList<String>();

    private HomeTabRefresh.TabRefreshListener listener(final String name) {
        return new HomeTabRefresh.TabRefreshListener() {
            @Override
            public void onTabRefresh(String tag) {
                calls.add(name + ":" + tag);
            }
        };
    }

    @After
    public void tearDown() {
        HomeTabRefresh.destroy();
    }

    @Test
    public void refreshReachesTheLatestListenerOfTheTagOnlyWhileCreated() {
        BaseFragment page = new BaseFragment();
        HomeTabRefresh.registerTabRefresh("feed", page, listener("early"));
        HomeTabRefresh.refreshTab("feed");
        assertEquals(0, calls.size());

        HomeTabRefresh.create(Object.class);
        HomeTabRefresh.TabRefreshListener first = listener("first");
        HomeTabRefresh.registerTabRefresh("feed", page, first);
        HomeTabRefresh.registerTabRefresh("feed", page, listener("second"));
        HomeTabRefresh.registerTabRefresh("find", null, listener("nofragment"));
        HomeTabRefresh.refreshTab("feed");
        HomeTabRefresh.refreshTab("find");
        assertEquals("[second:feed]", calls.toString());

        // a late unregister of the replaced listener keeps the newer one
        HomeTabRefresh.unregisterTabRefresh("feed", page, first);
        HomeTabRefresh.refreshTab("feed");
        assertEquals("[second:feed, second:feed]", calls.toString());

        HomeTabRefresh.destroy();
        HomeTabRefresh.refreshTab("feed");
        assertEquals(2, calls.size());
    }
}
