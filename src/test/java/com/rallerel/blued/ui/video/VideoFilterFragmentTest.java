/*
 * Builds VideoFilterFragment from intent extras on a device that claims OpenGL ES 2.0 support, set
 * before each screen is created. The from_where extra decides the title's right button and the
 * path taken. With 0 the button reads Done and the screen returns the edited video, its cover and
 * the destroy switch as its result, then finishes. With 1 it reads Next, composes the cached
 * frames and sound, and starts VideoPreviewFragment with the clip and topic.
 */
package com.rallerel.blued.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.widget.TextView;

import com.meltavex.mobile.android.shortvideo.utils.BufferedAudioRecorder;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The filter screen opened to edit a video for a caller (from_where 0): it hands back the edited video, its cover and the destroy switch. */
@RunWith(RobolectricTestRunner.class)
public class VideoFilterFragmentTest {

    @Test
    public void theEditedVideoGoesBackWithItsCoverAndTheDestroySwitch() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // 0x20000 is the reqGlEsVersion encoding of OpenGL ES 2.0, with the major version in the
        // high 16 bits.
        gles2.reqGlEsVersion = 0x20000;
        Shadows.shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        Intent it = new Intent(host, VideoFilterFragment.class);
        it.putExtra("filter_type", -1);
        // An empty piece list, unlike the second test's frames_data.
        it.putExtra("frames_data", "");
        it.putExtra("from_where", 0);
        VideoFilterFragment screen = Robolectric.buildActivity(VideoFilterFragment.class, it).setup().get();
        CommonTopTitleNoTrans title = screen.previewView.findViewById(R.id.top_title);
        assertEquals(screen.getString(R.string.done), title.getRightTextView().getText().toString());
        // Turns the destroy switch on; the result below must carry it as 1.
        screen.previewView.findViewById(R.id.destroy_layout).performClick();
        // Calls the screen's invoke entry point directly; the result and the finishing state
        // checked below follow from it.
        screen.invoke(16777220, null, null);
        ShadowActivity shadow = Shadows.shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(1, result.getIntExtra("destroy_switch", 0));
        // The returned video is a file whose name ends in copy.mp4, with a .jpg cover beside it.
        assertTrue(result.getStringExtra("video_path").endsWith("copy.mp4"));
        assertTrue(result.getStringExtra("video_pic").endsWith(".jpg"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nextPutsTheRecordedPiecesTogetherAndHandsTheClipToTheSendScreen() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        Shadows.shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // a recorded piece as the recorder leaves it: its frames and its sound in the cache
        File cache = host.getCacheDir();
        // Writes frames 0.jps to 5.jps, matching the six indices in the v: list of frames_data
        // below.
        for (int i = 0; i < 6; i++) {
            TestSupport.writeJpeg(new File(cache, i + ".jps"));
        }
        // 0.wav matches the a: list, and its 600 matches t:600 in frames_data.
        BufferedAudioRecorder.genDummyWav(600, 0, new File(cache, "0.wav").getPath());
        Intent it = new Intent(host, VideoFilterFragment.class);
        it.putExtra("frames_data", "0@;v:0,1,2,3,4,5,#;a:0,#;t:600,#");
        it.putExtra("topic", "#cats#");
        it.putExtra("from_where", 1);
        VideoFilterFragment screen = Robolectric.buildActivity(VideoFilterFragment.class, it).setup().get();
        CommonTopTitleNoTrans title = screen.previewView.findViewById(R.id.top_title);
        assertEquals(screen.getString(R.string.next), title.getRightTextView().getText().toString());
        // With from_where 1 the right button is Next, which starts the composition.
        title.getRightTextView().performClick();
        // Composition runs off the click, so poll for up to 10 s for the started screen.
        assertTrue("composed", TestSupport.waitUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null, 10000));
        Intent send = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPreviewFragment.class.getName(), send.getComponent().getClassName());
        assertEquals("#cats#", send.getStringExtra("topic"));
        // The composed clip exists and is not empty.
        assertTrue(new File(send.getStringExtra("video_path")).length() > 0);
    }
}
