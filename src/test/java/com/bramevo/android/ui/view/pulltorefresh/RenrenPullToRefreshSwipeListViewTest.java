/*
 * Tests RenrenPullToRefreshSwipeListView, whose inner SwipeMenuListView gives each row a menu with
 * one 150px-wide delete item. All touches go to the outer view, so one stream of events serves
 * both the vertical pull-to-refresh and the horizontal row swipes, and layout runs after every
 * event. How far a row is open is read from the translation of the row's first child. Menu clicks
 * and pull callbacks land in one shared events list so their order can be checked.
 */
package com.bramevo.android.ui.view.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bramevo.android.ui.customswipeview.SwipeMenu;
import com.bramevo.android.ui.customswipeview.SwipeMenuCreator;
import com.bramevo.android.ui.customswipeview.SwipeMenuListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RenrenPullToRefreshSwipeListViewTest {
    private RenrenPullToRefreshSwipeListView view;
    private SwipeMenuListView list;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new RenrenPullToRefreshSwipeListView(activity, null);
        list = view.getRefreshableView();
        // The creator builds each row's menu; the 150px width sets how far an opened row moves.
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                TextView delete = new TextView(menu.getContext());
                delete.setText("删除");
                delete.setLayoutParams(new ViewGroup.LayoutParams(150, ViewGroup.LayoutParams.MATCH_PARENT));
                menu.addMenuItem(delete);
            }
        });
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                events.add("menu " + position + "/" + index);
                // Returns false; the first test expects the menu to be closed once this has run.
                return false;
            }
        });
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            rows.add("conversation " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(view, new ViewGroup.LayoutParams(480, 800));
        layout();
        view.setOnPullDownListener(new RenrenPullToRefreshSwipeListView.OnPullDownListener() {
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

    private void send(int action, long time, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
        layout();
    }

    /**
     * Presses mid-row at x 400 and drags left in ten equal steps, keeping y fixed. For a distance
     * of 200, x goes 380, 360, … 200 and the finger lifts at 200.
     */
    private void swipe(int row, float distance) {
        View child = list.getChildAt(row);
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, t, 400, y);
        for (int i = 1; i <= 10; i++) {
            send(MotionEvent.ACTION_MOVE, t + i * 10, 400 - distance * i / 10, y);
        }
        send(MotionEvent.ACTION_UP, t + 200, 400 - distance, y);
    }

    private float contentOffset(int row) {
        // Child 0 of a row is its content, and the content's translationX shows how far the row is
        // open.
        return ((ViewGroup) list.getChildAt(row)).getChildAt(0).getTranslationX();
    }

    @Test
    public void pullingRefreshesAndSwipingARowOpensItsMenu() {
        int size = view.getHeaderLayout().getContentSize();
        long t = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, t, 100, 20);
        for (int i = 1; i <= 10; i++) {
            send(MotionEvent.ACTION_MOVE, t + i * 10, 100, 20 + i * size * 0.4f);
        }
        assertEquals("松开刷新", view.getHeaderLayout().getLabel().toString());
        send(MotionEvent.ACTION_UP, t + 200, 100, 20 + size * 4);
        assertEquals("[refresh]", events.toString());
        assertEquals("正在刷新...", view.getHeaderLayout().getLabel().toString());
        view.onRefreshComplete();
        // Lays out again after completion so the rows sit with the header closed before the swipe
        // reads their positions.
        layout();

        // The swipe is 200px, longer than the 150px menu, yet the row stops at -150.
        swipe(1, 200);
        assertEquals("the row moves left by the menu's width", -150f, contentOffset(1), 0f);
        // Child 1 of the row holds the menu, and its child 0 is the single delete item the creator
        // added.
        View deleteItem = ((ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(1)).getChildAt(0);
        deleteItem.performClick();
        assertEquals("[refresh, menu 1/0]", events.toString());
        assertEquals("the menu closes after its item is handled", 0f, contentOffset(1), 0f);
    }

    @Test
    public void aShortSwipeSnapsBackAndTouchingAnotherRowClosesTheOpenMenu() {
        // A 60px swipe snaps back to 0, while a 120px swipe leaves the row fully open at -150 even
        // though it is shorter than the menu.
        swipe(2, 60);
        assertEquals(0f, contentOffset(2), 0f);
        swipe(2, 120);
        assertEquals(-150f, contentOffset(2), 0f);
        // A zero-distance press on row 3 closes row 2's open menu without firing any menu or pull
        // callback.
        swipe(3, 0);
        assertEquals(0f, contentOffset(2), 0f);
        assertEquals("[]", events.toString());
    }

    @Test
    public void scrollingToTheEndOfALongListLoadsMoreOnceAutoLoadIsShown() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            rows.add("conversation " + i);
        }
        // Forty rows are far taller than the 800px view, so selecting past the last row really
        // scrolls to the end.
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, rows));
        view.showAutoLoadMore();
        list.setSelection(rows.size());
        layout();
        // Calls the scroll callback directly instead of waiting for a real fling to stop; going
        // idle at the end of the list is what leads to onMore here.
        view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("[more]", events.toString());
    }
}
