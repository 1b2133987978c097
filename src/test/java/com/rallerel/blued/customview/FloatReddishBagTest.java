/*
 * Checks FloatReddishBag without a server. showRewards takes a room list, a page URL and a flag,
 * sets the bag's visibility and writes the count into its second child. The avatar turn moves on
 * main-looper time every AVATAR_INTERVAL and is kept or reset when a new list arrives. The scroll
 * listener from getCustomScrollListener hides or shows the bag from scroll deltas and from whether
 * the list is at its top.
 */
package com.rallerel.blued.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rallerel.blued.ui.live.model.LiveRewardListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The floating red bag's rules: when it shows, what it counts, and how list scrolls move it. */
@RunWith(RobolectricTestRunner.class)
public class FloatReddishBagTest {

    /**
     * Rooms differ only in lid, "0" to "n-1".
     */
    private static List<LiveRewardListModel> rooms(int n) {
        List<LiveRewardListModel> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            LiveRewardListModel m = new LiveRewardListModel();
            m.lid = String.valueOf(i);
            list.add(m);
        }
        return list;
    }

    private static String count(FloatReddishBag bag) {
        return ((TextView) bag.getChildAt(1)).getText().toString();
    }

    @Test
    public void showsWhileBagsWaitAndKeepsItsStateWithoutAPageToOpen() {
        FloatReddishBag bag = new FloatReddishBag(RuntimeEnvironment.getApplication());
        assertEquals(View.GONE, bag.getVisibility());
        // Three rooms with a page and the flag true: the bag shows and the count reads "3".
        bag.showRewards(rooms(3), "http://page", true);
        assertEquals(View.VISIBLE, bag.getVisibility());
        assertEquals("3", count(bag));

        // One room with an empty page and the flag false leaves the bag visible and the count
        // still "3".
        bag.showRewards(rooms(1), "", false);
        assertEquals(View.VISIBLE, bag.getVisibility());
        assertEquals("3", count(bag));

        // An empty list hides the bag even with a page given.
        bag.showRewards(Collections.<LiveRewardListModel>emptyList(), "http://page", false);
        assertEquals(View.GONE, bag.getVisibility());
    }

    @Test
    public void aReloadKeepsTheAvatarTurnUnlessItFallsOffTheList() {
        FloatReddishBag bag = new FloatReddishBag(RuntimeEnvironment.getApplication());
        bag.showRewards(rooms(3), "p", true);
        // Two intervals of looper time move the index from 0 to 2.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(FloatReddishBag.AVATAR_INTERVAL * 2, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, bag.getAvatarIndex());
        // A same-size list with the flag false keeps index 2; a two-room list has no index 2, so
        // it falls back to 0.
        bag.showRewards(rooms(3), "p", false);
        assertEquals(2, bag.getAvatarIndex());
        bag.showRewards(rooms(2), "p", false);
        assertEquals(0, bag.getAvatarIndex());
        // After one more interval, a two-room list with the flag true is expected to leave the
        // index at 0.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(FloatReddishBag.AVATAR_INTERVAL, java.util.concurrent.TimeUnit.MILLISECONDS);
        bag.showRewards(rooms(2), "p", true);
        assertEquals(0, bag.getAvatarIndex());
    }

    /** A list that says whether it is scrolled away from its top. */
    private static final class List2 extends RecyclerView {
        /**
         * Controls only the upward query; the list always claims it can scroll down.
         */
        boolean atTop;

        List2(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically(int direction) {
            // A negative direction asks about scrolling up, so this reports being at the top
            // exactly when atTop is set.
            return direction < 0 ? !atTop : true;
        }
    }

    @Test
    public void scrollingDownHidesItAndScrollingUpOrReachingTheTopBringsItBack() {
        FloatReddishBag bag = new FloatReddishBag(RuntimeEnvironment.getApplication());
        List2 list = new List2(RuntimeEnvironment.getApplication());
        RecyclerView.OnScrollListener listener = bag.getCustomScrollListener();
        // A 5-pixel move is too small to change the bag either way, while 30 pixels in either
        // direction does.
        listener.onScrolled(list, 0, 5);
        assertTrue(bag.isShowing());
        listener.onScrolled(list, 0, 30);
        assertFalse(bag.isShowing());
        listener.onScrolled(list, 0, -5);
        assertFalse(bag.isShowing());
        listener.onScrolled(list, 0, -30);
        assertTrue(bag.isShowing());
        listener.onScrolled(list, 0, 30);
        // After hiding it with a downward scroll, a further downward scroll brings the bag back
        // once the list reports it is at its top.
        list.atTop = true;
        listener.onScrolled(list, 0, 30);
        assertTrue(bag.isShowing());
    }
}
