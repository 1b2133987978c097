/*
 * Drives a RenrenPullToRefreshListView holding five rows with made-up touch events and clicks,
 * recording listener callbacks as strings in events. Setup lays the view out at a fixed 480 by 800
 * before the listener is attached. send runs layout again after each event so header offsets and
 * list children reflect the latest touch. The tests cover pull-to-refresh, refreshing from code
 * while pulling is off, and the load-more footer.
 */
package com.bramevo.android.ui.view.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RenrenPullToRefreshListViewTest {
    private RenrenPullToRefreshListView view;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new RenrenPullToRefreshListView(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            rows.add("row " + i);
        }
        view.getRefreshableView().setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(view, new ViewGroup.LayoutParams(480, 800));
        // One measure and layout pass before any touch gives the header a content size and the
        // list children to work with.
        layout();
        view.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }

            @Override
            public void onMore() {
                events.add("more");
            }
        });
    }

    private void layout() {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * Every event uses down time 0 and x 100; only the action, event time and y change.
     */
    private void send(int action, long time, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, 100, y, 0));
        // Laying out after each event applies any header offset that event changed before the next
        // one arrives.
        layout();
    }

    @Test
    public void pullingTheListDownRefreshesUntilComplete() {
        int size = view.getHeaderLayout().getContentSize();
        long t = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, t, 20);
        for (int i = 1; i <= 10; i++) {
            // Each move adds 0.4 header sizes. With a size of 100, y goes 60, 100, … 420, so the
            // finger ends 4 sizes below where it started, well past the header's height.
            send(MotionEvent.ACTION_MOVE, t + i * 10, 20 + i * size * 0.4f);
        }
        send(MotionEvent.ACTION_UP, t + 200, 20 + size * 4);
        assertEquals("[refresh]", events.toString());
        assertTrue(view.isRefreshing());
        // While refreshing, the header stays open by exactly its content size; onRefreshComplete
        // brings it back to 0.
        assertEquals(size, view.getHeaderOffset());

        view.onRefreshComplete();
        assertFalse(view.isRefreshing());
        assertEquals(0, view.getHeaderOffset());
    }

    @Test
    public void setRefreshingStartsARefreshAlsoWhenPullingIsDisabled() {
        // As in the library: disabling only stops the pull gesture; pages with pulling disabled refresh from code.
        view.setRefreshEnabled(false);
        view.setRefreshing();
        assertEquals("[refresh]", events.toString());
        // A second call while a refresh is already running adds no event.
        view.setRefreshing();
        assertEquals("[refresh]", events.toString());
    }

    @Test
    public void theFooterLoadsMoreOnceUntilTheLoadCompletes() {
        view.showAutoLoadMore();
        ListView list = view.getRefreshableView();
        View footer = view.findViewById(com.bramevo.common_framework.R.id.pulldown_footer_content);
        assertEquals(View.VISIBLE, footer.getVisibility());
        View footerRow = (View) footer.getParent();
        // The second click arrives while the first load is still running, so it adds nothing.
        footerRow.performClick();
        footerRow.performClick();
        assertEquals("[more]", events.toString());
        view.onLoadMoreComplete();
        // Runs pending main-looper tasks so the completion has taken effect before the footer is
        // clicked again.
        shadowOf(Looper.getMainLooper()).idle();
        footerRow.performClick();
        assertEquals("[more, more]", events.toString());
        // The count is the five data rows plus one more entry, the footer row.
        assertEquals(6, list.getCount());
    }
}
