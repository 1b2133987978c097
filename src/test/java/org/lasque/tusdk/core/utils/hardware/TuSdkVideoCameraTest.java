/*
 * Checks TuSdkVideoCamera under Robolectric through a delegate that appends every reported state,
 * picture result and filter to one events list. camera builds a front-facing camera inside a given
 * layout and installs that delegate. The tests cover the SelesSmartView the constructor adds, the
 * states reported on start and stop, the preview's continuous render mode, filter switches that
 * report only while capturing and only for a different filter code, and autofocus driven through
 * Robolectric's shadow Camera.
 */
package org.lasque.tusdk.core.utils.hardware;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.seles.output.SelesSmartView;
import org.lasque.tusdk.core.seles.sources.SelesOutInput;
import org.lasque.tusdk.core.seles.sources.SelesVideoCameraInterface;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The TuSDK video camera: its start and stop reported to the delegate, and its filter switching. */
@RunWith(RobolectricTestRunner.class)
public class TuSdkVideoCameraTest {
    /**
     * Delegate callbacks append here in call order; JUnit creates a new test instance for each
     * test, so the list starts empty every time.
     */
    private final List<Object> events = new ArrayList<>();

    private TuSdkVideoCamera camera(RelativeLayout holder) {
        TuSdkVideoCamera camera = new TuSdkVideoCamera(RuntimeEnvironment.getApplication(),
                CameraConfigs.CameraFacing.Front, holder) {
        };
        // Each callback records its argument, so states, results and filters share one ordered
        // list.
        camera.setDelegate(new TuSdkVideoCamera.TuSdkVideoCameraDelegate() {
            @Override
            public void onVideoCameraStateChanged(SelesVideoCameraInterface c, TuSdkStillCameraAdapter.CameraState s) {
                events.add(s);
            }

            @Override
            public void onVideoCameraTakedPicture(SelesVideoCameraInterface c, TuSdkResult result) {
                events.add(result);
            }

            @Override
            public void onFilterChanged(SelesOutInput filter) {
                events.add(filter);
            }
        });
        return camera;
    }

    @Test
    public void startingAndStoppingReportTheStatesAndTheViewShowsThePreview() {
        Context context = RuntimeEnvironment.getApplication();
        RelativeLayout holder = new RelativeLayout(context);
        TuSdkVideoCamera camera = camera(holder);
        // The constructor places a SelesSmartView as the holder's first child.
        assertTrue(holder.getChildAt(0) instanceof SelesSmartView);

        camera.startCameraCapture();
        // Starting reports exactly one event, StateStarted, and getState agrees with it.
        assertEquals(List.of(TuSdkStillCameraAdapter.CameraState.StateStarted), events);
        assertEquals(TuSdkStillCameraAdapter.CameraState.StateStarted, camera.getState());
        // While the camera captures, the preview view renders continuously.
        assertTrue(((SelesSmartView) holder.getChildAt(0)).isRenderModeContinuously());

        camera.stopCameraCapture();
        // Stopping reports StateUnknow as the second event and turns continuous rendering off.
        assertEquals(TuSdkStillCameraAdapter.CameraState.StateUnknow, events.get(1));
        assertTrue(!((SelesSmartView) holder.getChildAt(0)).isRenderModeContinuously());
    }

    @Test
    public void aFilterSwitchesOnlyWhileCapturingAndToAnotherCode() {
        TuSdkVideoCamera camera = camera(new RelativeLayout(RuntimeEnvironment.getApplication()));
        camera.switchFilter("Sakura");
        // Idling runs anything the switch posted to the main looper, so an empty list means no
        // filter change was reported before capture started.
        shadowOf(getMainLooper()).idle();
        assertTrue(events.isEmpty());

        camera.startCameraCapture();
        // Clearing drops the StateStarted event so only filter reports stay.
        events.clear();
        // Switching to "Normal" reports nothing, which matches the rule that only a change to
        // another code counts.
        camera.switchFilter("Normal");
        shadowOf(getMainLooper()).idle();
        assertTrue(events.isEmpty());

        camera.switchFilter("Sakura");
        shadowOf(getMainLooper()).idle();
        // Switching to "Sakura" while capturing reports exactly one SelesOutInput, and the change
        // has finished by the time the looper is idle.
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof SelesOutInput);
        assertTrue(!camera.isFilterChanging());
    }

    @Test
    public void aFocusReportsItsResultToTheCaller() {
        Context context = RuntimeEnvironment.getApplication();
        // The autofocus feature and FOCUS_MODE_AUTO support are declared on the shadows before
        // autoFocus is called.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        Camera device = Camera.open(0);
        Camera.Parameters parameters = device.getParameters();
        shadowOf(parameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
        device.setParameters(parameters);
        // Overriding inputCamera makes autoFocus act on the opened shadow device.
        TuSdkVideoCamera camera = new TuSdkVideoCamera(context, CameraConfigs.CameraFacing.Front, new RelativeLayout(context)) {
            @Override
            public Camera inputCamera() {
                return device;
            }
        };
        camera.autoFocus((success, c) -> events.add(success));
        // The shadow fires the pending autofocus callback with true, and the camera passes that
        // success on to the test's callback.
        shadowOf(device).invokeAutoFocusCallback(true, device);
        assertEquals(List.of(true), events);
    }
}
