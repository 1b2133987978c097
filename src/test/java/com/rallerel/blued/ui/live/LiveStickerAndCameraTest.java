/*
 * Three sets of live-room helper tests that need no server. StickerLoader with a LiveStickerCache
 * counts a saved sticker only once its unpacked directory holds config.json, and updates a
 * re-saved sticker in place. TuSDKCameraSource, set up with a LiveRecordingManager, starts the
 * camera and forwards preview frames until destroy. The manager's flag selects a portrait or
 * landscape capture size. KeyBoardFragment.isFastClick flags a call within 600 ms of the previous
 * one.
 */
package com.rallerel.blued.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.RelativeLayout;

import com.kiwi.tracker.bean.conf.StickerConfig;
import com.kiwi.tracker.common.Config;
import com.rallerel.blued.ui.live.fragment.KeyBoardFragment;
import com.rallerel.blued.ui.live.model.LiveStickerSetConfig;
import com.rallerel.blued.ui.live.tusdk.TuSDKCameraSource;
import com.rallerel.blued.ui.sticker.LiveStickerCache;
import com.rallerel.blued.ui.sticker.StickerLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.LiveRecordingManager;

/** Live room helpers: the downloaded sticker list, the TuSDK camera source, the double-click guard. */
@RunWith(RobolectricTestRunner.class)
public class LiveStickerAndCameraTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void aSavedStickerCountsOnlyOnceItsFilesAreUnpacked() throws Exception {
        // The context is set first so that Config.getStickerPath resolves to a directory under the
        // app.
        Config.setContext(app());
        StickerLoader loader = StickerLoader.setCache(new LiveStickerCache());
        StickerConfig heart = new StickerConfig("heart", "heart", "heart.png", "http://127.0.0.1/heart.zip");
        loader.saveSticker(heart);
        // A saved config alone does not count as having the sticker.
        assertFalse(loader.hasSticker("heart"));

        // The directory is named after the sticker's id, and a config.json inside it makes the
        // sticker count.
        File dir = new File(Config.getStickerPath(), "heart");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        Files.write(new File(dir, "config.json").toPath(), "{}".getBytes());
        assertTrue(loader.hasSticker("heart"));
        assertFalse(loader.hasSticker("star"));

        // Saving the same sticker again updates it instead of listing it twice.
        loader.saveSticker(new StickerConfig("heart", "heart", "heart2.png", "http://127.0.0.1/heart2.zip"));
        // The set config still holds one sticker, which now has the second thumbnail.
        LiveStickerSetConfig set = (LiveStickerSetConfig) loader.getSetConfig();
        assertEquals(1, set.getStickers().size());
        assertEquals("heart2.png", set.getStickers().get(0).getThumb());
    }

    @Test
    public void theCameraSourceStartsTheCameraAndHandsFramesOn() throws Exception {
        // false gives the portrait layout, and the landscape test passes true.
        LiveRecordingManager manager = new LiveRecordingManager(false);
        TuSDKCameraSource source = new TuSDKCameraSource();
        source.setUpCamera(app(), new RelativeLayout(app()), manager);
        List<int[]> frames = new ArrayList<>();
        // Each forwarded frame is recorded as its width, its height and its buffer length.
        source.setOnPreviewFrameCallback((data, width, height, rotated, packed, fourcc, ts) -> frames.add(new int[] { width, height, data.length }));
        source.setOnAudioFrameCallback((data, ts) -> { });
        source.startCamera();
        assertTrue(manager.isCameraStarted());

        // The private camera is read by reflection so the test can push a frame into it directly.
        java.lang.reflect.Field f = TuSDKCameraSource.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        com.rallerel.blued.ui.live.tusdk.LiveVideoCamera camera = (com.rallerel.blued.ui.live.tusdk.LiveVideoCamera) f.get(source);
        // The buffer is a 4:2:0 frame size: 480 * 848 luma bytes plus half as many chroma bytes,
        // 610560 in all.
        camera.onPreviewFrame(new byte[480 * 848 * 3 / 2], null);
        assertEquals(1, frames.size());
        // Portrait layout: the capture is 480 wide and 848 high.
        assertEquals(480, frames.get(0)[0]);
        assertEquals(848, frames.get(0)[1]);

        // After destroy, a further frame is not forwarded, so the count stays at 1.
        source.destroy();
        camera.onPreviewFrame(new byte[16], null);
        assertEquals(1, frames.size());
    }

    @Test
    public void aLandscapeRoomCapturesSideways() throws Exception {
        TuSDKCameraSource source = new TuSDKCameraSource();
        source.setUpCamera(app(), new RelativeLayout(app()), new LiveRecordingManager(true));
        java.lang.reflect.Field f = TuSDKCameraSource.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        com.rallerel.blued.ui.live.tusdk.LiveVideoCamera camera = (com.rallerel.blued.ui.live.tusdk.LiveVideoCamera) f.get(source);
        // Landscape swaps the portrait size, giving 848 wide by 480 high.
        assertEquals(848, camera.getVideoCaptureSetting().videoSize.width);
        assertEquals(480, camera.getVideoCaptureSetting().videoSize.height);
    }

    @Test
    public void aSecondClickWithin600msIsTooFast() throws Exception {
        // The first 700 ms sleep puts any earlier click more than 600 ms back. The call after 50
        // ms is flagged because the previous call recorded its time, and after another 700 ms a
        // call passes again.
        Thread.sleep(700);
        assertFalse(KeyBoardFragment.isFastClick());
        Thread.sleep(50);
        assertTrue(KeyBoardFragment.isFastClick());
        Thread.sleep(700);
        assertFalse(KeyBoardFragment.isFastClick());
    }
}
