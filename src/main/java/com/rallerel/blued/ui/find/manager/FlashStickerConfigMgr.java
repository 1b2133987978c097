/*
 * Holds one shared StickerConfig and rebuilds the saved sticker list. initStickerConfig marks each
 * entry as downloaded if FlashStickerCache or LiveStickerCache has a sticker with its name. It
 * then loads the cached FlashStickerSetConfig (or a new one), replaces its stickers with the list,
 * saves that as JSON through FlashSharePreferenceMgr and returns the stored list.
 */
package com.rallerel.blued.ui.find.manager;

import android.util.Log;

import com.google.gson.Gson;
import com.kiwi.tracker.bean.conf.StickerConfig;
import com.kiwi.tracker.common.Config;
import com.rallerel.blued.ui.sticker.FlashStickerCache;
import com.rallerel.blued.ui.sticker.LiveStickerCache;
import com.rallerel.blued.ui.sticker.StickerLoader;

import java.util.List;

public class FlashStickerConfigMgr {

    private static StickerConfig config = null;

    /**
     * All three static methods are synchronized on the class, so they cannot run at the same time.
     */
    public static synchronized StickerConfig getConfig() {
        return config;
    }

    public static synchronized void setConfig(StickerConfig config) {
        FlashStickerConfigMgr.config = config;
    }

    public synchronized static List<StickerConfig> initStickerConfig(List<StickerConfig> configList) {
        FlashStickerSetConfig flashSetconfig;

        // getSetConfig must return a FlashStickerSetConfig or null; any other type fails the cast.
        flashSetconfig = (FlashStickerSetConfig) new FlashStickerCache().getSetConfig();
        if (flashSetconfig == null) {
            flashSetconfig = new FlashStickerSetConfig();
        }

        Config.getStickerPath();
        // configList must not be null. Each entry's downloaded flag is overwritten on every call.
        for (StickerConfig item : configList) {
            item.setDownloaded(new FlashStickerCache().hasSticker(item.getName())
                    || new LiveStickerCache().hasSticker(item.getName()));
        }

        flashSetconfig.initStickers(configList);
        String json = new Gson().toJson(flashSetconfig);

        FlashSharePreferenceMgr.getInstance().setFlashSticker(json);
        Log.i("FlashLog", "initStickerConfig:" + json);
        // Returns the set's own list, which holds the same items as configList.
        return flashSetconfig.getStickers();
    }
}
