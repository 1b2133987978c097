/*
 * Exercises two mine-page adapters without a RecyclerView: each test creates a view holder with a
 * FrameLayout parent and binds positions by hand. The entry adapter test checks which badge and
 * divider a flagged item shows, that a hidden item hides the whole row, and that a click reports
 * the bound item. The VIP banner test checks that positions beyond the list wrap around and that
 * colour style 1 gives the title the nafio_vip colour.
 */
package com.rallerel.blued.ui.discover.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.discover.model.MineEntryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The mine page's entry rows and its rotating VIP broadcast banner. */
@RunWith(RobolectricTestRunner.class)
public class MineEntryAdaptersTest {

    @Test
    public void entryRowsShowOneBadgeAndOneDividerAndReportTheirItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The second constructor argument is the string resource that the bound title must show.
        MineEntryInfo._more_columns local = new MineEntryInfo._more_columns(R.drawable.icon_rich_level, R.string.Live_SendPresent_wandou);
        local.is_new = 1;
        local.is_red_dot = 1;
        local.isLineBig = true;
        // Only isHide matters for this item; nothing else about it is checked.
        MineEntryInfo._more_columns hidden = new MineEntryInfo._more_columns(0, 0);
        hidden.isHide = true;
        MineEntryAdapter adapter = new MineEntryAdapter(activity, Arrays.asList(local, hidden));
        // A one-element array captures the item passed to the listener, for the assertSame below.
        final MineEntryInfo._more_columns[] clicked = new MineEntryInfo._more_columns[1];
        adapter.setOnItemClickListener(new MineEntryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MineEntryInfo._more_columns item) {
                clicked[0] = item;
            }
        });

        MineEntryAdapter.ViewHolder h = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(h, 0);
        assertEquals(activity.getString(R.string.Live_SendPresent_wandou), h.title.getText().toString());
        // "new" wins over the red dot; the big divider replaces the small one.
        assertEquals(View.VISIBLE, h.newBadge.getVisibility());
        assertEquals(View.GONE, h.redDot.getVisibility());
        assertEquals(View.VISIBLE, h.bigLine.getVisibility());
        assertEquals(View.GONE, h.smallLine.getVisibility());
        assertEquals(View.GONE, h.rightText.getVisibility());
        // performClick calls the listener at once, so clicked[0] is already set on the next line.
        h.container.performClick();
        assertSame(local, clicked[0]);

        // The same holder, already bound to a visible row, is bound again. This checks that the
        // hidden item sets the container to GONE rather than relying on a fresh view.
        adapter.onBindViewHolder(h, 1);
        assertEquals(View.GONE, h.container.getVisibility());
    }

    @Test
    public void vipBannerWrapsAroundItsBroadcastsInTheChosenColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MineEntryInfo.VipBroadcast a = new MineEntryInfo.VipBroadcast();
        a.title = "A";
        a.logo = "http://127.0.0.1/a.png";
        MineEntryInfo.VipBroadcast b = new MineEntryInfo.VipBroadcast();
        b.title = "B";
        MineVipAdAdapter adapter = new MineVipAdAdapter(activity, Arrays.asList(a, b));
        adapter.setColorStyle(1);

        MineVipAdAdapter.ViewHolder h = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // Binding works on positions past the two items: 5 maps to b, and 4 maps to a.
        adapter.onBindViewHolder(h, 5);
        // Position 5 of two broadcasts is the second one, which has no logo.
        assertEquals("B", h.title.getText().toString());
        // b has no logo, so its image is GONE.
        assertEquals(View.GONE, h.image.getVisibility());
        assertEquals(activity.getResources().getColor(R.color.nafio_vip), h.title.getCurrentTextColor());
        adapter.onBindViewHolder(h, 4);
        assertEquals("A", h.title.getText().toString());
        // a has a logo, so rebinding the same holder at position 4 makes the image VISIBLE again.
        assertEquals(View.VISIBLE, h.image.getVisibility());
    }
}
