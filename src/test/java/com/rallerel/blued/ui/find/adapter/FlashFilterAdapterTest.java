/*
 * Checks FlashFilterAdapter together with the FlashSharePreferenceMgr singleton it writes the
 * choice to. The stored filter starts as the string "null", which acts as the "none" choice. Given
 * two filters, the adapter shows three items: position 0 is the off entry, and positions 1 and 2
 * are the filters in list order. bind makes and binds a new holder each time, so every check sees
 * the binding of the current stored state. Clicks go to frame_bg and are recorded by the listener
 * in call order.
 */
package com.rallerel.blued.ui.find.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kiwi.tracker.bean.KwFilter;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.find.manager.FlashSharePreferenceMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The flash chat's filter strip: choosing a filter stores it and turns beauty on; "none" turns it off. */
@RunWith(RobolectricTestRunner.class)
public class FlashFilterAdapterTest {

    /**
     * View type 0 and a FrameLayout parent are enough to inflate one item. A fresh holder per call
     * means visibility reflects the stored choice, not an earlier click.
     */
    private static RecyclerView.ViewHolder bind(FlashFilterAdapter adapter, int position) {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void choosingFilterStoresItAndNoneTurnsBeautyOff() {
        Context context = RuntimeEnvironment.getApplication();
        FlashSharePreferenceMgr.getInstance().setFlashFilter("null");
        KwFilter sierra = new KwFilter("sierra", "", "");
        KwFilter rise = new KwFilter("rise", "", "");
        FlashFilterAdapter adapter = new FlashFilterAdapter(context, Arrays.asList(sierra, rise));
        final List<KwFilter> chosen = new ArrayList<KwFilter>();
        adapter.setOnFilterChangeListener(new FlashFilterAdapter.onFilterChangeListener() {
            @Override
            public void onFilterSelected(KwFilter filter) {
                chosen.add(filter);
            }
        });
        // Two filters plus the leading off entry give 3 items.
        assertEquals(3, adapter.getItemCount());

        RecyclerView.ViewHolder none = bind(adapter, 0);
        assertEquals(context.getString(R.string.live_filter_off),
                ((TextView) none.itemView.findViewById(R.id.filter_thumb_name)).getText().toString());
        // filter_stoke marks the stored choice, which is "none" at this point.
        assertEquals(View.VISIBLE, none.itemView.findViewById(R.id.filter_stoke).getVisibility());
        // the stored choice is already "none": tapping it again changes nothing
        none.itemView.findViewById(R.id.frame_bg).performClick();
        assertTrue(chosen.isEmpty());

        // Position 2 holds "rise", list index 1 shifted by the off entry. It is not the stored
        // choice, so its marker is GONE.
        RecyclerView.ViewHolder second = bind(adapter, 2);
        assertEquals(View.GONE, second.itemView.findViewById(R.id.filter_stoke).getVisibility());
        second.itemView.findViewById(R.id.frame_bg).performClick();
        assertSame(rise, chosen.get(0));
        assertEquals("rise", FlashSharePreferenceMgr.getInstance().getFlashFilter());
        assertTrue(FlashSharePreferenceMgr.getInstance().isBeautyEnabled());
        // Binding position 2 again now shows the marker, because "rise" is stored.
        assertEquals(View.VISIBLE, bind(adapter, 2).itemView.findViewById(R.id.filter_stoke).getVisibility());

        bind(adapter, 0).itemView.findViewById(R.id.frame_bg).performClick();
        // Choosing the off entry reports a null filter, stores "null" again, and turns beauty off.
        assertNull(chosen.get(1));
        assertEquals("null", FlashSharePreferenceMgr.getInstance().getFlashFilter());
        assertFalse(FlashSharePreferenceMgr.getInstance().isBeautyEnabled());
    }
}
