/*
 * Checks PLAudioPlayer's one-at-a-time rule through its private player field and its static
 * currentPlayer reference. Starting a second player empties the first one's field and takes over
 * currentPlayer, stopPlayback empties the field, and an empty address never fills it.
 */
package com.rallerel.blued.ui.video;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PLAudioPlayerTest {

    /**
     * Reads the private player field by reflection; null means the instance holds no media player.
     */
    private static Object playerOf(PLAudioPlayer p) throws Exception {
        Field f = PLAudioPlayer.class.getDeclaredField("player");
        f.setAccessible(true);
        return f.get(p);
    }

    @Test
    public void onlyOneAudioPlaysAtATime() throws Exception {
        String a = "http://127.0.0.1/a.mp3";
        String b = "http://127.0.0.1/b.mp3";
        // Registers a 3000 ms media entry for each url, so the shadow media player has data for
        // both sources.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(b), new ShadowMediaPlayer.MediaInfo(3000, 0));
        PLAudioPlayer first = new PLAudioPlayer(RuntimeEnvironment.getApplication());
        PLAudioPlayer second = new PLAudioPlayer(RuntimeEnvironment.getApplication());

        first.play(a);
        assertNotNull(playerOf(first));
        // currentPlayer points at the instance playing now.
        assertSame(first, PLAudioPlayer.currentPlayer.get());

        second.play(b);
        assertNull(playerOf(first));          // the first one was stopped and released
        assertNotNull(playerOf(second));
        assertSame(second, PLAudioPlayer.currentPlayer.get());

        second.stopPlayback();
        assertNull(playerOf(second));
    }

    @Test
    public void anEmptyAddressPlaysNothing() throws Exception {
        PLAudioPlayer p = new PLAudioPlayer(RuntimeEnvironment.getApplication());
        // An empty address returns without creating a media player.
        p.play("");
        assertNull(playerOf(p));
    }
}
