/*
 * Walks OnlineLoadingView from loading to error to retry, checking which panel is visible and what
 * it says through fixed view ids. A retry click does something only when a listener is set. It
 * then switches back to the spinner at once and calls the listener only after a delay, so the test
 * moves the main looper's clock forward to see it fire.
 */
package com.bramevo.cps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The lite-app loading overlay: spinner, error panel, and a retry that shows the spinner first. */
@RunWith(RobolectricTestRunner.class)
public class OnlineLoadingViewTest {

    @Test
    public void errorPanelRetriesLaterWithTheSpinnerShowing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnlineLoadingView view = new OnlineLoadingView(activity);
        activity.setContentView(view);
        view.showLoading(true);
        assertTrue(view.isLoading());
        assertEquals("正在努力加载中......", ((TextView) view.findViewById(32786)).getText().toString());

        view.showError();
        assertFalse(view.isLoading());
        assertEquals(View.VISIBLE, view.findViewById(32788).getVisibility());
        assertEquals("网络不给力，请稍后再试！", ((TextView) view.findViewById(32791)).getText().toString());

        // Without a listener the retry button does nothing.
        view.findViewById(32789).performClick();
        assertFalse(view.isLoading());

        final int[] retries = new int[1];
        // The one-element array lets the lambda count calls, since a captured local must be
        // effectively final.
        view.setRetryListener(() -> retries[0]++);
        view.findViewById(32789).performClick();
        assertTrue(view.isLoading());
        assertEquals(View.GONE, view.findViewById(32788).getVisibility());
        assertEquals("the retry waits", 0, retries[0]);
        // Advances the paused main looper by 600 ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, retries[0]);

        // release is called twice to show that a second call does not throw.
        view.release();
        view.release();
    }
}
