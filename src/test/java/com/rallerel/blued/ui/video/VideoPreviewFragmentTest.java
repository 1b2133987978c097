/*
 * Runs a clip from the send screen to another user's playback against a local ApiServer. The
 * decoder's view of the recorded file, its first frame and its size, is supplied through
 * ShadowMediaMetadataRetriever. After sending, the test waits for the sender's draft to leave
 * NewFeedDao. It then signs in as a second user, opens the topic's feed list, checks the first
 * row's name and text, and taps its video. Finally it fetches the player's URI and compares the
 * bytes with the original clip.
 */
package com.rallerel.blued.ui.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.db.NewFeedDao;
import com.rallerel.blued.ui.feed.fragment.TopicFeedsListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ApiServer;

/** The short-video send screen: opened with a recorded file, its send keeps a draft, publishes it as a video feed and drops the draft. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewFragmentTest {
    /**
     * Created inside the test, so it stays null if startup fails, which tearDown guards against.
     */
    private ApiServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void aSentClipIsAVideoFeedThatAnotherUserSeesAndPlays() throws Exception {
        server = TestSupport.startServer();
        // The returned uid is parsed as a long later to look up this user's drafts.
        String uid = TestSupport.signIn("video@blued.example", "videoer");
        File video = File.createTempFile("rec", ".mp4");
        byte[] clip = "the recorded clip".getBytes(StandardCharsets.UTF_8);
        Files.write(video.toPath(), clip);
        // what the phone's decoder reads from the clip: its first frame and its size
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0, Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888));
        // Width 480 and height 640 give the same 3:4 ratio as the 48 × 64 frame above (48/64 =
        // 480/640 = 0.75).
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "640");
        Activity host = Robolectric.setupActivity(Activity.class);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        Shadows.shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        Intent it = new Intent(host, VideoPreviewFragment.class);
        it.putExtra("video_path", video.getAbsolutePath());
        it.putExtra("topic", "#cats#");
        it.putExtra("filter_type", -1);
        it.putExtra("frames_data", "");
        VideoPreviewFragment screen = Robolectric.buildActivity(VideoPreviewFragment.class, it).setup().get();
        // The text box starts with the topic, so the appended text follows it.
        screen.editView.append(" my first clip");
        assertEquals("#cats# my first clip", screen.editView.getText().toString());
        com.rallerel.blued.customview.CommonTopTitleNoTrans title = screen.previewView.findViewById(R.id.top_title);
        // The right title button sends the clip.
        title.getRightTextView().performClick();
        // The screen finishes at once while the upload continues in the background.
        assertTrue(screen.isFinishing());
        assertTrue("draft sent and dropped", TestSupport.waitUntil(
                () -> NewFeedDao.getInstance().getNewFeeds(Long.parseLong(uid)).isEmpty(), 10000));

        // another user's list of the topic shows the clip as a video of its sender; tapping it plays the uploaded clip
        TestSupport.signIn("viewer@blued.example", "viewer");
        Application app = RuntimeEnvironment.getApplication();
        // Opened from the application context, so the started intent is read from the
        // application's shadow.
        TopicFeedsListFragment.openWithAvatar(app, "cats", "");
        TerminalActivity topic = Robolectric.buildActivity(TerminalActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = topic.findViewById(R.id.list_view);
        // Waits up to 30 s until the adapter holds at least one row besides the headers and
        // footers.
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 30000));
        // The first feed row sits right after the header rows.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("videoer", ((TextView) row.findViewById(R.id.name_view)).getText().toString());
        assertEquals("#cats# my first clip", ((TextView) row.findViewById(R.id.content_view)).getText().toString());
        row.findViewById(R.id.video_view).performClick();
        TerminalActivity player = Robolectric.buildActivity(TerminalActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        // The VideoView is taken as the first child of the first fragment's root view.
        VideoView playing = (VideoView) ((ViewGroup) player.getSupportFragmentManager().getFragments().get(0).getView()).getChildAt(0);
        // Streams the clip from the player's URI and compares it with what was recorded.
        try (InputStream in = new URL(Shadows.shadowOf(playing).getVideoURIString()).openStream()) {
            assertArrayEquals(clip, in.readAllBytes());
        }
    }
}
