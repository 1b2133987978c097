/*
 * Exercises the app's update flow end to end under Robolectric against a local ApiServer that each
 * test starts in setUp and stops in tearDown. runUpdateCheck clears Robolectric's queues of
 * started services and activities, asks BluedCommonUtils to start the update service, checks that
 * the started intent targets UpdateService, and drives that service through create and
 * startCommand. The tests then follow what the service starts: a TransparentActivity host, which
 * starts UpdateVersionActivity with the offer extras, and an OK click that downloads the APK. The
 * DownloadService tests read the download id and file path that service records in
 * BluedPreferences.
 */
package com.rallerel.blued.version.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bramevo.android.activity.TransparentActivity;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.welcome.InitHelper;
import com.rallerel.blued.ui.welcome.UpdateVersionActivity;
import com.rallerel.blued.utils.BluedCommonUtils;
import com.rallerel.blued.view.tip.CommonAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import server.ApiServer;

/** The update job from its own start: the check offers the new release, the user accepts, the package is downloaded. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    /**
     * Shared by every test: setUpdate decides what the update check is offered, and releaseApk
     * holds the bytes a finished download must match.
     */
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // Setup fails unless waitUntil sees InitHelper report initialization within the 10000
        // limit passed to it.
        assertTrue(TestSupport.waitUntil(InitHelper::isInitialized, 10000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The two empty loops drain Robolectric's queues, so the getNextStartedService call below
     * returns the intent this call starts and not one left over from initialization.
     */
    private UpdateService runUpdateCheck() throws Exception {
        while (shadowOf(app).getNextStartedService() != null) ;
        while (shadowOf(app).getNextStartedActivity() != null) ;
        BluedCommonUtils.startUpdateService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        // startCommand passes flags 0 and start id 1, and get returns the service instance so a
        // test can check later whether it stopped itself.
        return Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void anOfferedUpdateIsDownloadedFromTheServer() throws Exception {
        // The offer names version "1", a description, and an APK URL served by the same test
        // server.
        server.setUpdate("1", "Faster and safer", server.url() + "/version/apk/blued.apk");
        runUpdateCheck();
        final Intent[] host = new Intent[1];
        // The check runs asynchronously, so this polls for the next started activity, and the
        // one-element array lets the lambda hand the found intent back.
        assertTrue(TestSupport.waitUntil(() -> (host[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
        // Setting up the TransparentActivity host is the step that starts the
        // UpdateVersionActivity intent read next.
        Robolectric.buildActivity(TransparentActivity.class, host[0]).setup();
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateVersionActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("i_s_weak_update", offer.getStringExtra("i_s_update_tag"));
        assertEquals("Faster and safer", offer.getStringExtra("i_s_update_desc"));

        Robolectric.buildActivity(UpdateVersionActivity.class, offer).setup();
        // Clicking OK on the newest dialog accepts the offer and starts the download.
        ShadowDialog.getLatestDialog().findViewById(CommonAlertDialog.ID_OK).performClick();

        // The expected file is "Blued_" plus the version extra plus ".apk" in the app download
        // directory; a version extra of "1" would give Blued_1.apk.
        final File apk = new File(com.bramevo.android.utils.AppMethods.getAppDownloadDirs(), "Blued_" + offer.getStringExtra("i_s_update_version") + ".apk");
        // The file grows while it downloads, so the test waits for the full length before it
        // compares the bytes.
        assertTrue(TestSupport.waitUntil(() -> apk.length() == server.releaseApk.length, 10000));
        assertArrayEquals(server.releaseApk, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void noUpdateOnTheServerOffersNothing() throws Exception {
        runUpdateCheck();
        // The condition is never true, so this simply waits out the 1500 limit to give the check
        // time to act, and its result is ignored.
        TestSupport.waitUntil(() -> false, 1500);
        // No started activity means no offer was shown.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFinishedDownloadIsOfferedForInstallAndTheServiceStops() throws Exception {
        android.app.DownloadManager dm = (android.app.DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // This throwaway request takes id 0, so the request DownloadService makes next gets a
        // nonzero id.
        dm.enqueue(new android.app.DownloadManager.Request(android.net.Uri.parse(server.url()))); // Robolectric's first id is 0, read as "none"
        Intent intent = new Intent(app, DownloadService.class).putExtra("i_s_update_url", server.url() + "/version/apk/blued.apk")
                .putExtra("i_s_update_version", "2.0").putExtra("i_s_download_path", app.getCacheDir().getPath());
        // DownloadService records its request id and the target file path in BluedPreferences, and
        // both are read back next.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        long id = com.rallerel.blued.utils.BluedPreferences.getDownloadId();
        // Marking the recorded request successful and writing the release bytes to its path makes
        // the next update check find a finished download.
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        Files.write(new File(com.rallerel.blued.utils.BluedPreferences.getDownloadPath(id)).toPath(), server.releaseApk);

        UpdateService service = runUpdateCheck();
        // With a finished download, the check starts TransparentActivity straight away, and the
        // next line confirms the service then stopped itself.
        assertEquals(TransparentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theDownloadServiceHandsThePackageToTheSystemDownloader() throws Exception {
        String url = server.url() + "/version/apk/blued.apk";
        Intent intent = new Intent(app, DownloadService.class).putExtra("i_s_update_url", url)
                .putExtra("i_s_update_version", "2.0").putExtra("i_s_download_path", app.getCacheDir().getPath());
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);

        long id = com.rallerel.blued.utils.BluedPreferences.getDownloadId();
        // The path joins the download path extra with "Blued_" plus the version extra: cache dir
        // and "2.0" give <cache>/Blued_2.0.apk.
        assertEquals(new File(app.getCacheDir(), "Blued_2.0.apk").getAbsolutePath(), com.rallerel.blued.utils.BluedPreferences.getDownloadPath(id));
        android.app.DownloadManager dm = (android.app.DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // The system request must fetch exactly the update URL passed in the intent.
        assertEquals(url, shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
    }
}
