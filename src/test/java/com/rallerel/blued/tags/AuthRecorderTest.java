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
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;

import com.qiniu.android.storage.UploadManager;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.video.AuthPreviewFragment;
import com.rallerel.blued.ui.video.AuthRecorderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import server.ApiServer;

/** The auth recorder goes on to the preview, whose send uploads the clip and hands it in for verification. */
@RunWith(RobolectricTestRunner.class)
public class AuthRecorderTest {
    private ApiServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private static AuthRecorderActivity openRecorder() {
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity host = Robolectric.setupActivity(Activity.class);
        AuthRecorderActivity.show(host);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(AuthRecorderActivity.class.getName(), open.getComponent().getClassName());
        // Created only: the module's camera fragment (added on resume) needs the device.
        return Robolectric.buildActivity(AuthRecorderActivity.class, open).create().get();
    }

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
        AuthRecorderActivity recorder = openRecorder();
        Bundle clip = new Bundle();
        clip.putString("pieces", "");
        clip.putInt("filter_type", 0);
        recorder.invoke(16777218, null, clip);
        ShadowActivity.IntentForResult started = shadowOf(recorder).getNextStartedActivityForResult();
        Intent preview = started.intent;
        assertEquals(AuthPreviewFragment.class.getName(), preview.getComponent().getClassName());
        assertEquals(23, started.requestCode);

        AuthPreviewFragment screen = openPreview(preview);
        File mp4 = File.createTempFile("auth", ".mp4");
        Files.write(mp4.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Bundle made = new Bundle();
        made.putString("mp4", mp4.getAbsolutePath());
        screen.invoke(16777220, null, made); // the module has put the clip together
        assertTrue("sent", waitUntil(screen::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String key = server.verifyVideoOf(uid);
        assertTrue(key, key.startsWith("auth_video_" + uid));
        assertArrayEquals(Files.readAllBytes(mp4.toPath()), UploadManager.stored(key));

        // the preview's OK closes the recorder too
        shadowOf(recorder).receiveResult(preview, Activity.RESULT_OK, null);
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void recordAgainKeepsTheRecorderOpen() throws Exception {
        AuthRecorderActivity recorder = openRecorder();
        Bundle clip = new Bundle();
        clip.putString("pieces", "");
        recorder.invoke(16777218, null, clip);
        Intent preview = shadowOf(recorder).getNextStartedActivityForResult().intent;
        AuthPreviewFragment screen = openPreview(preview);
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
        screen.invoke(16777220, null, made);
        waitUntil(() -> false, 500);
        assertFalse(screen.isFinishing());
        assertNull(server.verifyVideoOf(uid));
    }
}
