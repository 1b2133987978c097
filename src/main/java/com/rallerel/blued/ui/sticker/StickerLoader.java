/*
 * Singleton facade that passes each sticker call to one static IStickerCache, which starts as a
 * FlashStickerCache. setCache swaps that backend for every caller and returns the singleton, so a
 * call chain such as setCache(c).hasSticker(name) picks and uses a backend in one step.
 */
package com.rallerel.blued.ui.sticker;

import com.kiwi.tracker.bean.conf.StickerConfig;

public class StickerLoader {
    private static StickerLoader instance = new StickerLoader();

    private static IStickerCache cache = new FlashStickerCache();

    private StickerLoader() {
    }

    public static StickerLoader setCache(IStickerCache c) {
        cache = c;
        return instance;
    }

    public boolean hasSticker(String sticker) {
        return cache.hasSticker(sticker);
    }

    public BaseStickerSetConfig getSetConfig() {
        return cache.getSetConfig();
    }

    public void saveSticker(StickerConfig config) {
        cache.saveSticker(config);
    }
}
