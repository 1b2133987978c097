/*
 * Keeps an ordered list of StickerConfig entries. FlashStickerConfigMgr fills it and saves it with
 * Gson; it supports add, remove, bulk replace and lookup by name.
 */
package com.rallerel.blued.ui.find.manager;

import android.text.TextUtils;

import com.bramevo.android.similarity.annotations.NotProguard;
import com.kiwi.tracker.bean.conf.StickerConfig;
import com.rallerel.blued.ui.sticker.BaseStickerSetConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@NotProguard
public class FlashStickerSetConfig extends BaseStickerSetConfig {

    List<StickerConfig> stickers = new ArrayList<>();

    public List<StickerConfig> getStickers() {
        return stickers;
    }

    public void addItem(StickerConfig config) {
        stickers.add(config);
    }

    public void removeItem(StickerConfig config) {
        stickers.remove(config);
    }

    /**
     * A null argument leaves the list unchanged. Otherwise the items are copied into the existing
     * list, not the list object itself.
     */
    public void initStickers(List<StickerConfig> stickerConfig) {
        if (stickerConfig != null) {
            stickers.clear();
            stickers.addAll(stickerConfig);
        }
    }

    /**
     * Returns the first entry whose name matches the key, using TextUtils.equals, so a null key
     * matches a null name. For example, with names "a" and "b", the key "b" returns the second
     * entry, and the key "c" returns null.
     */
    public StickerConfig findSticker(String key) {
        Iterator<StickerConfig> iterator = stickers.iterator();

        StickerConfig config;
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            config = iterator.next();
        } while (!TextUtils.equals(key, config.getName()));

        return config;
    }

}
