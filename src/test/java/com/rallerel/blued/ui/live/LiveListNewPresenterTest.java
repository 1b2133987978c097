/*
 * Tests of LiveListNewPresenter against a per-test ApiServer. The view records list titles in
 * arrival order, and other callbacks become short event strings. The tests call getLiveList,
 * getBannerInfo, getLivingCount and getLiveState directly and poll for their asynchronous results.
 * In the second test, getLiveState must finish before the reload for the empty page to carry the
 * permission.
 */
package com.rallerel.blued.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.live.contract.LiveListNewContract;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.LiveListCommonModel;
import com.rallerel.blued.ui.live.presenter.LiveListNewPresenter;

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

/** The new live list's presenter against the server: newest rooms first, the banner, the followed-on-air count. */
@RunWith(RobolectricTestRunner.class)
public class LiveListNewPresenterTest {
    private ApiServer server;
    private String me;
    /**
     * This collects titles across every notifyListUpdate call, in order, whether the call replaces
     * or appends.
     */
    private final List<String> titles = new ArrayList<>();
    /**
     * Events are strings such as "banner <url>", "living <count>" and "empty <permission>", so
     * tests can match them with contains.
     */
    private final List<String> events = new ArrayList<>();

    private final LiveListNewContract.IView view = new LiveListNewContract.IView() {
        public void setPresenter(LiveListNewContract.IPresenter presenter) { }
        public void hideLoadMore() { events.add("noMore"); }
        public void loadMoreComplete() { }
        public void refreshComplete() { events.add("done"); }
        public void notifyListUpdate(List<BluedLiveListData> list, boolean append) {
            if (list != null) for (BluedLiveListData d : list) titles.add(d.title);
        }
        public void setPage() { }
        public void showBanner(String imgUrl, String url) { events.add("banner " + url); }
        public void showLivingCountHeader(int count) { events.add("living " + count); }
        public void showLoadMore() { events.add("more"); }
        public void showNoDataButton(int permission) { events.add("empty " + permission); }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // addUser returns the new user's id, which becomes the session uid.
        me = server.addUser("Me");
        UserSession.setUid(me);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theNewestRoomsComeFirstWithTheBannerAndTheFollowedCount() throws Exception {
        String a = server.addUser("A");
        // A's room has 50 viewers and is added before B's room with 5. "Second" still comes first,
        // so the order follows newness rather than viewers.
        server.addLive(a, "First", "1", 50, false);
        server.addLive(server.addUser("B"), "Second", "1", 5, false);
        // The session user follows A, whose room is on air, so the followed-on-air count is 1.
        server.addFollow(me, a);
        server.addLiveBanner("new", "http://127.0.0.1/b.png", "http://127.0.0.1/event");
        LiveListNewPresenter presenter = new LiveListNewPresenter(RuntimeEnvironment.getApplication(), view, new LiveListCommonModel());
        presenter.getLiveList();
        presenter.getBannerInfo();
        presenter.getLivingCount();
        assertTrue(TestSupport.waitUntil(() -> titles.size() == 2 && events.contains("living 1")
                && events.contains("banner http://127.0.0.1/event"), 10000));
        assertEquals("Second", titles.get(0));
        assertEquals("First", titles.get(1));
        // Both rooms fit on one page, so load-more is hidden.
        assertTrue(events.contains("noMore"));
    }

    @Test
    public void anEmptyFirstPageOffersGoingLiveOnlyOnceThePermissionIsKnown() throws Exception {
        // The server grants permission, but the presenter does not yet know it.
        server.setLivePermission(me, 2, 1);
        LiveListNewPresenter presenter = new LiveListNewPresenter(RuntimeEnvironment.getApplication(), view, new LiveListCommonModel());
        presenter.getLiveList();
        // Before getLiveState, the empty first page reports permission 0.
        assertTrue(TestSupport.waitUntil(() -> events.contains("empty 0"), 10000));
        presenter.getLiveState();
        assertTrue(TestSupport.waitUntil(() -> presenter.getAnchorState() != null, 10000));
        // Once the anchor state has loaded, the same empty list reports permission 1.
        presenter.getLiveList();
        assertTrue(TestSupport.waitUntil(() -> events.contains("empty 1"), 10000));
    }
}
