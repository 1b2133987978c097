/*
 * Tests LiveRecommendedUserAdapter in a RecyclerView against a per-test ApiServer. Feed items are
 * deduplicated by uid across setFeedItems and addFeedItems, and a bound card shows basic info.
 * Closing the last card empties the adapter, notifies FindDataObserver's observers and sends the
 * close to the server, which records it asynchronously.
 */
package com.rallerel.blued.ui.live.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.find.model.UserFindResult;
import com.rallerel.blued.ui.find.observer.FindDataObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import server.ApiServer;
import unnamed.UserSession;

/** The recommended-users row: repeats dropped, a user's card, closing the last one tells the server and the row's owner. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecommendedUserAdapterTest {
    private ApiServer server;
    private String me;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        me = server.addUser("Me");
        UserSession.setUid(me);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A user helper that fills the fields the bound card reads.
     */
    private static UserFindResult user(String uid, String name) {
        UserFindResult u = new UserFindResult();
        u.uid = uid;
        u.name = name;
        u.age = "25";
        u.height = "180";
        u.weight = "70";
        u.vbadge = "1";
        return u;
    }

    @Test
    public void closingTheLastRecommendationReachesTheServerAndTheObservers() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        LiveRecommendedUserAdapter adapter = new LiveRecommendedUserAdapter(activity, list, 0);
        // Three entries share uid 7 across the two calls, and only one is kept.
        adapter.setFeedItems(Arrays.asList(user("7", "Ann"), user("7", "Ann again")));
        adapter.addFeedItems(Collections.singletonList(user("7", "Ann later")));
        assertEquals(1, adapter.getItemCount());

        LiveRecommendedUserAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        // The card joins age, height and weight with slashes.
        assertEquals("25/180/70", ((TextView) holder.itemView.findViewById(R.id.tv_basic_info)).getText());

        boolean[] rowClosed = { false };
        FindDataObserver.IFindDataObserver observer = new FindDataObserver.IFindDataObserver() {
            public void notifyADClose(String adIds) { }
            public void notifyCloseRecommendUser() { rowClosed[0] = true; }
        };
        // The observer is registered only around the click and removed in finally, so the
        // singleton keeps no reference to it even if the click throws.
        FindDataObserver.getInstance().registorObserver(observer);
        try {
            holder.itemView.findViewById(R.id.img_close).performClick();
        } finally {
            FindDataObserver.getInstance().unRegistorObserver(observer);
        }
        // The observer is told before any waiting, so that notice does not depend on the server
        // reply.
        assertTrue(rowClosed[0]);
        assertEquals(0, adapter.getItemCount());
        // The server side is polled: it must record uid 7 as closed for the session user and log
        // "close_live_rec 7".
        assertTrue(TestSupport.waitUntil(() -> server.closedRecommendations(me).contains("7")
                && server.liveLogs().contains("close_live_rec 7"), 10000));
    }
}
