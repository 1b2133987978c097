package com.bramevo.android.similarity;

import android.content.Context;

/**
 * Where the in-app links of web pages lead (similarity.h5.BluedUrlHandler): one method per link
 * host. Each answers whether it opened something; the host app overrides the ones it has pages
 * for, every other link is left unhandled (false).
 */
public interface IJumpHandler {
    /** webbrowse: an outside web page */
    default boolean openWebBrowse(Context context, String url, int fromPage) {
        return false;
    }

    /** profile by uid (decrypted) */
    default boolean openProfileByUid(Context context, String uid, int tab) {
        return false;
    }

    /** profile by name */
    default boolean openProfileByName(Context context, String name, int tab) {
        return false;
    }

    /** livelist */
    default boolean openLiveList(Context context, int page, String id) {
        return false;
    }

    /** liveplay from a web page */
    default boolean openLivePlayFromWeb(Context context, long sessionId, String uid, String from) {
        return false;
    }

    /** liveplay */
    default boolean openLivePlay(Context context, long sessionId, String uid, String from) {
        return false;
    }

    /** feed */
    default boolean openFeedDetail(Context context, String feedId, int ads, String from) {
        return false;
    }

    /** topic by id */
    default boolean openTopicById(Context context, String topicId, int tab) {
        return false;
    }

    /** topic by name */
    default boolean openTopicByName(Context context, String topicName, int tab) {
        return false;
    }

    /** identityauth */
    default boolean openIdentityAuth(Context context) {
        return false;
    }

    /** group */
    default boolean openGroup(Context context, String groupId) {
        return false;
    }

    /** charge */
    default boolean openCharge(Context context) {
        return false;
    }

    /** point_list */
    default boolean openPointList(Context context) {
        return false;
    }

    /** point */
    default boolean openPoint(Context context, String id) {
        return false;
    }

    /** group_search */
    default boolean openGroupSearch(Context context, String key) {
        return false;
    }

    /** set_pwd */
    default boolean openSetPassword(Context context) {
        return false;
    }

    /** set_privacy */
    default boolean openSetPrivacy(Context context) {
        return false;
    }

    /** set_language */
    default boolean openSetLanguage(Context context) {
        return false;
    }

    /** set_notify */
    default boolean openSetNotify(Context context) {
        return false;
    }

    /** friends */
    default boolean openFriends(Context context) {
        return false;
    }

    /** blacklist */
    default boolean openBlacklist(Context context) {
        return false;
    }

    /** feedback */
    default boolean openFeedback(Context context) {
        return false;
    }

    /** about */
    default boolean openAbout(Context context) {
        return false;
    }

    /** hotman */
    default boolean openHotman(Context context) {
        return false;
    }

    /** game_center */
    default boolean openGameCenter(Context context) {
        return false;
    }

    /** blued_pay */
    default boolean bluedPay(Context context, int goodsId, String sign, String t, String token, String notifyUrl) {
        return false;
    }

    /** game_lrs */
    default boolean openGameLrs(Context context) {
        return false;
    }

    /** post_feed */
    default boolean postFeed(Context context, String title, String image) {
        return false;
    }

    /** discovery */
    default boolean openDiscovery(Context context, int page, int tab) {
        return false;
    }

    /** bind_phone */
    default boolean openBindPhone(Context context) {
        return false;
    }

    /** nearby */
    default boolean openNearby(Context context, int page) {
        return false;
    }

    /** flash */
    default boolean openFlash(Context context) {
        return false;
    }

    /** nearby_module_detail */
    default boolean openNearbyModuleDetail(Context context, int moduleId, String moduleName) {
        return false;
    }

    /** visit_record */
    default boolean openVisitRecord(Context context, int page) {
        return false;
    }

    /** my_group */
    default boolean openMyGroup(Context context) {
        return false;
    }

    /** home_message */
    default boolean openHomeMessage(Context context, int page) {
        return false;
    }

    /** home_my_page */
    default boolean openHomeMyPage(Context context) {
        return false;
    }

    /** follow_and_fans */
    default boolean openFollowAndFans(Context context, int page) {
        return false;
    }

    /** modify_profile */
    default boolean openModifyProfile(Context context) {
        return false;
    }

    /** picture_lib */
    default boolean openPictureLib(Context context, String id) {
        return false;
    }

    /** game_wawa */
    default boolean openGameWawa(Context context) {
        return false;
    }

    /** game_wawa_room */
    default boolean openGameWawaRoom(Context context, int roomId) {
        return false;
    }

    /** search_user */
    default boolean openSearchUser(Context context) {
        return false;
    }

    /** tag_combine */
    default boolean openTagCombine(Context context, String tagId, String tagName, int tab) {
        return false;
    }

    /** flash_video */
    default boolean openFlashVideo(Context context) {
        return false;
    }

    /** game_hall */
    default boolean openGameHall(Context context) {
        return false;
    }

    /** nearby_feed */
    default boolean openNearbyFeed(Context context) {
        return false;
    }

    /** nearby_group */
    default boolean openNearbyGroup(Context context) {
        return false;
    }

    /** live_stream */
    default boolean openLiveStream(Context context, String type, String screen, String isPrivate, String description, int countDown) {
        return false;
    }

    /** vip_pay_dialog */
    default boolean showVipPayDialog(Context context, int vipGrade) {
        return false;
    }

    /** vip_pay_page */
    default boolean openVipPayPage(Context context, int vipGrade, String targetUid, String activityId) {
        return false;
    }

    /** vip_pay_direct */
    default boolean vipPayDirect(Context context, String diamonds, String targetUid, String activityId, String exchangeId) {
        return false;
    }

    /** new_fans */
    default boolean openNewFans(Context context) {
        return false;
    }

    /** shine_video_list */
    default boolean openShineVideoList(Context context) {
        return false;
    }

    /** shine_video_detail */
    default boolean openShineVideoDetail(Context context, String feedId) {
        return false;
    }

    /** store_tb */
    default boolean openStoreTaobao(Context context, String itemId, String pid) {
        return false;
    }

    /** app_icon_change */
    default boolean changeAppIcon(Context context) {
        return false;
    }

    /** live_countries */
    default boolean openLiveCountries(Context context) {
        return false;
    }

    /** new_faces */
    default boolean openNewFaces(Context context) {
        return false;
    }

    /** map_find */
    default boolean openMapFind(Context context) {
        return false;
    }

    /** live_apply */
    default boolean openLiveApply(Context context) {
        return false;
    }

    /** my_account */
    default boolean openMyAccount(Context context) {
        return false;
    }
}
