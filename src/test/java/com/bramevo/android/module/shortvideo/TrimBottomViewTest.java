/*
 * Robolectric tests that bind a TrimBottomView to a real TrimPresenter. They check the presenter's
 * scale geometry, the panel's duration title, that a dragged range survives a rebind, and the
 * result of trimming an unreadable file. Each test follows the same order: it builds Screen, then
 * builds the presenter with that screen, a path and three millisecond values (video length,
 * shortest clip and longest clip, as the asserts show), and stores the presenter in
 * screen.presenter. Only then does it bind a panel, because bindTrimView reaches the presenter
 * through getPresenter.
 */
package com.bramevo.android.module.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.module.shortvideo.contract.ITrimView;
import com.bramevo.android.module.shortvideo.presenter.TrimPresenter;
import com.bramevo.android.module.shortvideo.view.TrimBottomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TrimBottomViewTest {

    /**
     * Minimal ITrimView. postOnUiThread runs the runnable at once on the calling thread. trimmed
     * starts as "none", so a null path from onTrimFinished can be told apart from no call at all.
     */
    static class Screen implements ITrimView {
        TrimPresenter presenter;
        String trimmed = "none";

        @Override
        public TrimPresenter getPresenter() {
            return presenter;
        }

        @Override
        public void postOnUiThread(Runnable runnable) {
            runnable.run();
        }

        @Override
        public void onTrimFinished(String trimmedPath) {
            trimmed = trimmedPath;
        }
    }

    private static TextView title(TrimBottomView v) throws Exception {
        // titleView is declared in the panel's direct superclass, so getDeclaredField is asked
        // there; it throws NoSuchFieldException if the field is declared at any other level.
        Field f = v.getClass().getSuperclass().getDeclaredField("titleView");
        f.setAccessible(true);
        return (TextView) f.get(v);
    }

    @Test
    public void aLongVideoOpensWithTheLongestAllowedClipSelected() throws Exception {
        Screen screen = new Screen();
        screen.presenter = new TrimPresenter(RuntimeEnvironment.getApplication(), screen, "/sdcard/none.mp4",
                60000, 3000, 15000);
        TrimBottomView panel = new TrimBottomView(RuntimeEnvironment.getApplication());
        panel.bindTrimView(screen);

        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        assertEquals(60, screen.presenter.getFrameCount());
        assertEquals(width, screen.presenter.getScaleWidth());       // 7+ thumbnails fill the screen
        // the bar starts at 0 and spans 15 s of the 60 s video: a quarter of the width
        assertEquals(0, screen.presenter.getStartPosition());
        // 15000 of 60000 ms is 0.25, so on a 1080 px wide screen the end sits at Math.round(270.0)
        // = 270 px.
        assertEquals(Math.round(width * 0.25), screen.presenter.getEndPosition());
        assertEquals(String.format(RuntimeEnvironment.getApplication().getString(R.string.stv_trim_video_time_title), 15000),
                title(panel).getText().toString());
    }

    @Test
    public void theShownDurationStaysWithinTheTrimLimits() throws Exception {
        Screen screen = new Screen();
        screen.presenter = new TrimPresenter(RuntimeEnvironment.getApplication(), screen, "/sdcard/none.mp4",
                4000, 3000, 15000);
        TrimBottomView panel = new TrimBottomView(RuntimeEnvironment.getApplication());
        panel.bindTrimView(screen);
        int width = screen.presenter.getScaleWidth();
        // a 4 s video takes four one-second slots out of eight
        assertEquals(4, screen.presenter.getFrameCount());
        // Integer division runs first: a 1080 px screen gives 1080 / 8 * 4 = 540 px for the four
        // slots.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels / 8 * 4, width);
        // a range of 1 s shows the 3 s minimum
        panel.onRangeChanged(0, width / 4);
        assertTrue(title(panel).getText().toString().contains("3000"));
        assertEquals(1000, screen.presenter.getEndTime(width / 4));
    }

    @Test
    public void aDraggedRangeIsKeptWhenThePanelOpensAgain() throws Exception {
        Screen screen = new Screen();
        screen.presenter = new TrimPresenter(RuntimeEnvironment.getApplication(), screen, "/sdcard/none.mp4",
                60000, 3000, 15000);
        TrimBottomView panel = new TrimBottomView(RuntimeEnvironment.getApplication());
        panel.bindTrimView(screen);
        int end = screen.presenter.getEndPosition();
        View bar = panel.findViewById(R.id.stv_trim_scale_v);
        // Measuring and laying out the bar at the scale width and a 100 px height gives it a size,
        // so the touch points at x near end and y 50 fall inside it.
        bar.measure(View.MeasureSpec.makeMeasureSpec(screen.presenter.getScaleWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, screen.presenter.getScaleWidth(), 100);
        // the right edge is grabbed and pulled 20 px to the left
        int[][] moves = {{MotionEvent.ACTION_DOWN, end - 5}, {MotionEvent.ACTION_MOVE, end - 10},
                {MotionEvent.ACTION_MOVE, end - 30}, {MotionEvent.ACTION_UP, end - 30}};
        for (int[] m : moves) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], m[1], 50, 0));
        }
        // A fresh panel bound to the same screen must read the dragged end back from the
        // presenter, not start again at a quarter of the width.
        new TrimBottomView(RuntimeEnvironment.getApplication()).bindTrimView(screen);
        assertEquals(end - 20, screen.presenter.getEndPosition());
    }

    @Test
    public void aVideoThatCantBeReadGivesNoTrimmedFile() throws Exception {
        Screen screen = new Screen();
        screen.presenter = new TrimPresenter(RuntimeEnvironment.getApplication(), screen, "/sdcard/none.mp4",
                60000, 3000, 15000);
        TrimBottomView panel = new TrimBottomView(RuntimeEnvironment.getApplication());
        panel.bindTrimView(screen);
        // No video can be read from this path. The loop polls up to 100 times at 20 ms, about 2 s,
        // until onTrimFinished replaces "none", and then expects the reported path to be null.
        screen.presenter.startTrim(null);
        for (int i = 0; i < 100 && "none".equals(screen.trimmed); i++) Thread.sleep(20);
        assertEquals(null, screen.trimmed);
    }
}
