/*
 * Tests of the live list presenters against a per-test ApiServer. A Page records every IView call
 * in order. LiveListFilterPresenter serves a numbered tab, while LiveListFilterPresenterHolder
 * hands out a LiveRecommendFilterPresenter for the hot tab. Each showList call is one batch: the
 * first replaces the list (append false) and later batches append. liveType on a batch's first
 * item shows which kind of batch it is. Loads are asynchronous, so the tests poll before
 * asserting.
 */
package com.rallerel.blued.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bramevo.android.utils.AppInfo;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.live.contract.LiveListFilterContract;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.presenter.LiveListFilterPresenter;
import com.rallerel.blued.ui.live.presenter.LiveListFilterPresenterHolder;
import com.rallerel.blued.ui.live.presenter.LiveRecommendFilterPresenter;
import com.rallerel.blued.utils.BluedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;
import unnamed.UserSession;

/** The live list pages' presenters: the lists come from the server and reach the page in order. */
@RunWith(RobolectricTestRunner.class)
public class LiveListFilterPresenterTest {

    private ApiServer server;

    /** What the list page was told, in order. */
    static class Page implements LiveListFilterContract.IView {
        final List<List<BluedLiveListData>> shown = new ArrayList<>();
        final List<Boolean> appended = new ArrayList<>();
        int finished;
        boolean loadMoreDisabled;

        @Override public void enableLoadMore() { loadMoreDisabled = false; }
        @Override public void disableLoadMore() { loadMoreDisabled = true; }
        @Override public boolean isEmpty() { return shown.isEmpty(); }
        @Override public void showList(List<BluedLiveListData> list, boolean append) {
            // Each batch is copied so later changes to the presenter's list leave the record as it
            // was; a null batch is kept as null.
            shown.add(list == null ? null : new ArrayList<>(list));
            appended.add(append);
        }
        @Override public void onExtraEvent(int event, Object object) { }
        @Override public void refreshAdapter() { }
        @Override public void finishRefresh() { finished++; }
        @Override public void showNoDataButton(int permission) { }
        @Override public void showLoadFailure() { }

        /**
         * This returns the titles of batch i and throws if that batch was null.
         */
        List<String> titles(int i) {
            List<String> out = new ArrayList<>();
            for (BluedLiveListData d : shown.get(i)) {
                out.add(d.title);
            }
            return out;
        }
    }

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field instance = AppInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppInfo.initApp(RuntimeEnvironment.getApplication(), "blued", false);
        server = TestSupport.startServer();
        UserSession.setUid("9001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void filteredRoomsComeFirstThenTheRecommendedOnes() throws Exception {
        server.addLive("1", "Room A", "1", 50, false);
        // Room B is listed in tabs 1 and 2, so it belongs to tab 1's filtered list.
        server.addLive("2", "Room B", "1,2", 80, false);
        server.addLive("3", "Room C", "2", 30, false);
        server.setLivePermission("9001", 1, 1);

        LiveListFilterPresenter presenter = new LiveListFilterPresenter(app(), "1", 1);
        Page page = new Page();
        presenter.bindView(page);
        presenter.refresh(true);

        // The test waits for two batches, load-more being disabled and the permission state having
        // loaded, since these arrive separately.
        assertTrue(TestSupport.waitUntil(() -> page.shown.size() >= 2 && page.loadMoreDisabled
                && presenter.getState() != null, 10000));
        // Tab 1 by viewers gives B (80), then A (50), and this first batch replaces. Room C from
        // tab 2 follows as an appended batch with a different liveType, so getCount is 2 + 1 = 3.
        assertEquals(List.of("Room B", "Room A"), page.titles(0));
        assertFalse(page.appended.get(0));
        assertEquals(6, page.shown.get(0).get(0).liveType);
        assertEquals(List.of("Room C"), page.titles(1));
        assertTrue(page.appended.get(1));
        assertEquals(10, page.shown.get(1).get(0).liveType);
        assertEquals(3, presenter.getCount());
        assertEquals(1, presenter.getState().is_permission);
    }

    @Test
    public void anEmptyTabWithNothingElseOnAirStopsLoadingMore() throws Exception {
        // No rooms exist, so tab 2 and the rest of the server are both empty.
        LiveListFilterPresenter presenter = new LiveListFilterPresenter(app(), "2", 0);
        Page page = new Page();
        presenter.bindView(page);
        presenter.refresh(true);

        assertTrue(TestSupport.waitUntil(() -> page.loadMoreDisabled && page.finished > 0, 10000));
        // Exactly one batch arrives, null or empty, and load-more stops after it.
        assertEquals(1, page.shown.size());
        assertTrue(page.shown.get(0) == null || page.shown.get(0).isEmpty());
        assertEquals(0, presenter.getCount());
    }

    @Test
    public void theHotTabShowsFreshBeansThenOfficialThenTheRest() throws Exception {
        // Fresh has 2 viewers, Official is flagged official, Popular has 500 and Busy (tab 2) has
        // 120.
        server.addLive("1", "Fresh", "1", 2, false);
        server.addLive("2", "Official", "1", 5, true);
        server.addLive("3", "Popular", "1", 500, false);
        server.addLive("4", "Busy", "2", 120, false);

        LiveListFilterPresenterHolder holder = new LiveListFilterPresenterHolder();
        // The holder caches per tab id and type, so a second request for ("100", 1) returns the
        // same presenter.
        LiveListFilterContract.IPresenter presenter = holder.getPresenter("100", 1);
        assertTrue(presenter instanceof LiveRecommendFilterPresenter);
        assertSame(presenter, holder.getPresenter("100", 1));
        Page page = new Page();
        presenter.bindView(page);
        presenter.refresh(true);

        // Three batches are expected: the newcomer alone (liveType 2), then the official room
        // (liveType 1), then the rest appended by viewers, 500 before 120.
        assertTrue(TestSupport.waitUntil(() -> page.shown.size() >= 3, 10000));
        assertEquals(List.of("Fresh"), page.titles(0));
        assertEquals(2, page.shown.get(0).get(0).liveType);
        assertEquals(List.of("Official"), page.titles(1));
        assertEquals(1, page.shown.get(1).get(0).liveType);
        assertEquals(List.of("Popular", "Busy"), page.titles(2));
        assertTrue(page.appended.get(2));
        assertEquals(4, presenter.getCount());
        // Loading the hot tab leaves a nonzero rank flag in BluedPreferences.
        assertTrue(BluedPreferences.getLiveRankFlag() != 0);
        // destroyAll clears the data of the presenters it handed out, so getCount drops from 4 to
        // 0.
        holder.destroyAll();
        assertEquals(0, presenter.getCount());
    }
}
