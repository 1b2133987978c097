package com.rallerel.blued.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.Intent;
import android.widget.EditText;

import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.db.NewFeedDao;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;

import server.ApiServer;
import unnamed.ResponseCallback;
import unnamed.UserApi;

/** The short-video send screen: opened with a recorded file, its send keeps a draft, publishes it and drops the draft. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewFragmentTest {
    private ApiServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void sendingTheRecordedVideoPublishesAFeedWithItsText() throws Exception {
        server = TestSupport.startServer();
        String uid = TestSupport.signIn("video@blued.example", "videoer");
        File video = File.createTempFile("rec", ".mp4");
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
        screen.editView.append(" my first clip");
        assertEquals("#cats# my first clip", screen.editView.getText().toString());
        com.rallerel.blued.customview.CommonTopTitleNoTrans title = screen.previewView.findViewById(R.id.top_title);
        title.getRightTextView().performClick();
        assertTrue(screen.isFinishing());
        final String[] feeds = new String[1];
        assertTrue("draft sent and dropped", TestSupport.waitUntil(
                () -> NewFeedDao.getInstance().getNewFeeds(Long.parseLong(uid)).isEmpty(), 10000));
        UserApi.getFeeds(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                feeds[0] = response == null ? "" : response;
            }
        }, uid);
        assertTrue(TestSupport.waitUntil(() -> feeds[0] != null, 10000));
        assertTrue(feeds[0], new JSONObject(feeds[0]).getJSONArray("data").toString().contains("#cats# my first clip"));
    }
}
