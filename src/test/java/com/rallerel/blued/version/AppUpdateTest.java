/*
 * Runs against a local server whose update answer is set with setUpdate. check() calls
 * CommonHttpUtils.checkUpdate, waits for the raw answer and returns the first object of its data
 * array, and info() copies that release's download_url, version and type into a DownloadBaseInfo.
 * Each download is then queued with a target file in the cache directory and an
 * onProgressDownloadListener built with a notification id. Its overridden callbacks record the
 * outcome in atomics the test waits on.
 */
package com.rallerel.blued.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.version.update.DownloadManager;
import com.rallerel.blued.version.update.model.DownloadBaseInfo;
import com.rallerel.blued.version.update.onProgressDownloadListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import server.ApiServer;

/**
 * The update job: the version check offers the newer release, its package is downloaded from the
 * server with a progress notification and handed on as a complete file; a current build is offered
 * nothing and a missing package is reported failed with the notification removed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private ApiServer server;
    /**
     * Application context, used for the cache directory and the notification service.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject check() throws Exception {
        // Set on the callback's thread, so an AtomicReference carries the answer back.
        final AtomicReference<String> answer = new AtomicReference<>();
        CommonHttpUtils.checkUpdate(context, new StringHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                answer.set(content);
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                // A failed call leaves a string that is not JSON, so the parse at the return
                // throws and the test fails.
                answer.set("failed " + statusCode);
            }
        });
        assertTrue(TestSupport.waitUntil(() -> answer.get() != null, 5000));
        // Only the first release in data is used.
        return new JSONObject(answer.get()).getJSONArray("data").getJSONObject(0);
    }

    private static DownloadBaseInfo info(JSONObject release) throws Exception {
        DownloadBaseInfo info = new DownloadBaseInfo();
        info.download_url = release.getString("download_url");
        info.version = release.getString("version");
        info.type = release.getString("type");
        return info;
    }

    @Test
    public void theNewerReleaseIsDownloadedWithProgress() throws Exception {
        // The server offers a type "1" release whose package is served by this same server.
        server.setUpdate("1", "New version", server.url() + "/version/apk/blued.apk");
        JSONObject release = check();
        assertEquals("1", release.getString("type"));

        // Named from the release's version; deleted first so a file left from an earlier run
        // cannot pass as the download.
        final File apk = new File(context.getCacheDir(), "Blued_" + release.getString("version") + ".apk");
        apk.delete();
        final AtomicReference<String> saved = new AtomicReference<>();
        // Starts at -1 so a listener that never reports progress is told apart from one stuck at 0
        // percent.
        final AtomicInteger lastPercent = new AtomicInteger(-1);
        DownloadManager.getInstance().addDownloadTask(info(release), apk.getAbsolutePath(),
                new onProgressDownloadListener(context, 7) {
                    @Override
                    public void onProgress(DownloadBaseInfo downloadInfo, int current, int total) {
                        // The parent is called first so its own progress handling still runs.
                        super.onProgress(downloadInfo, current, total);
                        // Computed in long so current*100 cannot overflow on a large package: 512
                        // of 1024 bytes gives 50.
                        lastPercent.set((int) (current * 100L / total));
                    }

                    @Override
                    public void onSuccess(DownloadBaseInfo baseInfo, String filePath) {
                        saved.set(filePath);
                    }
                }, true);
        assertTrue(TestSupport.waitUntil(() -> saved.get() != null, 10000));
        assertEquals(apk.getAbsolutePath(), saved.get());
        // Byte for byte equal to the package the server holds, so the saved file is complete.
        assertArrayEquals(server.releaseApk, Files.readAllBytes(apk.toPath()));
        // The final progress report reached 100 percent.
        assertEquals(100, lastPercent.get());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(7));
    }

    @Test
    public void aCurrentBuildIsOfferedNothingAndAMissingPackageFails() throws Exception {
        // Before any setUpdate the server answers with type "0", offering nothing newer.
        assertEquals("0", check().getString("type"));

        // A type "2" release whose package the server does not have.
        server.setUpdate("2", "New version", server.url() + "/version/apk/blued_9.9.9.apk");
        DownloadBaseInfo info = info(check());
        assertEquals("2", info.type);
        final AtomicReference<Boolean> failed = new AtomicReference<>();
        File apk = new File(context.getCacheDir(), "Blued_9.9.9.apk");
        DownloadManager.getInstance().addDownloadTask(info, apk.getAbsolutePath(),
                new onProgressDownloadListener(context, 8) {
                    @Override
                    public void onFailed(DownloadBaseInfo downloadInfo) {
                        // The parent runs first; once it has, notification 8 is expected to be
                        // gone.
                        super.onFailed(downloadInfo);
                        failed.set(true);
                    }

                    @Override
                    public void onSuccess(DownloadBaseInfo baseInfo, String filePath) {
                        // Recording false makes the test fail at the next check instead of timing
                        // out.
                        failed.set(false);
                    }
                }, true);
        assertTrue(TestSupport.waitUntil(() -> failed.get() != null, 10000));
        assertTrue(failed.get());
        // No partial file is left after the failure.
        assertTrue(!apk.exists());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure also removed the download's notification.
        assertNull(shadowOf(nm).getNotification(8));
    }
}
