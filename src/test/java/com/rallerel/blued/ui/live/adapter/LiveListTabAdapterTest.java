/*
 * Tests LiveListTabAdapter, built for a "game" tab with type 1. replaceData takes a first page and
 * rebuildGroups merges in a second. Rooms with an empty lid or a lid already listed are dropped,
 * and the rest pair into rows of two. The tests then check the left cell's bound text and the
 * intent a cover tap starts.
 */
package com.rallerel.blued.ui.live.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.live.fragment.PlayingOnliveFragment;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.LiveAnchorModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A live tab's two-a-row list: repeats and lid-less rooms dropped, a game tab's cells, a tap opening the room. */
@RunWith(RobolectricTestRunner.class)
public class LiveListTabAdapterTest {

    /**
     * Each room gets uid "u"+lid and the given host name, viewer count and game name, which may be
     * null.
     */
    private static BluedLiveListData room(String lid, String name, int viewers, String game) {
        BluedLiveListData d = new BluedLiveListData();
        d.lid = lid;
        d.uid = "u" + lid;
        d.realtime_count = viewers;
        d.game_name = game;
        d.anchor = new LiveAnchorModel("u" + lid, "", name, 0);
        return d;
    }

    @Test
    public void pagesAreDedupedPairedAndATapOpensTheRoom() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<List<BluedLiveListData>> rows = new ArrayList<>();
        LiveListTabAdapter adapter = new LiveListTabAdapter(activity, rows, "game", 1);
        // The lid-less "Nobody" is dropped, leaving Ann and Bob.
        adapter.replaceData(Arrays.asList(room("11", "Ann", 15000, "Go"), room("", "Nobody", 1, null), room("12", "Bob", 7, null)));
        // Bob's lid 12 is already listed, so "Bob again" is dropped and Cy and Di are added. Four
        // rooms then make 2 rows.
        adapter.rebuildGroups(Arrays.asList(room("12", "Bob again", 7, null), room("13", "Cy", 1, null), room("14", "Di", 2, null)));
        assertEquals(2, adapter.getCount());
        // The first record for lid 12 is the one kept.
        assertEquals("Bob", rows.get(0).get(1).anchor.name);

        View row = adapter.getView(0, null, new FrameLayout(activity));
        View left = row.findViewById(R.id.cv_live_left);
        assertEquals("Ann", ((TextView) left.findViewById(R.id.tv_username)).getText());
        // 15000 viewers are shown in units of ten thousand: 15000 / 10000 = 1.5.
        assertEquals("1.5万", ((TextView) left.findViewById(R.id.tv_audience_count)).getText());
        // The game name is shown because game_name is set for this room.
        assertEquals(View.VISIBLE, left.findViewById(R.id.tv_game_name).getVisibility());
        assertEquals("Go", ((TextView) left.findViewById(R.id.tv_game_name)).getText());

        left.findViewById(R.id.aariv_cover).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The tap opens the room in PlayingOnliveFragment, with the lid "11" passed as long 11.
        assertEquals(PlayingOnliveFragment.class.getName(), started.getStringExtra("arg_fragment_class_name"));
        assertEquals(11L, started.getBundleExtra("arg_fragment_args").getLong("live_id"));
    }
}
