/*
 * Tests LiveListHotAdapter.replaceData, which groups a flat room list into rows by liveType. The
 * tests check the row count, each row's view type, the sticky list in LiveListDataUtils, the views
 * bound for the official and red-board rows, and the intent that a tap on a red-board cover
 * starts.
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
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.LiveAnchorModel;
import com.rallerel.blued.ui.live.tools.LiveListDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The hot list: an official room alone under its sticker, the red board three a row, other rooms two a row. */
@RunWith(RobolectricTestRunner.class)
public class LiveListHotAdapterTest {

    /**
     * Each room gets uid "u"+lid, host name "Host"+lid and 3 viewers, and kind becomes its
     * liveType.
     */
    private static BluedLiveListData room(String lid, int kind) {
        BluedLiveListData d = new BluedLiveListData();
        d.lid = lid;
        d.uid = "u" + lid;
        d.liveType = kind;
        d.realtime_count = 3;
        d.anchor = new LiveAnchorModel("u" + lid, "", "Host" + lid, 0);
        return d;
    }

    @Test
    public void roomsAreGroupedByKindAndARedBoardTapOpensTheRoomAsRedBoard() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<List<BluedLiveListData>> rows = new ArrayList<>();
        LiveListHotAdapter adapter = new LiveListHotAdapter(activity, rows);
        // There are eight rooms: one of kind 1, three of kind 2, and four of kind 0 with lid 5
        // repeated.
        adapter.replaceData(Arrays.asList(room("1", 1), room("2", 2), room("3", 2), room("4", 2),
                room("5", 0), room("6", 0), room("7", 0), room("5", 0)));
        // Traced: the official room alone is row 0 (type 1), the three red-board rooms are row 1
        // (type 2), and the repeat of 5 is dropped, leaving 5, 6 and 7. These form rows (5, 6) and
        // (7), both type 0, for 4 rows.
        assertEquals(4, adapter.getCount());
        assertEquals(Arrays.asList(1, 2, 0, 0), Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1),
                adapter.getItemViewType(2), adapter.getItemViewType(3)));
        // After this replaceData the sticky list holds one entry.
        assertEquals(1, LiveListDataUtils.getStickyList().size());

        FrameLayout parent = new FrameLayout(activity);
        View official = adapter.getView(0, null, parent);
        // The official row's cv_live card shows the host's name, with the sticker visible.
        assertEquals("Host1", ((TextView) official.findViewById(R.id.cv_live).findViewById(R.id.tv_username)).getText());
        assertEquals(View.VISIBLE, official.findViewById(R.id.tv_live_sticker).getVisibility());

        View red = adapter.getView(1, null, parent);
        // The third red-board card holds room 4, the last of the three.
        View third = red.findViewById(R.id.cv_live_red_three);
        assertEquals("Host4", ((TextView) third.findViewById(R.id.tv_username)).getText());
        third.findViewById(R.id.aariv_cover).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The lid string "4" arrives as long 4, and the source marks the room as opened from the
        // red board.
        assertEquals(4L, started.getBundleExtra("arg_fragment_args").getLong("live_id"));
        assertEquals("red_board", started.getBundleExtra("arg_fragment_args").getString("live_source"));
    }
}
