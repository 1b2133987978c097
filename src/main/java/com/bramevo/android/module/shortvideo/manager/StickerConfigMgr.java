/*
 * Keeps one process-wide sticker configuration in a static field, which the setter replaces while
 * holding the class lock.
 */
package com.bramevo.android.module.shortvideo.manager;

import com.kiwi.tracker.bean.conf.StickerConfig;

public class StickerConfigMgr {
    private static StickerConfig stickerConfig = null;

    public synchronized static void setStickerConfig(StickerConfig config) {
        stickerConfig = config;
    }

}
