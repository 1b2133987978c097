/*
 * Turns page-opening requests into navigation. Each IOpenPageOperProvider method opens one screen
 * in one of four ways: a static show helper on a fragment, a fragment class hosted in
 * TerminalActivity with a Bundle, a tab or operation name sent to the home screen through
 * HomeArgumentHelper, or an explicit Intent through start. Most IJumpHandler methods forward to
 * the provider method for the same page, so both entry points open it the same way, and they
 * return a boolean for whether the link was handled. The class keeps no state, so one instance can
 * serve every caller.
 */
package com.bramevo.android.similarity_operation_provider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.module.base.game_center.GameCenterProxy;
import com.bramevo.android.operation_provider.IOpenPageOperProvider;
import com.bramevo.android.similarity.IJumpHandler;
import com.rallerel.blued.activity.AboutBluedActivity;
import com.rallerel.blued.activity.BlackListActivity;
import com.rallerel.blued.activity.FindSearchMapActivity;
import com.rallerel.blued.activity.GroupListsActivity;
import com.rallerel.blued.activity.GroupSearchActivity;
import com.rallerel.blued.activity.MinePasswordActivity;
import com.rallerel.blued.activity.ModifyProfileActivity;
import com.rallerel.blued.activity.MutualPowderActivity;
import com.rallerel.blued.activity.PPersAtenFansActivity;
import com.rallerel.blued.activity.PPersVisiteActivity;
import com.rallerel.blued.activity.SettingChatActivity;
import com.rallerel.blued.ui.claw_game.fragment.ClawGameFragment;
import com.rallerel.blued.ui.claw_game.fragment.ClawGameTabFragment;
import com.rallerel.blued.ui.discover.fragment.HotManFragment;
import com.rallerel.blued.ui.feed.fragment.FeedDetailsFragment;
import com.rallerel.blued.ui.feed.fragment.TopicFeedsListFragment;
import com.rallerel.blued.ui.feed.manager.FeedMethods;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.find.fragment.SearchUserFragment;
import com.rallerel.blued.ui.group.fragment.GroupInfoFragment;
import com.rallerel.blued.ui.home.HomeArgumentHelper;
import com.rallerel.blued.ui.live.fragment.PlayingOnliveFragment;
import com.rallerel.blued.ui.live.fragment.StartOnliveFragment;
import com.rallerel.blued.ui.live.model.LiveAnchorModel;
import com.rallerel.blued.ui.login_register.LinkMobileFragment;
import com.rallerel.blued.ui.pay.PrePayFragment;
import com.rallerel.blued.ui.setting.fragment.LanguageSelectFragment;
import com.rallerel.blued.ui.setting.fragment.PersonalVerifyFragment;
import com.rallerel.blued.ui.tag_show.UserTagCombineFragment;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.ui.user.fragment.VIPBuyDialogFragment;
import com.rallerel.blued.ui.user.fragment.VIPBuyFragment;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;

/**
 * 类功能描述：打开应用内各页面
 * Also the jump handler of web pages' in-app links (similarity.h5.BluedUrlHandler): a link opens
 * its page as the app opens it elsewhere; a link whose page the app lacks stays unhandled (false).
 */
public class OpenPageOperProvider implements IOpenPageOperProvider, IJumpHandler {


    /**
     * Nothing is set up here; every method works only from its arguments.
     */
    public OpenPageOperProvider() {
    }

    @Override
    public void openWebPage(Context context, String url, int showHd) {
        // showHd is passed through unchanged; openWebBrowse reuses this method and passes its
        // fromPage value in that slot.
        WebViewShowInfoFragment.show(context, url, showHd);
    }

    @Override
    public void openUserInfoPageWithId(Context context, String id) {
        UserInfoFragment.showFromID(context, id);
    }

    @Override
    public void openHomeActivity(Context context) {
        // Passes neither a tab nor arguments, while the tab-opening methods below pass a tab name
        // such as "tab_msg".
        HomeArgumentHelper.goHomeWithArgs(context, null, null);
    }

    @Override
    public void openHomePageToLiveList(Context context) {
        Bundle bundle = new Bundle();
        // The home screen learns which operation to run from the "arg_open_homeactivity_ope" key
        // and which tab to show from the "live" tab argument.
        bundle.putString("arg_open_homeactivity_ope", "ope_livelist");
        bundle.putString("live_from", "web");
        HomeArgumentHelper.goHomeWithArgs(context, "live", bundle);
    }

    @Override
    public void openHomePageToLivePlay(Context context, long sessionID, String uid, String live_from) {
        Bundle bundle = new Bundle();
        bundle.putString("arg_open_homeactivity_ope", "ope_liveplay");
        // Session type 4 is the same value openLivePlayPage passes to PlayingOnliveFragment, so
        // both live-play paths describe the session alike.
        bundle.putShort("session_type", (short) 4);
        bundle.putLong("session_id", sessionID);

        // TextUtils.isEmpty is true for both null and an empty string, so the anchor model goes
        // into the bundle only when a uid is given. The model carries the uid with its other three
        // fields empty.
        if (!TextUtils.isEmpty(uid)) {
            LiveAnchorModel liveAnchorModel = new LiveAnchorModel(uid, "", "", "");
            bundle.putSerializable("live_anchor_model", liveAnchorModel);
        }
        bundle.putString("live_from", "web");
        HomeArgumentHelper.goHomeWithArgs(context, "live", bundle);
    }


    @Override
    public void openLivePlayPage(Context context, long sessionID, String uid, String live_from) {
        // Unlike openHomePageToLivePlay, this opens the player fragment directly without going
        // through the home screen; with an empty uid the fragment receives a null anchor model.
        LiveAnchorModel liveAnchorModel = null;
        if (!TextUtils.isEmpty(uid)) {
            liveAnchorModel = new LiveAnchorModel(uid, "", "", "");
        }
        PlayingOnliveFragment.show(context, (short) 4, sessionID, liveAnchorModel, "web", 0, null, null);
    }

    @Override
    public void openFeedDetailPage(Context context, String id, int adsFlag, String title) {
        // Only the id and ads flag are filled in on a new feed object, and that object is all
        // FeedDetailsFragment receives about the feed, with "web" as the source.
        BluedIngSelfFeed bluedIngSelfFeed = new BluedIngSelfFeed();
        bluedIngSelfFeed.feed_id = id;
        bluedIngSelfFeed.is_ads = adsFlag;
        FeedDetailsFragment.show(context, bluedIngSelfFeed, "web", 0);
    }

    @Override
    public void openTopicPage(Context context, String toipcName) {
        TopicFeedsListFragment.show(context, toipcName);
    }

    @Override
    public void openTopicPageWithID(Context context, String topicID) {
        TopicFeedsListFragment.showWithID(context, topicID);
    }

    @Override
    public void openPersonalVerifyPage(Context context) {
        PersonalVerifyFragment.show(context);
    }

    @Override
    public void openGroupInfoPage(Context context, String gid) {
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        // GroupInfoFragment is hosted in TerminalActivity rather than shown by a helper of its
        // own, and gets the group id under the "gid" key.
        TerminalActivity.showFragment(context, GroupInfoFragment.class, bundle);
    }

    @Override
    public void openChargePage(Context context) {
        PrePayFragment.show(context, 0);
    }

    /**
     * Launches an activity by explicit Intent with no extras and returns true, so jump handlers
     * can return its result directly. An exception thrown by startActivity propagates instead of
     * becoming false.
     */
    private static boolean start(Context context, Class<?> activity) {
        context.startActivity(new Intent(context, activity));
        return true;
    }

    @Override
    public boolean openWebBrowse(Context context, String url, int fromPage) {
        // From here on the IJumpHandler methods follow. All of them except openGameCenter return
        // true once the page call returns.
        openWebPage(context, url, fromPage);
        return true;
    }

    @Override
    public boolean openProfileByUid(Context context, String uid, int tab) {
        openUserInfoPageWithId(context, uid);
        return true;
    }

    @Override
    public boolean openProfileByName(Context context, String name, int tab) {
        UserInfoFragment.showFromName(context, name);
        return true;
    }

    @Override
    public boolean openLiveList(Context context, int page, String id) {
        openHomePageToLiveList(context);
        return true;
    }

    @Override
    public boolean openLivePlayFromWeb(Context context, long sessionId, String uid, String from) {
        // This path shows the player fragment directly, while openLivePlay below goes through the
        // home screen with the "ope_liveplay" operation; both keep the anchor only when uid is
        // non-empty.
        openLivePlayPage(context, sessionId, uid, from);
        return true;
    }

    @Override
    public boolean openLivePlay(Context context, long sessionId, String uid, String from) {
        openHomePageToLivePlay(context, sessionId, uid, from);
        return true;
    }

    @Override
    public boolean openFeedDetail(Context context, String feedId, int ads, String from) {
        openFeedDetailPage(context, feedId, ads, from);
        return true;
    }

    @Override
    public boolean openTopicById(Context context, String topicId, int tab) {
        openTopicPageWithID(context, topicId);
        return true;
    }

    @Override
    public boolean openTopicByName(Context context, String topicName, int tab) {
        openTopicPage(context, topicName);
        return true;
    }

    @Override
    public boolean openIdentityAuth(Context context) {
        openPersonalVerifyPage(context);
        return true;
    }

    @Override
    public boolean openGroup(Context context, String groupId) {
        openGroupInfoPage(context, groupId);
        return true;
    }

    @Override
    public boolean openCharge(Context context) {
        openChargePage(context);
        return true;
    }

    @Override
    public boolean openGroupSearch(Context context, String key) {
        // GroupSearchActivity is started with no extras, through the same start helper as the
        // other activity-backed pages.
        return start(context, GroupSearchActivity.class);
    }

    @Override
    public boolean openSetPassword(Context context) {
        return start(context, MinePasswordActivity.class);
    }

    @Override
    public boolean openSetLanguage(Context context) {
        // Language settings open through a fragment helper, while the password and notification
        // settings around it start activities.
        LanguageSelectFragment.launch(context);
        return true;
    }

    @Override
    public boolean openSetNotify(Context context) {
        return start(context, SettingChatActivity.class);
    }

    @Override
    public boolean openFriends(Context context) {
        return start(context, MutualPowderActivity.class);
    }

    @Override
    public boolean openBlacklist(Context context) {
        return start(context, BlackListActivity.class);
    }

    @Override
    public boolean openAbout(Context context) {
        return start(context, AboutBluedActivity.class);
    }

    @Override
    public boolean openHotman(Context context) {
        HotManFragment.start(context);
        return true;
    }

    @Override
    public boolean openGameCenter(Context context) {
        // This is the only jump method whose result is not fixed: it returns whatever
        // startGameCenter reports, called with null as its second argument.
        return GameCenterProxy.getInstance().startGameCenter(context, null);
    }

    @Override
    public boolean postFeed(Context context, String title, String image) {
        FeedMethods.startFeedPost(context);
        return true;
    }

    @Override
    public boolean openDiscovery(Context context, int page, int tab) {
        // Home tabs are chosen by name: "tab_discovery", "tab_find", "tab_msg", "tab_personal" and
        // "tab_feed" each go to HomeArgumentHelper with no bundle.
        HomeArgumentHelper.goHomeWithArgs(context, "tab_discovery", null);
        return true;
    }

    @Override
    public boolean openBindPhone(Context context) {
        // LinkMobileFragment is hosted in TerminalActivity with a null bundle, so it gets no
        // arguments.
        TerminalActivity.showFragment(context, LinkMobileFragment.class, null);
        return true;
    }

    @Override
    public boolean openNearby(Context context, int page) {
        HomeArgumentHelper.goHomeWithArgs(context, "tab_find", null);
        return true;
    }

    @Override
    public boolean openVisitRecord(Context context, int page) {
        return start(context, PPersVisiteActivity.class);
    }

    @Override
    public boolean openMyGroup(Context context) {
        return start(context, GroupListsActivity.class);
    }

    @Override
    public boolean openHomeMessage(Context context, int page) {
        HomeArgumentHelper.goHomeWithArgs(context, "tab_msg", null);
        return true;
    }

    @Override
    public boolean openHomeMyPage(Context context) {
        HomeArgumentHelper.goHomeWithArgs(context, "tab_personal", null);
        return true;
    }

    @Override
    public boolean openFollowAndFans(Context context, int page) {
        return start(context, PPersAtenFansActivity.class);
    }

    @Override
    public boolean openModifyProfile(Context context) {
        return start(context, ModifyProfileActivity.class);
    }

    @Override
    public boolean openGameWawa(Context context) {
        ClawGameTabFragment.launch(context);
        return true;
    }

    @Override
    public boolean openGameWawaRoom(Context context, int roomId) {
        // The room id is passed unchanged to ClawGameFragment.open.
        ClawGameFragment.open(context, roomId);
        return true;
    }

    @Override
    public boolean openSearchUser(Context context) {
        TerminalActivity.showFragment(context, SearchUserFragment.class, null);
        return true;
    }

    @Override
    public boolean openTagCombine(Context context, String tagId, String tagName, int tab) {
        UserTagCombineFragment.show(context, tagId, tagName);
        return true;
    }

    @Override
    public boolean openNearbyFeed(Context context) {
        HomeArgumentHelper.goHomeWithArgs(context, "tab_feed", null);
        return true;
    }

    @Override
    public boolean openLiveStream(Context context, String type, String screen, String isPrivate, String description, int countDown) {
        StartOnliveFragment.show(context);
        return true;
    }

    @Override
    public boolean showVipPayDialog(Context context, int vipGrade) {
        // showVipPayDialog opens the purchase as a dialog and openVipPayPage below opens it as a
        // full page; both pass the requested grade and the source "web".
        VIPBuyDialogFragment.show(context, vipGrade, "web");
        return true;
    }

    @Override
    public boolean openVipPayPage(Context context, int vipGrade, String targetUid, String activityId) {
        VIPBuyFragment.show(context, vipGrade, "web");
        return true;
    }

    @Override
    public boolean openMapFind(Context context) {
        // Map search is an activity, so it goes through start and reports true.
        return start(context, FindSearchMapActivity.class);
    }
}
