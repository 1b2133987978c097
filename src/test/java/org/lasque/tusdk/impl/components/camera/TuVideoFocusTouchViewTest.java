/*
 * Checks that TuVideoFocusTouchView asks its camera to focus on a tap only while the camera is
 * capturing and not when the gesture includes ACTION_CANCEL. The camera subclass reports autofocus
 * support, records the point it is given, and answers success at once. The point passed is the tap
 * position as a fraction of the view's size.
 */
package org.lasque.tusdk.impl.components.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.core.seles.sources.SelesStillCameraInterface;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.TuSdkVideoCamera;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The focus touch view: a tap focuses the started camera; a cancelled touch does not. */
@RunWith(RobolectricTestRunner.class)
public class TuVideoFocusTouchViewTest {
    /**
     * The last point passed to autoFocus; it stays null until a focus happens.
     */
    private PointF focused;

    /**
     * Feeds the actions to onTouchEvent in order, all with the same timestamp and at view point
     * (30, 20).
     */
    private static void touch(TuVideoFocusTouchView view, int... actions) {
        long now = SystemClock.uptimeMillis();
        for (int action : actions) {
            view.onTouchEvent(MotionEvent.obtain(now, now, action, 30, 20, 0));
        }
    }

    @Test
    public void aTapFocusesTheStartedCameraWhereItIsTapped() {
        Context context = RuntimeEnvironment.getApplication();
        TuSdkVideoCamera camera = new TuSdkVideoCamera(context, CameraConfigs.CameraFacing.Back,
                new RelativeLayout(context)) {
            @Override
            public boolean canSupportAutoFocus() {
                return true;
            }

            @Override
            public void autoFocus(CameraConfigs.CameraAutoFocus mode, PointF point,
                    SelesStillCameraInterface.TuSdkAutoFocusCallback callback) {
                focused = point;
                // Answers success immediately with no camera object.
                callback.onAutoFocus(true, null);
            }
        };
        TuVideoFocusTouchView view = new TuVideoFocusTouchView(context);
        // The 200 by 100 size is the divisor for the normalized focus point.
        view.layout(0, 0, 200, 100);
        view.setCamera(camera);

        touch(view, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        // Before capture starts, a tap does not focus.
        assertNull(focused);

        camera.startCameraCapture();
        touch(view, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP);
        // A cancel between down and up stops the focus.
        assertNull(focused);

        touch(view, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        // 30 / 200 gives 0.15 and 20 / 100 gives 0.2.
        assertEquals(0.15f, focused.x, 0.001f);
        assertEquals(0.2f, focused.y, 0.001f);
    }
}
