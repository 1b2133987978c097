/*
 * Drives a PullToRefreshScrollView with hand-made touch gestures at a fixed 480x800 size. The
 * tests check when a pull from the top calls the refresh listener, how far the header stays open
 * during the refresh, and how completing the refresh resets it. setUp puts a text child in the
 * scroll view, lays everything out and installs a listener that counts pull-down refreshes. drag
 * sends a down event, ten evenly spaced moves and an up event. send measures and lays the view out
 * again after each event, so the header offset read afterwards reflects the gesture.
 */
package com.jaldarel.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.RefreshState;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshScrollViewTest {
    private PullToRefreshScrollView view;
    /**
     * The listener bumps this count; JUnit makes a new test instance for each test, so every test
     * starts at zero.
     */
    private int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshScrollView(activity, null);
        TextView content = new TextView(activity);
        content.setText("feed");
        ((ScrollView) view.getRefreshableView()).addView(content);
        activity.setContentView(view, new ViewGroup.LayoutParams(480, 800));
        // The view is measured and laid out by hand at exactly 480x800, so the header size and the
        // scroll position are known before the first gesture.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                refreshes++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
    }

    /**
     * With fromY 50 and toY 450, the ten moves land at 90, 130, … 450, and the up event comes at
     * 450, 200 ms after the down event.
     */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        send(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // The y-coordinate is float arithmetic, so the steps are exact even when the distance
            // is not a multiple of ten.
            send(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        send(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private void send(MotionEvent event) {
        view.dispatchTouchEvent(event);
        // After every event the view is measured and laid out again, so changes to the header made
        // by that event are applied before the next event arrives.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void aLongPullFromTheTopRefreshesUntilComplete() {
        // The header's content size is the unit for the drag distances below, which keeps the
        // tests independent of the actual pixel size.
        int headerSize = view.getHeaderLoadingLayout().getContentSize();
        assertTrue("header has a size: " + headerSize, headerSize > 0);
        // The drag covers four header heights. The test expects one refresh and expects the header
        // to be held open at exactly its own size while refreshing.
        drag(50, 50 + headerSize * 4);
        assertEquals(1, refreshes);
        assertTrue(view.isPullRefreshing());
        assertEquals(headerSize, view.getHeaderOffset());

        // Completing the refresh is expected to close the header fully and return its layout to
        // RESET.
        view.onPullDownRefreshComplete();
        assertFalse(view.isPullRefreshing());
        assertEquals(0, view.getHeaderOffset());
        assertEquals(RefreshState.RESET, view.getHeaderLoadingLayout().getState());
    }

    @Test
    public void aShortPullClosesWithoutRefreshing() {
        int headerSize = view.getHeaderLoadingLayout().getContentSize();
        // The drag covers only one header height, which the test expects to fall short of the
        // refresh point; the header also springs back to zero.
        drag(50, 50 + headerSize);
        assertEquals(0, refreshes);
        assertEquals(0, view.getHeaderOffset());
    }

    @Test
    public void disabledPullRefreshIgnoresThePull() {
        // Once pull refresh is disabled, even a long drag of 650 px must not reach the listener.
        view.setPullRefreshEnabled(false);
        drag(50, 700);
        assertEquals(0, refreshes);
    }
}
