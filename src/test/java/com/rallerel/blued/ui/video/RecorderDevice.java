package com.rallerel.blued.ui.video;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.CameraProfile;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.meltavex.mobile.android.shortvideo.utils.BufferedAudioRecorder;
import com.rallerel.blued.R;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The phone's camera and microphone for the recorder tests (a test class that uses it names it in
 * its {@code @Config(shadows)}): one camera with a JPEG profile, whose preview shows a grey picture,
 * and a microphone that hears silence as fast as it is spoken.
 */
@Implements(CameraProfile.class)
public class RecorderDevice {
    @Implementation
    protected static int getJpegEncodingQualityParameter(int cameraId, int quality) {
        return 95;
    }

    /** The phone has one camera, facing as given (Camera.CameraInfo.CAMERA_FACING_…), and a microphone. */
    public static void install(int facing) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes * 1000L / (BufferedAudioRecorder.SAMPLE_RATE * 2));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** The recorder's preview surface comes up; answers the camera the recorder then opens. */
    public static Camera open(FragmentActivity recorder) throws InterruptedException {
        Object view = recorder.getSupportFragmentManager().findFragmentById(R.id.anchorFragment);
        SurfaceView surface = recorder.findViewById(R.id.svCameraNoFilter);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        assertTrue("camera opened", waitUntil(() -> ReflectionHelpers.getField(view, "camera") != null, 5000));
        return ReflectionHelpers.getField(view, "camera");
    }

    /** Grey NV21 preview frames, about 25 a second, until done holds (at most 15 s). */
    public static void film(Camera camera, BooleanSupplier done) throws InterruptedException {
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] grey = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(grey, (byte) 128);
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(camera).invokePreviewCallback(grey.clone());
            waitUntil(() -> false, 40);
        }
    }
}
