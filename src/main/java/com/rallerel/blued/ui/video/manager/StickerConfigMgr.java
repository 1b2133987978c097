/*
 * Holds one class-wide sticker configuration slot, shared by every instance.
 */
package com.rallerel.blued.ui.video.manager;

import com.kiwi.tracker.bean.conf.StickerConfig;

public class StickerConfigMgr {

    private static StickerConfig stickerConfig;

    public StickerConfigMgr() {

    }

}
