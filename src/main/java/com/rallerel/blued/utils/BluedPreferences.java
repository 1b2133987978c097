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

    /** The square bubble last shown: its code followed by the uid it was shown to ("" before any). */
    public static String getSquareBubbleCode() {
        return getString("square_bubble_code", "");
    }

    public static void setSquareBubbleCode(String code) {
        putString("square_bubble_code", code);
    }

    public static String getLATITUDE() { return getLatitude(); }

    public static String getLONGITUDE() { return getLongitude(); }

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

    // the same filter settings under the names the find lists use
    public static boolean getFILTER() { return isFilterOpen(); }
    public static String getTYPECHOICE() { return getFilterRole(); }
    public static String getRACECHOICE() { return getFilterEthnicity(); }
    public static String getAGECHOICE() { return getFilterAge(); }
    public static String getHEIGHTCHOICE() { return getFilterHeight(); }
    public static void setHEIGHTCHOICE(String range) { setFilterHeight(range); }
    public static String getHEIGHTCHOICE_IN() { return getFilterHeightImperial(); }
    public static void setHEIGHTCHOICE_IN(String range) { setFilterHeightImperial(range); }
    public static String getWEIGHTCHOICE() { return getFilterWeight(); }
    public static void setWEIGHTCHOICE(String range) { setFilterWeight(range); }
    public static String getWEIGHTCHOICE_LBS() { return getFilterWeightImperial(); }
    public static void setWEIGHTCHOICE_LBS(String range) { setFilterWeightImperial(range); }
    public static boolean getAVATARCHOICE() { return isFilterHasAvatar(); }
    public static boolean getONLINECHOICE() { return isFilterOnline(); }
    public static boolean getVERIFYCHOICE() { return isFilterVerified(); }
    public static String getTAGCHOICE() { return getFilterTags(); }
    public static String getRELATIONCHOICE() { return getFilterMate(); }
    public static int getUNIT_SETTING() { return getUnitSetting(); }

    /** "list" or "grid" for the find lists; empty until chosen. */
    public static String getListModel() { return getString("list_model", ""); }

    public static void setListModel(String model) { putString("list_model", model); }

    public static boolean getSHOWED_MEET_TAG_REMIND() { return getBoolean("showed_meet_tag_remind", false); }

    public static void setSHOWED_MEET_TAG_REMIND() { putBoolean("showed_meet_tag_remind", true); }

    public static void setSHOWED_FILTER_REMIND() { putBoolean("showed_filter_remind", true); }

    public static void setFilterTags(String ids) { putString("filter_tags", ids); }

    public static void setFilterOnline(boolean on) { putBoolean("filter_online", on); }

    public static void setFilterHasAvatar(boolean on) { putBoolean("filter_has_avatar", on); }

    public static void setFilterVerified(boolean on) { putBoolean("filter_verified", on); }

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

    // chat notification settings; the chat settings screen keeps them in UserSession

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

    // live: the rank flag the hot live list last brought
    public static int getLiveRankFlag() {
        return getInt("live_rank_flag", 0);
    }

    /** The new list's name for the rank flag the hot list last brought. */
    public static int getLiveRankValue() {
        return getLiveRankFlag();
    }

    public static void setLiveRankFlag(int flag) {
        putInt("live_rank_flag", flag);
    }

    /** live: the live classify tabs last seen (LiveClassifyTabModel as JSON; "" before any). */
    public static String getLiveClassifyTabJson() {
        return getString("live_classify_tab_json", "");
    }

    public static void setLiveClassifyTabJson(String json) {
        putString("live_classify_tab_json", json);
    }

    /** The host room's beauty filter: its name, "close" when turned off, "" before any choice. */
    public static String getLiveBeautyCode() {
        return getString("live_beauty_code", "");
    }

    public static void setLiveBeautyCode(String code) {
        putString("live_beauty_code", code);
    }

    /** The strength (0-100) last set for a beauty filter; 0 before any. */
    public static int getLiveFilterStrength(String filter) {
        return getInt("live_filter_strength_" + filter, 0);
    }

    public static void setLiveFilterStrength(String filter, int strength) {
        putInt("live_filter_strength_" + filter, strength);
    }

    /** Going live: whether the live shows up in the nearby list (on unless turned off). */
    public static boolean isLiveNearbyVisible() {
        return getBoolean("live_nearby_visible", true);
    }

    public static void setLiveNearbyVisible(boolean visible) {
        putBoolean("live_nearby_visible", visible);
    }

    /** Going live: the share channel picked last ("" before any, "null" when turned off). */
    public static String getLiveShareChannel() {
        return getString("live_share_channel", "");
    }

    public static void setLiveShareChannel(String channel) {
        putString("live_share_channel", channel);
    }

    /** 1 once the game live details link was opened. */
    public static int getGameLiveDetailsClicked() {
        return getInt("game_live_details_clicked", 0);
    }

    public static void setGameLiveDetailsClicked(int clicked) {
        putInt("game_live_details_clicked", clicked);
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

    // profile page

    /** Whether the "follow this user" tip on a profile was already shown once (it then stays hidden). */
    public static boolean isFollowTipShown() {
        return getBoolean("userinfo_follow_tip_shown", false);
    }

    public static void setFollowTipShown() {
        putBoolean("userinfo_follow_tip_shown", true);
    }

    /** Whether the last opened profile lets me see its private album (its owner authorised me). */
    public static void setPrivateAlbumAccessible(boolean accessible) {
        putBoolean("private_album_accessible", accessible);
    }

    public static boolean isPrivateAlbumAccessible() {
        return getBoolean("private_album_accessible", false);
    }

    // closed ads

    /**
     * Keeps an ad the user closed (JSON list under "closed_ads"); entries whose close time has run
     * out are dropped on each add.
     */
    public static void addClosedAd(com.rallerel.blued.ui.feed.model.BluedADExtra ad) {
        if (ad == null) {
            return;
        }
        java.util.List<com.rallerel.blued.ui.feed.model.BluedADExtra> list = new java.util.ArrayList<>(getClosedAds());
        long now = System.currentTimeMillis();
        java.util.Iterator<com.rallerel.blued.ui.feed.model.BluedADExtra> it = list.iterator();
        while (it.hasNext()) {
            com.rallerel.blued.ui.feed.model.BluedADExtra old = it.next();
            if (old.local_closed_time + old.close_time * 1000L < now || (ad.ads_id != 0 && old.ads_id == ad.ads_id)) {
                it.remove();
            }
        }
        list.add(ad);
        putString("closed_ads", new com.google.gson.Gson().toJson(list));
    }

    /** Keeps a closed ad of the user lists (same store as addClosedAd). */
    public static void addCLOSED_USER_AD(com.rallerel.blued.ui.feed.model.BluedADExtra ad) {
        addClosedAd(ad);
    }

    /** The ads kept by addClosedAd. */
    public static java.util.List<com.rallerel.blued.ui.feed.model.BluedADExtra> getClosedAds() {
        try {
            java.util.List<com.rallerel.blued.ui.feed.model.BluedADExtra> list = new com.google.gson.Gson().fromJson(getString("closed_ads", "[]"),
                    new com.google.gson.reflect.TypeToken<java.util.List<com.rallerel.blued.ui.feed.model.BluedADExtra>>() {
                    }.getType());
            if (list != null) {
                return list;
            }
        } catch (RuntimeException ignored) {
        }
        return new java.util.ArrayList<>();
    }

    /** When my latest feed was posted (ms), as the profile last saw it. */
    public static void setLastFeedTime(long timeMillis) {
        prefs().edit().putLong("last_feed_time", timeMillis).apply();
    }

    public static long getLastFeedTime() {
        return prefs().getLong("last_feed_time", 0L);
    }

    /* ---- live list ---- */

    /** True until the live list's tips bar has been shown once. */
    public static boolean shouldShowLiveTipsRemind() {
        return !getBoolean("showed_live_tips_remind", false);
    }

    public static void setLiveTipsRemindShown() {
        putBoolean("showed_live_tips_remind", true);
    }

    /** The empty live list's "go live" button was pressed (the camera reminder need not show again). */
    public static void setSHOWED_LIVE_CAMERA_REMIND() {
        putBoolean("showed_live_camera_remind", true);
    }

    /** The flash chat's first-chat guide has been shown once. */
    public static boolean isFlashTipShown() {
        return getBoolean("flash_tip_shown", false);
    }

    public static void setFlashTipShown() {
        putBoolean("flash_tip_shown", true);
    }

    /** The wechat-bind feature mark not yet seen (the settings dot). */
    public static boolean getSHOWED_NEWFEATURE_WECHAT_BIND() {
        return getBoolean("newfeature_wechat_bind", false);
    }

    /** A visitor came while I was away: the visitor-record dot shows until I open the list. */
    public static boolean getVISITOR_RECORD_REMIND() {
        return getBoolean("visitor_record_remind", false);
    }

    public static void setVISITOR_RECORD_REMIND(boolean remind) {
        putBoolean("visitor_record_remind", remind);
    }

    /** True until the rent (58) row has been opened once. */
    public static boolean shouldShowNewFeatureRent58() {
        return !getBoolean("newfeature_rent_58_seen", false);
    }

    public static void setNewFeatureRent58Seen() {
        putBoolean("newfeature_rent_58_seen", true);
    }

    /** The code of the newest emoticon pack I have seen. */
    public static String getNEW_EMOTION_CODE() {
        return getString("new_emotion_code", "");
    }

    public static void setNEW_EMOTION_CODE(String code) {
        putString("new_emotion_code", code);
    }

    /** The sort order of the nearby tab last selected ("nearby" until one is). */
    public static String getNearbySortBy() {
        return getString("nearby_sort_by", "nearby");
    }

    public static void setNearbySortBy(String sortBy) {
        putString("nearby_sort_by", sortBy);
    }

    /** Set when the next nearby float advert is not to be shown (e.g. a splash ad was just shown). */
    public static boolean isSkipNextAdvertFloat() {
        return getBoolean("skip_next_advert_float", false);
    }

    public static void setSkipNextAdvertFloat(boolean skip) {
        putBoolean("skip_next_advert_float", skip);
    }

    // live home: follow-tab dot, rank visitors, list tips, tab cache
    /** The dot on the live home's follow tab shows until the follow page has been opened once. */
    public static boolean shouldShowLiveFollowDot() {
        return getBoolean("live_follow_dot", true);
    }

    public static void hideLiveFollowDot() {
        putBoolean("live_follow_dot", false);
    }

    /** The rank flag the user saw when last opening the live ranking. */
    public static int getSeenLiveRankFlag() {
        return getInt("live_rank_seen", 0);
    }

    public static void setSeenLiveRankFlag(int flag) {
        putInt("live_rank_seen", flag);
    }

    /** True while the newest rank flag is one the user has not yet seen on the ranking page. */
    public static boolean hasNewVisitorRemind() {
        return getLiveRankFlag() != getSeenLiveRankFlag();
    }

    /** Marks the newest rank flag as seen. */
    public static void clearNewVisitorRemind() {
        setSeenLiveRankFlag(getLiveRankFlag());
    }

    /** The user has pressed "go live" on the live home at least once. */
    public static void setStartLiveClicked() {
        setLiveStartClicked();
    }

    /** The tips bar over the live list shows once. */
    public static boolean isShowLiveTips() {
        return getBoolean("live_list_tips", true);
    }

    public static void setLiveTipsShown() {
        putBoolean("live_list_tips", false);
    }

    /** The live list tabs last seen (same store as the classify tabs). */
    public static String getLiveTabsCache() {
        return getLiveClassifyTabJson();
    }

    public static void setLiveTabsCache(String json) {
        setLiveClassifyTabJson(json);
    }

    public static void updateLiveTabsCache(String json) {
        setLiveClassifyTabJson(json);
    }
}
