/*
 * Reads and writes flash-feature settings in the SharedPreferences file "beautyFlashConfig"
 * through SPUtils, using one eagerly created instance.
 */
package com.rallerel.blued.ui.find.manager;

import com.blankj.utilcode.utils.SPUtils;

public class FlashSharePreferenceMgr {

    private SPUtils prefs;

    private FlashSharePreferenceMgr() {
        prefs = new SPUtils("beautyFlashConfig");
    }

    private static FlashSharePreferenceMgr instance = new FlashSharePreferenceMgr();

    public static FlashSharePreferenceMgr getInstance() {
        return instance;
    }

    public boolean isBeautyEnabled() {
        // Beauty is on by default until a value is stored.
        return prefs.getBoolean("beautyEnabled", true);
    }

    public void setBeautyEnabled(boolean isBeautyEnabled) {
        prefs.putBoolean("beautyEnabled", isBeautyEnabled);
    }

    public int getSkinPerfection() {
        // Each of these int levels returns 50 until a value is stored. This class has no setters
        // for them.
        return prefs.getInt("skinPerfection", 50);
    }

    public int getSkinRemoveBlemishes() {
        return prefs.getInt("skinRemoveBlemishes", 50);
    }

    public int getSkinSaturation() {
        return prefs.getInt("skinSaturation", 50);
    }

    public int getSkinTenderness() {
        return prefs.getInt("skinTenderness", 50);
    }

    public boolean isLocalBeautyEnabled() {
        // The key is spelled exactly as stored and defaults to false. Changing the spelling would
        // stop reading saved values.
        return prefs.getBoolean("localBeautyEnbaled", false);
    }

    public int getBigEye() {
        return prefs.getInt("bigEye", 50);
    }

    public int getThinFace() {
        return prefs.getInt("thinFace", 50);
    }

    public String getFlashFilter() {
        // The "falsh_" keys are also spelled as stored. The getter returns null when nothing has
        // been saved.
        return prefs.getString("falsh_filter", null);
    }

    public void setFlashFilter(String filter) {
        prefs.putString("falsh_filter", filter);
    }

    public String getFlashSticker() {
        return prefs.getString("falsh_sticker", null);
    }

    public void setFlashSticker(String stickerJson) {
        prefs.putString("falsh_sticker", stickerJson);
    }

    public String getFlashGiftFlag() {
        // The setter always stores the fixed text "flag", so a non-null result means the flag was
        // set. No method here clears it.
        return prefs.getString("flash_gift_flag", null);
    }

    public void setFlashGiftFlag() {
        prefs.putString("flash_gift_flag", "flag");
    }

    public String getFlashProfileFlag() {
        return prefs.getString("flash_profile_flag", null);
    }

    public void setFlashProfileFlag() {
        prefs.putString("flash_profile_flag", "flag");
    }
}
