package com.rallerel.blued.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bramevo.android.core.AppInfo;

/**
 * The app's saved settings (one SharedPreferences file "blued_prefs"): push tokens, location, the
 * nearby filter, update-dialog bookkeeping, downloads and device ids.
 */
public class BluedPreferences {
    private static final String NAME = "blued_prefs";

    private static SharedPreferences prefs() {
        return AppInfo.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    // push and device tokens
    public static String getPushToken() {
        return getString("push_token", "");
    }

    public static void setPushToken(String token) {
        putString("push_token", token);
    }

    public static String getDeviceToken(String def) {
        return getString("device_token", def);
    }

    public static void setDeviceToken(String token) {
        putString("device_token", token);
    }

    // location
    public static String getLatitude() {
        return getString("latitude", "0");
    }

    public static String getLongitude() {
        return getString("longitude", "0");
    }

    public static void setLocation(String latitude, String longitude) {
        prefs().edit().putString("latitude", latitude).putString("longitude", longitude).apply();
    }

    public static String getCitySettled() {
        return getString("city_settled", "");
    }

    /** 0 metric, 1 imperial. */
    public static int getUnitSetting() {
        return getInt("unit_setting", 0);
    }

    // nearby filter
    public static boolean isFilterOpen() {
        return getBoolean("filter_open", false);
    }

    public static void setFilterOpen(boolean open) {
        putBoolean("filter_open", open);
    }

    public static String getFilterRole() {
        return getString("filter_role", "");
    }

    public static String getFilterEthnicity() {
        return getString("filter_ethnicity", "");
    }

    public static String getFilterAge() {
        return getString("filter_age", "");
    }

    public static void setFilterAge(String range) {
        putString("filter_age", range);
    }

    public static String getFilterHeight() {
        return getString("filter_height", "");
    }

    public static void setFilterHeight(String range) {
        putString("filter_height", range);
    }

    public static String getFilterHeightImperial() {
        return getString("filter_height_imperial", "");
    }

    public static void setFilterHeightImperial(String range) {
        putString("filter_height_imperial", range);
    }

    public static String getFilterWeight() {
        return getString("filter_weight", "");
    }

    public static void setFilterWeight(String range) {
        putString("filter_weight", range);
    }

    public static String getFilterWeightImperial() {
        return getString("filter_weight_imperial", "");
    }

    public static void setFilterWeightImperial(String range) {
        putString("filter_weight_imperial", range);
    }

    public static String getFilterTags() {
        return getString("filter_tags", "");
    }

    public static String getFilterMate() {
        return getString("filter_mate", "");
    }

    public static boolean isFilterVipOnly() {
        return getBoolean("filter_vip_only", false);
    }

    public static boolean isFilterVerified() {
        return getBoolean("filter_verified", false);
    }

    public static boolean isFilterOnline() {
        return getBoolean("filter_online", false);
    }

    public static boolean isFilterHasAvatar() {
        return getBoolean("filter_has_avatar", false);
    }

    public static boolean isFilterAiPhoto() {
        return getBoolean("filter_ai_photo", false);
    }

    // update dialog
    public static void setLatestVersionCode(String versionCode) {
        putString("latest_version_code", versionCode);
    }

    public static String getLatestVersionCode() {
        return getString("latest_version_code", "");
    }

    public static String getUpdateDialogDate() {
        return getString("update_dialog_date", "");
    }

    public static void setUpdateDialogDate(String date) {
        putString("update_dialog_date", date);
    }

    public static int getUpdateDialogCount() {
        return getInt("update_dialog_count", 0);
    }

    public static void setUpdateDialogCount(int count) {
        putInt("update_dialog_count", count);
    }

    // downloads
    public static void setDownloadId(long id) {
        prefs().edit().putLong("download_id", id).apply();
    }

    public static long getDownloadId() {
        return prefs().getLong("download_id", -1);
    }

    public static void setDownloadPath(long id, String path) {
        putString("download_path_" + id, path);
    }

    public static String getDownloadPath(long id) {
        return getString("download_path_" + id, null);
    }

    // device ids and start flags
    public static String getOaid() {
        return getString("oaid", "");
    }

    public static void setOaid(String oaid) {
        putString("oaid", oaid);
    }

    public static int getOaidLimitFlag() {
        return getInt("oaid_limit_flag", -1);
    }

    public static void setOaidLimitFlag(int flag) {
        putInt("oaid_limit_flag", flag);
    }

    public static boolean isActivationReported() {
        return getBoolean("activation_reported", false);
    }

    public static void setActivationReported() {
        putBoolean("activation_reported", true);
    }

    public static void setLaunchFlag(boolean flag) {
        putBoolean("launch_flag", flag);
    }

    public static boolean getLaunchFlag() {
        return getBoolean("launch_flag", true);
    }

    public static void setTimestamp(long time) {
        prefs().edit().putLong("timestamp", time).apply();
    }

    public static long getTimestamp() {
        return prefs().getLong("timestamp", 0L);
    }

    public static void setLogoutReason(String reason) {
        putString("logout_reason", reason);
    }

    public static String getLogoutReason() {
        return getString("logout_reason", "");
    }

    /** Forgets what belongs to the signed-out user: the nearby filter and the device token. */
    public static void onLogout() {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith("filter_")) {
                editor.remove(key);
            }
        }
        editor.remove("device_token").apply();
    }

    // chat notification settings (P6); the chat settings screen keeps them in UserSession

    public static boolean getCHATSHAKE() {
        return unnamed.UserSession.isChatShake();
    }

    public static boolean getCHATVOICE() {
        return unnamed.UserSession.isChatVoice();
    }

    /** Personalised sound: the app's own message tone instead of the system default. */
    public static boolean getFERSONALIZED() {
        return unnamed.UserSession.isPersonalized();
    }

    /** Whether the VIP center's guide to its settings has been seen (tapped away or settings opened). */
    public static boolean isVipCenterGuideShown() {
        return getBoolean("vip_center_guide_shown", false);
    }

    public static void setVipCenterGuideShown() {
        putBoolean("vip_center_guide_shown", true);
    }

    // live (P7): the rank flag of the hot live list last seen
    public static int getLiveRankFlag() {
        return getInt("live_rank_flag", 0);
    }

    public static void setLiveRankFlag(int flag) {
        putInt("live_rank_flag", flag);
    }

    /** The empty live list's "go live" button was pressed at least once. */
    public static boolean isLiveStartClicked() {
        return getBoolean("live_start_clicked", false);
    }

    public static void setLiveStartClicked() {
        putBoolean("live_start_clicked", true);
    }

    /** A mine-page entry is new (shows its red dot) until it has been clicked once; keyless entries never are. */
    public static boolean isMineEntryNew(String itemKey) {
        if (itemKey == null || itemKey.length() == 0) {
            return false;
        }
        return !getBoolean("mine_entry_clicked_" + itemKey, false);
    }

    public static void setMineEntryClicked(String itemKey) {
        if (itemKey == null || itemKey.length() == 0) {
            return;
        }
        putBoolean("mine_entry_clicked_" + itemKey, true);
    }

    /** The token that lets gift payments go through without the pay password (def when none). */
    public static String getPayToken(String def) {
        return getString("pay_token", def);
    }

    public static void setPayToken(String token) {
        putString("pay_token", token);
    }

    /** The claw game tabs last seen (JSON of ClawGameTabModel), "" when none. */
    public static String getClawGameTab() {
        return getString("claw_game_tab", "");
    }

    public static void setClawGameTab(String json) {
        putString("claw_game_tab", json);
    }

    /** The claw room notice last shown, so the same notice shows once. */
    public static String getClawGameNotice() {
        return getString("claw_game_notice", "");
    }

    public static void setClawGameNotice(String notice) {
        putString("claw_game_notice", notice);
    }

    /** The flash chat's first-chat guide has been shown once. */
    public static boolean isFlashTipShown() {
        return getBoolean("flash_tip_shown", false);
    }

    public static void setFlashTipShown() {
        putBoolean("flash_tip_shown", true);
    }
}
