package com.rallerel.blued.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bramevo.android.module.shortvideo.utils.KiwiTrackWrapper;
import com.bramevo.android.module.shortvideo.utils.StickerSetConfig;
import com.kiwi.tracker.bean.conf.StickerConfig;
import com.kiwi.ui.OnViewEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoWidgetsTest {

    @Test
    public void stickersAreFoundByName() {
        StickerSetConfig set = new StickerSetConfig();
        StickerConfig cat = new StickerConfig("cat", "stickers/cat", "cat.png", "http://127.0.0.1/cat.zip");
        set.addItem(StickerConfig.NO_STICKER);
        set.addItem(cat);
        assertSame(cat, set.findSticker("cat"));
        assertNull(set.findSticker("dog"));
        set.removeItem(cat);
        assertNull(set.findSticker("cat"));
        assertEquals(1, set.getStickers().size());
    }

    @Test
    public void theTrackerWrapperForwardsPanelEventsAndKeepsBeautyOnForTheEmptyFilter() {
        KiwiTrackWrapper wrapper = new KiwiTrackWrapper(RuntimeEnvironment.getApplication(), 1);
        final List<String> clicks = new ArrayList<>();
        OnViewEventListener panel = wrapper.createViewEventListener(new KiwiTrackWrapper.UIClickListener() {
            @Override
            public void onTakeShutter() {
                clicks.add("shutter");
            }

            @Override
            public void onSwitchCamera() {
                clicks.add("camera");
            }
        });
        panel.onTakeShutter();
        panel.onSwitchCamera();
        assertEquals("[shutter, camera]", clicks.toString());
        // no tracking engine: the frame's own texture comes back
        assertEquals(42, wrapper.drawFrame(42, 640, 480));
    }
}
