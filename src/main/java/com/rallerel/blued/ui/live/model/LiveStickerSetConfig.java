/*
 * Keeps an ordered, mutable list of sticker configs on top of the base sticker set, which callers
 * can add to, remove from, replace wholesale or search by name.
 */
package com.rallerel.blued.ui.live.model;

import android.text.TextUtils;

import com.kiwi.tracker.bean.conf.StickerConfig;
import com.rallerel.blued.ui.sticker.BaseStickerSetConfig;

import java.util.ArrayList;
import java.util.List;

public class LiveStickerSetConfig extends BaseStickerSetConfig {

    List<StickerConfig> stickers = new ArrayList<>();

    public void addItem(StickerConfig item) {
        stickers.add(item);
    }

    /**
     * Scans in list order and returns the first sticker whose name equals the argument, or null;
     * TextUtils.equals lets a null argument match a sticker whose name is null.
     */
    public StickerConfig findSticker(String filePath) {
        for (StickerConfig stickerConfig : stickers) {
            if (TextUtils.equals(filePath, stickerConfig.getName())) {
                return stickerConfig;
            }
        }
        return null;
    }

    /**
     * Returns the internal list itself, so changes made through it alter this set.
     */
    public List<StickerConfig> getStickers() {
        return stickers;
    }

    /**
     * A null argument leaves the current stickers untouched; otherwise the list is cleared and
     * refilled, so later changes to the argument list do not reach this set.
     */
    public void initStickers(List<StickerConfig> stickers) {
        if (null != stickers) {
            this.stickers.clear();
            this.stickers.addAll(stickers);
        }
    }

    public void removeItem(StickerConfig item) {
        stickers.remove(item);
    }

}
