/*
 * Exercises ShowVideoFragment inside TerminalActivity against a local ApiServer that is started
 * fresh for each test. The success test uploads a clip as a feed and reads its play url from the
 * newest-feeds listing. It registers a VideoLoadController callback for that url, opens the
 * fragment and waits for the download to finish. The failure test opens a url the server cannot
 * serve and expects the failed icon. Work posted to the paused main looper runs only when
 * idleUntil advances it.
 */
package com.rallerel.blued.ui.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.db.model.NewFeedModel;
import com.rallerel.blued.ui.feed.manager.FeedSendManager;
import com.rallerel.blued.utils.VideoLoadController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShowVideoFragmentTest {
    /**
     * Assigned in startServer before each test and stopped after it, so no state carries over
     * between tests.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private TerminalActivity open(String videoPath) {
        Bundle args = new Bundle();
        args.putString("video_path", videoPath);
        // A cover path the test never creates; only the video path matters here.
        args.putString("video_pic", "/sdcard/none.jpg");
        return Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), ShowVideoFragment.class, args)
                        .getIntent()).setup().get();
    }

    /** Runs the main looper (and its delayed posts) until the condition holds or 10 s pass. */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each round advances the main looper's clock by 100 ms so delayed posts fire, then sleeps
        // 50 ms so background threads can progress; 200 rounds × 50 ms gives the 10 s bound.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** The play url of the newest feed's video on the server, null while there is none. */
    private String newestVideo() {
        // The "\\A" delimiter makes next() return the whole response body as one token.
        try (Scanner in = new Scanner(new URL(server.url() + "/feeds?type=new").openStream(), "UTF-8")) {
            JSONArray data = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("data");
            // Only the first, newest feed is read; index 1 of its feed_videos is the play url.
            return data.length() == 0 ? null : data.getJSONObject(0).getJSONArray("feed_videos").getString(1);
        } catch (Exception e) {
            // Any fetch or parse error fails the test rather than reading as "no video yet".
            throw new AssertionError(e);
        }
    }

    @Test
    public void theVideoIsDownloadedFromTheServerAndHandedToThePlayer() throws Exception {
        // a feed's clip on the server, sent as the short-video send screen sends its draft
        TestSupport.signIn("clip@blued.example", "Clipper");
        byte[] clip = "a feed's clip".getBytes(StandardCharsets.UTF_8);
        NewFeedModel draft = new NewFeedModel();
        draft.isVideo = 1;
        draft.localVideoPath = Files.write(File.createTempFile("clip", ".mp4").toPath(), clip).toString();
        draft.localPath = TestSupport.writeJpeg(File.createTempFile("cover", ".jpg")).getPath();
        // The upload runs asynchronously, so the listing is polled until the feed appears.
        FeedSendManager.getInstance().startUpload(draft, true);
        assertTrue(TestSupport.waitUntil(() -> newestVideo() != null, 10000));
        final String url = newestVideo();
        final List<String> finished = new ArrayList<>();
        // Registered before the fragment opens, so the callback is in place when the download it
        // starts completes.
        VideoLoadController.registerVideoController(url, new VideoLoadController.IVideoController() {
            @Override
            public void onDownloading(String videoUrl, int progress) {
            }

            @Override
            public void onDownloadFinish(String videoUrl, String movPath) {
                finished.add(movPath);
            }

            @Override
            public void onDownloadFailed(String videoUrl) {
                finished.add("failed");
            }
        });
        final TerminalActivity activity = open(url);
        View stateIcon = activity.findViewById(R.id.video_state_icon);
        View progress = activity.findViewById(R.id.progressbar);
        assertNotNull(activity.findViewById(R.id.textureview));
        // Keeps driving the looper until one callback has fired.
        idleUntil(() -> !finished.isEmpty());

        // Exactly one entry means only a single finish or failure was reported.
        assertEquals(1, finished.size());
        File movie = new File(finished.get(0));
        assertTrue(movie.isFile());
        // The downloaded file must equal the uploaded bytes.
        assertArrayEquals(clip, Files.readAllBytes(movie.toPath()));
        // handed to the player: it buffers with the spinner showing, no failure icon
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, stateIcon.getVisibility());
    }

    @Test
    public void aVideoThatCantBeFetchedShowsTheFailedIcon() throws Exception {
        // A path under the running server that it has no file for.
        final TerminalActivity activity = open("http://127.0.0.1:" + server.port() + "/video/missing.mp4");
        final View stateIcon = activity.findViewById(R.id.video_state_icon);
        View progress = activity.findViewById(R.id.progressbar);
        // The failure is reported through looper posts, so the looper is driven until the icon
        // shows.
        idleUntil(() -> stateIcon.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, stateIcon.getVisibility());
        // On failure the spinner is hidden as well.
        assertEquals(View.GONE, progress.getVisibility());
    }
}
