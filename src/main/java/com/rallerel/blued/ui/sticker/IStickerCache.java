/*
 * Contract for sticker storage: a per-name presence check, a read of the whole set, and
 * save-or-update of one sticker.
 */
package com.rallerel.blued.ui.sticker;

import com.kiwi.tracker.bean.conf.StickerConfig;

public interface IStickerCache {
    boolean hasSticker(String tag);

    BaseStickerSetConfig getSetConfig();

    void saveSticker(StickerConfig config);
}
