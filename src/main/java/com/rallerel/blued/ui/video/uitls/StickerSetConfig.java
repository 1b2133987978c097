/*
 * Holds an ordered list of sticker configurations, starting as an empty mutable ArrayList.
 */
package com.rallerel.blued.ui.video.uitls;

import com.kiwi.tracker.bean.conf.StickerConfig;

import java.util.ArrayList;
import java.util.List;

public class StickerSetConfig {
    List<StickerConfig> configs;

    public StickerSetConfig() {
        configs = new ArrayList<>();
    }

}
