package com.rallerel.blued.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The filter screen opened to edit a video for a caller (from_where 0): it hands back the edited video, its cover and the destroy switch. */
@RunWith(RobolectricTestRunner.class)
public class VideoFilterFragmentTest {

    @Test
    public void theEditedVideoGoesBackWithItsCoverAndTheDestroySwitch() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        Shadows.shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        Intent it = new Intent(host, VideoFilterFragment.class);
        it.putExtra("filter_type", -1);
        it.putExtra("frames_data", "");
        it.putExtra("from_where", 0);
        VideoFilterFragment screen = Robolectric.buildActivity(VideoFilterFragment.class, it).setup().get();
        CommonTopTitleNoTrans title = screen.previewView.findViewById(R.id.top_title);
        assertEquals(screen.getString(R.string.done), title.getRightTextView().getText().toString());
        screen.previewView.findViewById(R.id.destroy_layout).performClick();
        screen.invoke(16777220, null, null);
        ShadowActivity shadow = Shadows.shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(1, result.getIntExtra("destroy_switch", 0));
        assertTrue(result.getStringExtra("video_path").endsWith("copy.mp4"));
        assertTrue(result.getStringExtra("video_pic").endsWith(".jpg"));
        assertTrue(screen.isFinishing());
    }
}
