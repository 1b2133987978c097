/*
 * Checks three things: how PLTextureVideoView binds a VideoPlayConfig, how
 * PLVideoUtils.calculateViewSize fits a video into a view, and how PLVideoManager keeps play
 * positions per URL and mute state.
 */
package com.bramevo.android.foundation.media.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bramevo.android.foundation.media.manager.PLVideoManager;
import com.bramevo.android.foundation.media.model.VideoPlayConfig;
import com.rallerel.blued.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PLTextureVideoViewTest {

    @Test
    public void aBoundVideoShowsItsPosterAndSeekBarAndPassesClicksOn() {
        PLTextureVideoView view = new PLTextureVideoView(RuntimeEnvironment.getApplication());
        final List<String> clicks = new ArrayList<>();
        VideoPlayConfig config = new VideoPlayConfig();
        config.posterUrl = "/sdcard/poster.jpg";
        config.videoUrl = "http://127.0.0.1:1/video/clip.mp4";
        config.width = 1080;
        config.height = 1080;
        config.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("click");
            }
        };
        // With both a poster and a video URL set, binding makes the preview and seek bar visible
        // and connects the config's click listener to the view itself.
        view.bindVideoConfig(config);
        assertEquals(View.VISIBLE, view.findViewById(R.id.preview).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.seek_bar).getVisibility());
        view.performClick();
        assertEquals(1, clicks.size());
    }

    @Test
    public void nothingIsBoundWithoutPosterAndVideo() {
        PLTextureVideoView view = new PLTextureVideoView(RuntimeEnvironment.getApplication());
        // An empty config has neither poster nor video, so the seek bar stays INVISIBLE rather
        // than GONE.
        view.bindVideoConfig(new VideoPlayConfig());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.seek_bar).getVisibility());
    }

    @Test
    public void aVideoIsFittedIntoItsViewKeepingItsShape() {
        // Trace for 1280x720 in a 1080x1080 view: the full width 1080 is kept and the height is
        // 1080*720/1280 = 607.5, truncated to 607. Portrait 720x1280 gives 607x1080 the same way.
        assertArrayEquals(new int[]{1080, 607}, PLVideoUtils.calculateViewSize(1280, 720, 1080, 1080));
        assertArrayEquals(new int[]{607, 1080}, PLVideoUtils.calculateViewSize(720, 1280, 1080, 1080));
        // unknown video size: the view keeps its own
        assertArrayEquals(new int[]{1080, 810}, PLVideoUtils.calculateViewSize(0, 0, 1080, 810));
    }

    @Test
    public void mutedAndSoundedPlayPositionsAreKeptApart() {
        // For one URL, 4200 is stored unmuted and 900 muted, and each is read back separately.
        PLVideoManager.setPlayProgress("http://127.0.0.1/v.mp4", false, 4200);
        PLVideoManager.savePlayPosition("http://127.0.0.1/v.mp4", true, 900);
        assertEquals(4200, PLVideoManager.getPlayPosition("http://127.0.0.1/v.mp4", false));
        assertEquals(900, PLVideoManager.getPlayPosition("http://127.0.0.1/v.mp4", true));
        // A URL that was never written reads 0.
        assertEquals(0, PLVideoManager.getPlayPosition("http://127.0.0.1/other.mp4", false));
    }
}
