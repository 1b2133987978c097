/*
 * A Robolectric test for the upload-head job of the common intent service, against a test API
 * server started for each test. It signs in, writes a JPEG to the cache folder, and hands the
 * service an intent naming the job and the file. It then polls the server's avatar endpoint until
 * it returns the same bytes. A second test shows that a different job tag, or a missing file path,
 * leaves the user without an avatar.
 */
package com.rallerel.blued.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.welcome.InitHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import server.ApiServer;

/** The head-picture job: the picked picture goes to the picture store and becomes the user's avatar on the server. */
@RunWith(RobolectricTestRunner.class)
public class CommonIntentServiceTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns null unless the endpoint answers 200 with content type exactly "image/jpeg". Any
     * exception also yields null, so the method can be polled while the upload is still in
     * progress.
     */
    private byte[] avatarFile(String uid) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/users/" + uid + "/avatar/file").openConnection();
            if (c.getResponseCode() != 200 || !"image/jpeg".equals(c.getContentType())) return null;
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                // Copies in 4 KB chunks until read reports the end of the stream.
                for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
                return out.toByteArray();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void theHeadPictureBecomesTheAvatarOnTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final String uid = TestSupport.signIn("head@example.com", "Head");
        File jpg = TestSupport.writeJpeg(new File(app.getCacheDir(), "head.jpg"));
        // Waits up to 10 s for app initialization before starting the job.
        assertTrue(TestSupport.waitUntil(InitHelper::isInitialized, 10000));

        // The "i_s_tag" extra selects the job, and "i_s_head_file_path" names the picture to
        // upload.
        Intent intent = new Intent(app, CommonIntentService.class)
                .putExtra("i_s_tag", "i_s_upload_head_url").putExtra("i_s_head_file_path", jpg.getPath());
        CommonIntentService service = Robolectric.buildService(CommonIntentService.class, intent).create().get();
        // Calls onHandleIntent directly on the test thread instead of going through a service
        // start.
        service.onHandleIntent(intent);

        assertTrue(TestSupport.waitUntil(() -> avatarFile(uid) != null, 10000));
        // The stored avatar must be byte-for-byte the picked file.
        assertArrayEquals(Files.readAllBytes(jpg.toPath()), avatarFile(uid));
    }

    @Test
    public void anotherTagOrNoFileUploadsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final String uid = TestSupport.signIn("nohead@example.com", "NoHead");
        File jpg = TestSupport.writeJpeg(new File(app.getCacheDir(), "nohead.jpg"));
        CommonIntentService service = Robolectric.buildService(CommonIntentService.class).create().get();
        // The first intent has the file but the wrong tag, and the second has the right tag but no
        // file.
        service.onHandleIntent(new Intent().putExtra("i_s_tag", "other").putExtra("i_s_head_file_path", jpg.getPath()));
        service.onHandleIntent(new Intent().putExtra("i_s_tag", "i_s_upload_head_url"));
        // A condition that is never true makes this a fixed 1 s pause, giving any stray upload
        // time to land.
        TestSupport.waitUntil(() -> false, 1000);
        assertTrue(avatarFile(uid) == null);
    }
}
