/*
 * Sticker cache that keeps the whole sticker set as one JSON string in FlashSharePreferenceMgr.
 * Every method calls loadConfig, which reparses that string with Gson, so each call works on a
 * fresh FlashStickerSetConfig and no state is held between calls. saveSticker loads the set,
 * merges one entry and writes the full set back. hasSticker needs two things: the name must be
 * listed in the stored set, and a regular config.json file must exist under that name's folder in
 * Config.getStickerPath().
 */
package com.rallerel.blued.ui.sticker;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.kiwi.tracker.bean.conf.StickerConfig;
import com.kiwi.tracker.common.Config;
import com.rallerel.blued.ui.find.manager.FlashSharePreferenceMgr;
import com.rallerel.blued.ui.find.manager.FlashStickerSetConfig;

import java.io.File;
import java.util.Iterator;

public class FlashStickerCache implements IStickerCache {
    @Override
    public BaseStickerSetConfig getSetConfig() {
        return this.loadConfig();
    }

    @Override
    public boolean hasSticker(String sticker) {
        FlashStickerSetConfig setConfig = this.loadConfig();
        String stickerPath = Config.getStickerPath();
        if (setConfig.getStickers() != null) {
            Iterator<StickerConfig> iterator = setConfig.getStickers().iterator();

            while (true) {
                StickerConfig config;
                File configFile;
                // The inner loop skips entries whose name differs. The outer loop skips matching
                // entries that have no regular config.json file. So a sticker that is listed but
                // missing on disk keeps the scan going, and the method ends with false.
                do {
                    do {
                        if (!iterator.hasNext()) {
                            return false;
                        }

                        config = iterator.next();
                        configFile = new File(stickerPath, config.getName() + File.separator + "config.json");
                    } while (!TextUtils.equals(sticker, config.getName()));
                } while (configFile.exists() == false || configFile.isFile() == false);

                return true;
            }
        } else {
            return false;
        }
    }

    public FlashStickerSetConfig loadConfig() {
        String flashSticker = FlashSharePreferenceMgr.getInstance().getFlashSticker();
        // A null or empty stored string gives a new empty set instead of being parsed.
        return TextUtils.isEmpty(flashSticker) ? new FlashStickerSetConfig() : new Gson().fromJson(flashSticker, FlashStickerSetConfig.class);
    }

    @Override
    public void saveSticker(StickerConfig config) {
        FlashStickerSetConfig setConfig = this.loadConfig();
        // When findSticker returns an entry, that entry's update() takes the new config; otherwise
        // the config is added. The whole set is then serialized again and stored in place of the
        // old string.
        StickerConfig findSticker = setConfig.findSticker(config.getName());
        if (findSticker == null) {
            setConfig.addItem(config);
        } else {
            findSticker.update(config);
        }

        String json = new Gson().toJson(setConfig);
        FlashSharePreferenceMgr.getInstance().setFlashSticker(json);
    }
}
