/*
 * Exercises RenrenPullToRefreshPinnedSectionListView with a 30-row adapter in which every tenth
 * row is a pinned section row. The tests check the states of the pull-to-refresh header and which
 * section row the inner PinnedSectionListView pins while scrolling. Rows are 100px high with no
 * divider, so positions map directly to pixel offsets in the 800px view. Helpers send touches and
 * scroll with setSelectionFromTop, each followed by a fresh layout, so the pinned section and
 * header offset are recomputed before any assertion.
 */
package com.bramevo.android.ui.view.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RenrenPullToRefreshPinnedSectionListViewTest {
    private RenrenPullToRefreshPinnedSectionListView view;
    private PinnedSectionListView list;
    private final List<String> events = new ArrayList<>();

    /** 30 rows of 100px; rows 0, 10 and 20 are section rows (pinned view type 1). */
    private static class SectionAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        @Override public int getCount() { return 30; }
        @Override public Object getItem(int position) { return position; }
        @Override public long getItemId(int position) { return position; }
        @Override public int getViewTypeCount() { return 2; }
        /**
         * getViewTypeCount must cover both values returned here, 0 and 1, because the list indexes
         * its recycled views by type.
         */
        @Override public int getItemViewType(int position) { return position % 10 == 0 ? 1 : 0; }
        @Override public boolean isItemViewTypePinned(int viewType) { return viewType == 1; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and a new TextView is built for each call. Every row is fixed
            // at 100px through AbsListView.LayoutParams.
            TextView row = new TextView(parent.getContext());
            row.setText(position % 10 == 0 ? "section " + position / 10 : "row " + position);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return row;
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new RenrenPullToRefreshPinnedSectionListView(activity);
        list = (PinnedSectionListView) view.getRefreshableView();
        // With no divider the rows sit exactly 100px apart, which the offset checks below rely on.
        list.setDivider(null);
        list.setAdapter(new SectionAdapter());
        activity.setContentView(view, new ViewGroup.LayoutParams(480, 800));
        layout();
        view.setOnPullDownListener(new RenrenPullToRefreshPinnedSectionListView.OnPullDownListener() {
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
     * Takes a target view so the pull gesture can go to the outer view and the tap to the inner
     * list.
     */
    private void send(View target, int action, long time, float y) {
        target.dispatchTouchEvent(MotionEvent.obtain(0, time, action, 100, y, 0));
        layout();
    }

    /**
     * Places the top edge of the given position at top pixels from the top of the list, then lays
     * out so the pinned section is worked out again.
     */
    private void scrollTo(int position, int top) {
        list.setSelectionFromTop(position, top);
        layout();
    }

    @Test
    public void pullingDownShowsTheHeaderStatesAndRefreshes() {
        int size = view.getHeaderLayout().getContentSize();
        long t = SystemClock.uptimeMillis();
        send(view, MotionEvent.ACTION_DOWN, t, 20);
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 0.4 header sizes each pull the finger 4 sizes down, which is enough to
            // reach RELEASE_TO_REFRESH before release.
            send(view, MotionEvent.ACTION_MOVE, t + i * 10, 20 + i * size * 0.4f);
        }
        assertEquals(PullToRefreshBase.State.RELEASE_TO_REFRESH, view.getState());
        assertEquals("松开刷新", view.getHeaderLayout().getLabel().toString());
        send(view, MotionEvent.ACTION_UP, t + 200, 20 + size * 4);
        assertEquals("[refresh]", events.toString());
        assertEquals("正在刷新...", view.getHeaderLayout().getLabel().toString());
        assertEquals(size, view.getHeaderOffset());
        view.onRefreshComplete();
        assertEquals(0, view.getHeaderOffset());
    }

    @Test
    public void theSectionRowStaysPinnedUntilTheNextSectionPushesItOut() {
        assertEquals("at the top the section row is in place", -1, list.getPinnedSectionPosition());
        // With row 3 at the top, section row 0 has scrolled away, so it is pinned at offset 0.
        scrollTo(3, 0);
        assertEquals(0, list.getPinnedSectionPosition());
        assertEquals(0, list.getPinnedSectionOffset());

        // Row 9 starts at -50 and is 100px high, so section row 10 starts at 50px and overlaps the
        // pinned row by 100 - 50 = 50px.
        scrollTo(9, -50);
        assertEquals(0, list.getPinnedSectionPosition());
        assertEquals("section 10 is 50px from the top, pushing the 100px row up by 50", -50, list.getPinnedSectionOffset());

        // Once row 12 is at the top, section 10 has scrolled past and takes over the pinned slot.
        scrollTo(12, 0);
        assertEquals(10, list.getPinnedSectionPosition());

        final List<Integer> clicked = new ArrayList<>();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                clicked.add(position);
            }
        });
        long t = SystemClock.uptimeMillis();
        // y 30 lies in the top 100px, where the pinned section 10 is drawn over row 12, so a plain
        // hit test would give 12 rather than 10.
        send(list, MotionEvent.ACTION_DOWN, t, 30);
        send(list, MotionEvent.ACTION_UP, t + 50, 30);
        assertEquals("a tap on the pinned row clicks its section", "[10]", clicked.toString());
        // The tap goes straight to the inner list, so the outer pull listener records nothing.
        assertTrue(events.isEmpty());
    }
}
