package com.bramevo.android.similarity_operation_provider;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.operation_provider.IOpenPageOperProvider;
import com.rallerel.blued.ui.feed.fragment.FeedDetailsFragment;
import com.rallerel.blued.ui.feed.fragment.TopicFeedsListFragment;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.group.fragment.GroupInfoFragment;
import com.rallerel.blued.ui.home.HomeArgumentHelper;
import com.rallerel.blued.ui.live.fragment.PlayingOnliveFragment;
import com.rallerel.blued.ui.live.model.LiveAnchorModel;
import com.rallerel.blued.ui.pay.PrePayFragment;
import com.rallerel.blued.ui.setting.fragment.PersonalVerifyFragment;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;

/**
 * 类功能描述：打开应用内各页面
 */
public class OpenPageOperProvider implements IOpenPageOperProvider {


    /**
     * Stateless; every method forwards straight to the target page's own show or open helper.
     */
    public OpenPageOperProvider() {
    }

    @Override
    public void openWebPage(Context context, String url, int showHd) {
        WebViewShowInfoFragment.show(context, url, showHd);
    }

    @Override
    public void openUserInfoPageWithId(Context context, String id) {
        UserInfoFragment.showFromID(context, id);
    }

    @Override
    public void openHomeActivity(Context context) {
        HomeArgumentHelper.goHomeWithArgs(context, null, null);
    }

    @Override
    public void openHomePageToLiveList(Context context) {
        // Extras for the home activity opened on its "live" tab; the operation key asks for the
        // live list.
        Bundle bundle = new Bundle();
        bundle.putString("arg_open_homeactivity_ope", "ope_livelist");
        bundle.putString("live_from", "web");
        HomeArgumentHelper.goHomeWithArgs(context, "live", bundle);
    }

    @Override
    public void openHomePageToLivePlay(Context context, long sessionID, String uid, String live_from) {
        // Same "live" tab as the list, but with the play operation key plus session type and id.
        Bundle bundle = new Bundle();
        bundle.putString("arg_open_homeactivity_ope", "ope_liveplay");
        bundle.putShort("session_type", (short) 4);
        bundle.putLong("session_id", sessionID);

        // A null or empty uid leaves "live_anchor_model" out of the bundle entirely, rather than
        // storing an empty model.
        if (!TextUtils.isEmpty(uid)) {
            LiveAnchorModel liveAnchorModel = new LiveAnchorModel(uid, "", "", "");
            bundle.putSerializable("live_anchor_model", liveAnchorModel);
        }
        // The stored source is always "web".
        bundle.putString("live_from", "web");
        HomeArgumentHelper.goHomeWithArgs(context, "live", bundle);
    }


    @Override
    public void openLivePlayPage(Context context, long sessionID, String uid, String live_from) {
        // Stays null when uid is null or empty; otherwise a model carrying only the uid is built.
        LiveAnchorModel liveAnchorModel = null;
        if (!TextUtils.isEmpty(uid)) {
            liveAnchorModel = new LiveAnchorModel(uid, "", "", "");
        }
        PlayingOnliveFragment.show(context, (short) 4, sessionID, liveAnchorModel, "web", 0, null, null);
    }

    @Override
    public void openFeedDetailPage(Context context, String id, int adsFlag, String title) {
        // A fresh feed object with only feed_id and is_ads filled in; all other fields keep their
        // defaults.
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
        // The group id travels under the key "gid", and the fragment is hosted by
        // TerminalActivity.
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        TerminalActivity.showFragment(context, GroupInfoFragment.class, bundle);
    }

    @Override
    public void openChargePage(Context context) {
        PrePayFragment.show(context, 0);
    }
}
