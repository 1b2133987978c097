/*
 * Robolectric tests for the verification recorder and its preview screen, with the camera and
 * recording module replaced by the RecorderDevice shadow. One test records a clip, lets the
 * recorder open the preview, sends it, and checks that the clip bytes were uploaded under a key
 * the server holds as the user's verification video. The other tests show that cancelling the
 * preview leaves the recorder open, and that a clip file that does not exist is never sent.
 */
package com.rallerel.blued.tags;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;
import android.os.Bundle;

import com.meltavex.mobile.android.shortvideo.model.RecordPiece;
import com.qiniu.android.storage.UploadManager;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.ui.video.AuthPreviewFragment;
import com.rallerel.blued.ui.video.AuthRecorderActivity;
import com.rallerel.blued.ui.video.RecorderDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import server.ApiServer;

/** The auth recorder goes on to the preview, whose send uploads the clip and hands it in for verification. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecorderDevice.class)
public class AuthRecorderTest {
    /**
     * Only some tests start a server, so tearDown stops it only when it was set.
     */
    private ApiServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** Resumed with the phone's front camera, or created only (the module's camera fragment is added on resume). */
    private static AuthRecorderActivity openRecorder(boolean resumed) {
        // Installs a front-facing camera and grants camera and audio permissions before the
        // recorder is created.
        RecorderDevice.install(Camera.CameraInfo.CAMERA_FACING_FRONT);
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // A plain host activity lets show() run and exposes the intent it starts, which must
        // target the recorder.
        Activity host = Robolectric.setupActivity(Activity.class);
        AuthRecorderActivity.show(host);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(AuthRecorderActivity.class.getName(), open.getComponent().getClassName());
        // setup() carries the recorder through resume, where the camera fragment is added.
        // create() stops before that point.
        return resumed ? Robolectric.buildActivity(AuthRecorderActivity.class, open).setup().get()
                : Robolectric.buildActivity(AuthRecorderActivity.class, open).create().get();
    }

    /**
     * The preview screen is an activity started by intent. A host activity supplies the
     * ActivityManager whose shadow reports an OpenGL ES 2.0 device configuration before the
     * preview is built.
     */
    private static AuthPreviewFragment openPreview(Intent it) {
        Activity host = Robolectric.setupActivity(Activity.class);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        return Robolectric.buildActivity(AuthPreviewFragment.class, it).setup().get();
    }

    @Test
    public void aRecordedClipIsPreviewedAndSentForVerification() throws Exception {
        server = TestSupport.startServer();
        String uid = TestSupport.signIn("auth@example.com", "Authy");
        AuthRecorderActivity recorder = openRecorder(true);
        // after its countdown the recorder records by itself, up to its 5 s, then opens the preview
        RecorderDevice.film(RecorderDevice.open(recorder), () -> shadowOf(recorder).peekNextStartedActivity() != null);
        // The earlier peek leaves the started intent in place, and this call consumes it along
        // with its request code.
        ShadowActivity.IntentForResult started = shadowOf(recorder).getNextStartedActivityForResult();
        Intent preview = started.intent;
        assertEquals(AuthPreviewFragment.class.getName(), preview.getComponent().getClassName());
        assertEquals(23, started.requestCode);
        // The first line of "frames_data" parses into a recorded piece of more than ten frames.
        assertTrue(RecordPiece.fromString(preview.getStringExtra("frames_data").split("\n")[0]).Frames.size() > 10);

        AuthPreviewFragment screen = openPreview(preview);
        CommonTopTitleNoTrans title = screen.findViewById(R.id.top_title);
        title.getRightTextView().performClick(); // Send: the module puts the clip together
        assertTrue("sent", waitUntil(screen::isFinishing, 15000));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The server reports the key of the video handed in for this user. The key starts with
        // "auth_video_" and the uid.
        String key = server.verifyVideoOf(uid);
        assertTrue(key, key.startsWith("auth_video_" + uid));
        File mp4 = new File(screen.getCacheDir(), "auth_video.mp4");
        assertTrue(mp4.length() > 0);
        // The bytes stored under that key must equal the mp4 the preview wrote to its cache
        // folder.
        assertArrayEquals(Files.readAllBytes(mp4.toPath()), UploadManager.stored(key));

        // the preview's OK closes the recorder too
        shadowOf(recorder).receiveResult(preview, Activity.RESULT_OK, null);
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void recordAgainKeepsTheRecorderOpen() throws Exception {
        AuthRecorderActivity recorder = openRecorder(false);
        Bundle clip = new Bundle();
        clip.putString("pieces", "");
        // Drives the recorder's invoke entry with an empty "pieces" string, which is enough for it
        // to start the preview, as the next line shows.
        recorder.invoke(16777218, null, clip);
        Intent preview = shadowOf(recorder).getNextStartedActivityForResult().intent;
        AuthPreviewFragment screen = openPreview(preview);
        // Back in the preview finishes it with RESULT_CANCELED. Feeding that result to the
        // recorder leaves the recorder running.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        shadowOf(recorder).receiveResult(preview, Activity.RESULT_CANCELED, null);
        assertFalse(recorder.isFinishing());
    }

    @Test
    public void aMissingClipIsNotSent() throws Exception {
        server = TestSupport.startServer();
        String uid = TestSupport.signIn("auth2@example.com", "Authy2");
        Intent it = new Intent(RuntimeEnvironment.getApplication(), AuthPreviewFragment.class);
        it.putExtra("frames_data", "");
        AuthPreviewFragment screen = openPreview(it);
        Bundle made = new Bundle();
        made.putString("mp4", new File("/nonexistent/auth.mp4").getAbsolutePath());
        // Reports a finished mp4 at a path that does not exist. After a 500 ms pause the preview
        // is still open and the server holds no video for the user.
        screen.invoke(16777220, null, made);
        waitUntil(() -> false, 500);
        assertFalse(screen.isFinishing());
        assertNull(server.verifyVideoOf(uid));
    }
}
