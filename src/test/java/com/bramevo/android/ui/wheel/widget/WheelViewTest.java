/*
 * Checks that WheelView reports item changes to its changing listeners and keeps the current item
 * in range, clamping when the wheel is not cyclic and wrapping when it is. The adapter helper
 * builds a new TextView for each item from a fixed string array and ignores data-set observers,
 * since the items never change.
 */
package com.bramevo.android.ui.wheel.widget;

import static org.junit.Assert.assertEquals;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.ui.wheel.widget.adapters.WheelViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /**
     * cachedView is ignored, so every call builds a new view; getEmptyItem returns a blank
     * TextView.
     */
    private static WheelViewAdapter adapter(final String... items) {
        return new WheelViewAdapter() {
            @Override
            public View getItem(int index, View cachedView, ViewGroup parent) {
                TextView t = new TextView(parent.getContext());
                t.setText(items[index]);
                return t;
            }

            @Override
            public View getEmptyItem(View cachedView, ViewGroup parent) {
                return new TextView(parent.getContext());
            }

            @Override
            public int getItemsCount() {
                return items.length;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
            }
        };
    }

    @Test
    public void movingTheWheelTellsTheListenersAndStaysInRange() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setVisibleItems(3);
        wheel.setViewAdapter(adapter("北京", "上海", "广州"));
        final List<String> changes = new ArrayList<>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });
        wheel.setCurrentItem(1);
        // With three visible items and item 1 current, child index 1 shows the text of item 1.
        assertEquals("上海", ((TextView) wheel.getChildAt(1)).getText().toString());
        // Setting the item that is already current fires no change. 7 is clamped to the last
        // index, 2, so only 0>1 and 1>2 are recorded.
        wheel.setCurrentItem(1);
        wheel.setCurrentItem(7);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals("[0>1, 1>2]", changes.toString());

        wheel.setCyclic(true);
        // With cyclic on, index 3 of three items wraps to 3 % 3 = 0.
        wheel.setCurrentItem(3);
        assertEquals(0, wheel.getCurrentItem());
    }
}
