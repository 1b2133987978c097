package com.rallerel.blued.ui.video;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The feed's recorder: opened once camera and microphone are allowed; a finished clip goes on to the filter screen. */
@RunWith(RobolectricTestRunner.class)
public class IMRecorderActivityTest {

    @Test
    public void aFinishedClipOpensTheFilterScreenForTheFeed() {
        Shadows.shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity host = Robolectric.setupActivity(Activity.class);
        IMRecorderActivity.show(host, 1, 7, "#cats#");
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(IMRecorderActivity.class.getName(), open.getComponent().getClassName());

        // Created only: the module's camera fragment (added on resume) needs the device's native libyuv.
        IMRecorderActivity recorder = Robolectric.buildActivity(IMRecorderActivity.class, open).create().get();
        Bundle clip = new Bundle();
        clip.putString("pieces", "piece-1");
        clip.putInt("filter_type", 2);
        recorder.invoke(16777218, null, clip);
        Intent filter = Shadows.shadowOf(recorder).getNextStartedActivity();
        assertEquals(VideoFilterFragment.class.getName(), filter.getComponent().getClassName());
        assertEquals("piece-1", filter.getStringExtra("frames_data"));
        assertEquals(2, filter.getIntExtra("filter_type", 0));
        assertEquals(1, filter.getIntExtra("from_where", -1));
        assertEquals("#cats#", filter.getStringExtra("topic"));
    }
}
