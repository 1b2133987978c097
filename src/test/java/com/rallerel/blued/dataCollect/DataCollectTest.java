/*
 * Drives the offline behaviour log end to end against a local ApiServer: each test loads collect
 * settings with ServerConfiguration.init, logs events through OfflineLog or DataCollectManager,
 * then watches the JSON file in the app's files folder and the uploads the server received.
 * Writing happens off the test thread and answers arrive on the main looper, so checks poll with
 * await, which idles that looper between tries. setUp resets the shared manager's context, the
 * cached settings and the file, and tearDown signs out, so each test starts with no settings and
 * no file.
 */
package com.rallerel.blued.dataCollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.rallerel.blued.config.ServerConfiguration;
import com.rallerel.blued.log.OfflineLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import server.ApiServer;
import unnamed.UserSession;

/**
 * Offline behaviour logging: the server's collect settings arrive through ServerConfiguration.init,
 * events go to the JSON file, and past the threshold the file is uploaded and the sent entries removed.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCollectTest {
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The host property is pointed at the port this server reports, so requests from the code
        // under test reach it.
        server = ApiServer.start(0, false);
        System.setProperty("blued.api.host", "http://127.0.0.1:" + server.port());
        app = RuntimeEnvironment.getApplication();
        // The manager is a shared singleton, so it is handed this test's application each time;
        // the collect file lives in that application's files folder.
        DataCollectManager.getInstance().setContext(app);
        // With the cache cleared, the await after init waits for this server's answer instead of
        // passing on settings left by an earlier test.
        ServerConfiguration.setCollectConfig(null);
        collectFile().delete();
    }

    @After
    public void tearDown() {
        // An empty uid is the signed-out state, as the last test shows; resetting it keeps the
        // next test from logging as this user.
        UserSession.setUid("");
        server.stop();
    }

    private File collectFile() {
        return new File(app.getFilesDir(), "json8.txt");
    }

    /**
     * Polls up to 100 times, about five seconds plus idling time; each try first runs what is
     * queued on the Robolectric main looper, since answers posted there would otherwise never run,
     * and AssertionError ends a condition that never holds.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }

    /** Waits until the manager's single writer thread has run everything submitted so far. */
    private void drainWriter() throws Exception {
        // The marker is submitted after all earlier work, so once its text is in the file every
        // earlier record has been written; it also adds one entry to beh, which the threshold test
        // counts.
        DataCollectManager.getInstance().recordBehavior("__drain", 0, "");
        await(() -> collectFile().exists() && new String(java.nio.file.Files.readAllBytes(collectFile().toPath())).contains("__drain"));
    }

    @Test
    public void eventsPastTheThresholdAreUploadedToTheServerAndTheFileIsRemoved() throws Exception {
        server.setCollectConfig(1, 1, 1, 1, "v3");
        ServerConfiguration.init();
        // init answers asynchronously; the cached settings stay null, as setUp left them, until
        // the reply is handled.
        await(() -> ServerConfiguration.getCollectConfig() != null);
        assertEquals(1, ServerConfiguration.getCollectConfig().threshold);

        UserSession.setUid("10001");
        // Times are milliseconds, one second apart; the upload carries them as seconds, so
        // 1700000000000 becomes "1700000000".
        for (int i = 0; i < 40; i++) {
            OfflineLog.logEvent("LIK", 1700000000000L + i * 1000L, "feed_" + i);
        }
        DataCollectManager.getInstance().recordDynamic(65400, 3000);
        await(() -> !server.collectedUploads().isEmpty());

        // The body holds ver from the settings' last argument ("v3"), a dyn object, and a beh
        // array of one-key objects mapping the event type to [time, extra].
        JSONObject sent = new JSONObject(server.collectedUploads().get(0));
        assertEquals("v3", sent.getString("ver"));
        assertTrue(sent.getJSONObject("dyn").has("GEO"));
        JSONObject first = sent.getJSONArray("beh").getJSONObject(0);
        assertEquals("1700000000", first.getJSONArray("LIK").getString(0));
        assertEquals("feed_0", first.getJSONArray("LIK").getString(1));
        // Once the answer is handled the sent entries go, either with the file or rewritten out of
        // it, so both outcomes pass.
        await(() -> !collectFile().exists() || !new String(java.nio.file.Files.readAllBytes(collectFile().toPath())).contains("feed_0"));
    }

    @Test
    public void eventsAppendedWhileAnUploadIsUnderWayAreKeptAndNotSentAgain() throws Exception {
        server.setCollectConfig(1, 1, 1, 1, "v3");
        ServerConfiguration.init();
        await(() -> ServerConfiguration.getCollectConfig() != null);
        UserSession.setUid("10001");
        for (int i = 0; i < 40; i++) {
            OfflineLog.logEvent("LIK", 1700000000000L + i * 1000L, "feed_" + i);
        }
        // Logged after the 40 that set off the upload, this is the entry the clean-up must keep.
        OfflineLog.logEvent("LIK", 1800000000000L, "late");
        // The main looper is not run yet, so the upload's answer waits.
        for (int i = 0; i < 100 && (server.collectedUploads().isEmpty() || !fileText().contains("late")); i++) {
            Thread.sleep(50);
        }
        // Leaves time for a second upload to arrive before the count is checked.
        Thread.sleep(300);
        // await now idles the main looper, letting the upload's answer run and drop the sent
        // entries.
        await(() -> !fileText().contains("feed_0"));
        assertTrue(fileText().contains("late"));
        assertEquals(1, server.collectedUploads().size());
    }

    /**
     * Gives an empty string when the file is missing, so contains checks return false instead of
     * throwing.
     */
    private String fileText() throws Exception {
        return collectFile().exists() ? new String(java.nio.file.Files.readAllBytes(collectFile().toPath())) : "";
    }

    @Test
    public void belowTheThresholdEventsStayInTheFile() throws Exception {
        // Threshold 50 here, so one event stays far below it and nothing is uploaded.
        server.setCollectConfig(1, 50, 1, 1, "v3");
        ServerConfiguration.init();
        await(() -> ServerConfiguration.getCollectConfig() != null);
        UserSession.setUid("10001");
        OfflineLog.logEvent("FLL");
        drainWriter();
        JSONObject kept = new JSONObject(new String(java.nio.file.Files.readAllBytes(collectFile().toPath())));
        // Two entries: the FLL event and the __drain marker drainWriter added.
        assertEquals(2, kept.getJSONArray("beh").length());
        assertEquals(1, kept.getJSONArray("beh").getJSONObject(0).getJSONArray("FLL").length());
        assertTrue(server.collectedUploads().isEmpty());
    }

    @Test
    public void nothingIsRecordedWhenSignedOutOrSwitchedOff() throws Exception {
        UserSession.setUid("");
        // Dropped because the uid is empty; with nothing to wait on, a fixed 200 ms pause precedes
        // the absence check.
        OfflineLog.logEvent("LIK", 1000, "x");
        Thread.sleep(200);
        assertFalse(collectFile().exists());

        // The fourth argument is 0 here: beh stays empty below while dyn entries are still
        // written.
        server.setCollectConfig(1, 50, 1, 0, "v3");
        ServerConfiguration.init();
        await(() -> ServerConfiguration.getCollectConfig() != null);
        UserSession.setUid("10001");
        OfflineLog.logEvent("LIK", 1000, "x");
        DataCollectManager.getInstance().recordDynamic(5000, 2000);
        // 5000 shows up as the key "5" under dyn.DUR, the same division by 1000 seen for the event
        // times.
        await(() -> collectFile().exists() && new String(java.nio.file.Files.readAllBytes(collectFile().toPath())).contains("\"5\""));
        JSONObject kept = new JSONObject(new String(java.nio.file.Files.readAllBytes(collectFile().toPath())));
        assertEquals(0, kept.getJSONArray("beh").length());
        assertNotNull(kept.getJSONObject("dyn").getJSONArray("DUR").getJSONObject(0).getString("5"));
    }
}
