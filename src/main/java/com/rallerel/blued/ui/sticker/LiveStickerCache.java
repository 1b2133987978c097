/*
 * Sticker cache with the same read-merge-write logic as the flash cache, but it stores the JSON
 * string through SharePreferenceMgr. Each call to loadConfig reparses the stored string with Gson,
 * so no state is held between calls. hasSticker reports true only for a name that is both in the
 * stored set and backed by a regular config.json file under Config.getStickerPath().
 * SharePreferenceMgr.getInstance() is checked for null on both read and write, so this class works
 * when that manager is absent.
 */
package com.rallerel.blued.ui.sticker;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.kiwi.tracker.bean.conf.StickerConfig;
import com.kiwi.tracker.common.Config;
import com.kiwi.ui.model.SharePreferenceMgr;
import com.rallerel.blued.ui.live.model.LiveStickerSetConfig;

import java.io.File;
import java.util.Iterator;

public class LiveStickerCache implements IStickerCache {
    @Override
    public BaseStickerSetConfig getSetConfig() {
        return this.loadConfig();
    }

    @Override
    public boolean hasSticker(String sticker) {
        LiveStickerSetConfig setConfig = this.loadConfig();
        String stickerPath = Config.getStickerPath();
        if (setConfig.getStickers() != null) {
            Iterator<StickerConfig> iterator = setConfig.getStickers().iterator();

            while (true) {
                StickerConfig config;
                File configFile;
                // The inner loop skips entries with other names. The outer loop skips matches
                // whose config.json is missing or is not a regular file, so such a sticker counts
                // as absent.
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

    public LiveStickerSetConfig loadConfig() {
        SharePreferenceMgr instance = SharePreferenceMgr.getInstance();
        LiveStickerSetConfig config;
        // With no preference manager, an empty set is used instead of failing.
        if (instance != null) {
            String sticker = instance.getSticker();
            // A null or empty stored string gives an empty set rather than going to Gson.
            config = TextUtils.isEmpty(sticker) ? new LiveStickerSetConfig() : new Gson().fromJson(sticker, LiveStickerSetConfig.class);
        } else {
            config = new LiveStickerSetConfig();
        }

        return config;
    }

    @Override
    public void saveSticker(StickerConfig config) {
        LiveStickerSetConfig setConfig = this.loadConfig();
        // An existing entry with the same name takes the new config through update(); otherwise
        // the config is appended. The whole set is then serialized again.
        StickerConfig findSticker = setConfig.findSticker(config.getName());
        if (findSticker == null) {
            setConfig.addItem(config);
        } else {
            findSticker.update(config);
        }

        String json = new Gson().toJson(setConfig);
        SharePreferenceMgr instance = SharePreferenceMgr.getInstance();
        // Without a preference manager the merged set is built but not written, so the save has no
        // lasting effect.
        if (instance != null) {
            instance.putSticker(json);
        }
    }
}
