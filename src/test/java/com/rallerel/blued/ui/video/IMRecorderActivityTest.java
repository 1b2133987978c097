/*
 * Drives the short-video recorder under Robolectric, with RecorderDevice's shadows acting as the
 * camera and microphone. Both tests grant the two permissions and install a back camera before the
 * recorder activity is created. The first test opens the recorder through its show entry point and
 * brings the preview surface up. It then holds the record area while feeding grey preview frames,
 * follows Next into the filter screen and inspects the recorded piece's frames on disk. The second
 * test builds the recorder directly, rewires its record area and focus flag by reflection, and
 * checks that a touch only asks the camera to focus.
 */
package com.rallerel.blued.ui.video;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.meltavex.mobile.android.shortvideo.model.RecordPiece;
import com.meltavex.mobile.android.shortvideo.utils.StorageUtils;
import com.rallerel.blued.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The feed's recorder: opened once camera and microphone are allowed; a finished clip goes on to the filter screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecorderDevice.class)
public class IMRecorderActivityTest {

    @Test
    public void holdingTheRecordButtonRecordsAPieceThatGoesOnToTheFilterScreen() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Registers one back-facing camera and a silent microphone; RecorderDevice.open below
        // depends on this camera existing.
        RecorderDevice.install(Camera.CameraInfo.CAMERA_FACING_BACK);
        Activity host = Robolectric.setupActivity(Activity.class);
        // The from_where value 1 and the topic passed here are checked later on the filter
        // screen's intent.
        IMRecorderActivity.show(host, 1, 7, "#cats#");
        // getNextStartedActivity consumes the recorded intent, and that same intent builds the
        // recorder so its extras reach it.
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(IMRecorderActivity.class.getName(), open.getComponent().getClassName());
        IMRecorderActivity recorder = Robolectric.buildActivity(IMRecorderActivity.class, open).setup().get();
        // Fires surfaceCreated on the preview's callbacks and waits up to 5 s for the fragment's
        // camera field, which is the camera the frames are fed to.
        Camera camera = RecorderDevice.open(recorder);

        View button = recorder.findViewById(R.id.areaForRecording);
        long t = SystemClock.uptimeMillis();
        // The down and up events share the down time t, so they form one gesture.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        long until = System.currentTimeMillis() + 2300; // past the 2 s minimum
        // At about 25 frames a second, a 2.3 s hold gives roughly 57 frames, well above the
        // more-than-10 check below.
        RecorderDevice.film(camera, () -> System.currentTimeMillis() > until);
        // The up event's time is t + 2300, matching the length of the hold.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 2300, MotionEvent.ACTION_UP, 10, 10, 0));
        View next = recorder.findViewById(R.id.btnNextStep);
        // Next is enabled only after the piece is saved, which can lag behind the touch-up, hence
        // the 5 s wait.
        assertTrue(waitUntil(next::isEnabled, 5000));
        next.performClick();

        // The filter screen is started asynchronously, so peek without consuming until it appears,
        // then take it.
        assertTrue("filter opened", waitUntil(() -> Shadows.shadowOf(recorder).peekNextStartedActivity() != null, 10000));
        Intent filter = Shadows.shadowOf(recorder).getNextStartedActivity();
        assertEquals(VideoFilterFragment.class.getName(), filter.getComponent().getClassName());
        assertEquals(1, filter.getIntExtra("from_where", -1));
        assertEquals("#cats#", filter.getStringExtra("topic"));
        // frames_data holds one piece per line; the first line is the piece just recorded.
        RecordPiece piece = RecordPiece.fromString(filter.getStringExtra("frames_data").split("\n")[0]);
        assertTrue(piece.getDuration() >= 2000);
        assertTrue(piece.Frames.size() > 10);
        // each frame is the camera's picture: a square of it, its grey turned to RGB
        BufferedImage frame = ImageIO.read(new File(StorageUtils.touchPath(recorder, "cache"), piece.Frames.get(0) + ".jps"));
        assertEquals(480, frame.getWidth());
        assertEquals(480, frame.getHeight());
        int rgb = frame.getRGB(240, 240);
        // Every preview byte was 128, so the blue channel is checked against 130 with a delta of 2
        // to allow for rounding in encoding.
        assertEquals(130, rgb & 0xff, 2);
        // Red equals blue, so the pixel is grey rather than tinted.
        assertEquals(rgb & 0xff, rgb >> 16 & 0xff);
    }

    @Test
    public void withoutARecordAreaATapOnThePreviewInFocusModeFocuses() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        RecorderDevice.install(Camera.CameraInfo.CAMERA_FACING_BACK);
        // Built without an intent, so no from_where or topic extras reach it.
        ActivityController<IMRecorderActivity> controller = Robolectric.buildActivity(IMRecorderActivity.class).setup();
        IMRecorderActivity recorder = controller.get();
        Camera camera = RecorderDevice.open(recorder);
        Object view = recorder.getSupportFragmentManager().findFragmentById(R.id.anchorFragment);
        // The fields changed below only matter once the fragment reports itself initialized.
        assertTrue(waitUntil(() -> ReflectionHelpers.<Boolean>getField(view, "isInitialized"), 5000));
        // a layout without its own record area (the preview frame is the record area), in focus mode
        View frame = recorder.findViewById(R.id.frameLayout);
        // Makes the preview frame the record area, the layout case this test covers.
        ReflectionHelpers.setField(view, "areaForRecording", frame);
        ReflectionHelpers.setField(view, "isInFocusMode", true);
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A focus-mode tap asks the camera for autofocus.
        assertTrue("focus asked", Shadows.shadowOf(camera).hasRequestedAutoFocus());
        // The same down event must not start a recording.
        assertFalse(ReflectionHelpers.<Boolean>getField(view, "isRecording"));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs the rest of the lifecycle so the recorder's shutdown path runs before the next
        // test.
        controller.pause().stop().destroy();
    }
}
