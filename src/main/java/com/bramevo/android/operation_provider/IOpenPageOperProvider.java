/*
 * Declares the page-opening calls that shared modules make into the host app; each takes the
 * Context to start from and the values the target page needs. The emptyImpl constant gives every
 * method an empty body, so calls through it have no effect.
 */
package com.bramevo.android.operation_provider;

import android.content.Context;

/**
 * Opens the host app's pages for the shared modules (web links, H5 routes).
 */
public interface IOpenPageOperProvider {

    /**
     * url and showHd are handed to the host app unchanged; what they do is up to its
     * implementation.
     */
    void openWebPage(Context context, String url, int showHd);

    void openUserInfoPageWithId(Context context, String id);

    void openHomeActivity(Context context);

    void openHomePageToLiveList(Context context);

    /**
     * Takes the same sessionID, uid and live_from arguments as openLivePlayPage below.
     */
    void openHomePageToLivePlay(Context context, long sessionID, String uid, String live_from);

    void openLivePlayPage(Context context, long sessionID, String uid, String live_from);

    void openFeedDetailPage(Context context, String id, int adsFlag, String title);

    /**
     * A topic is opened by name here, or by id through openTopicPageWithID.
     */
    void openTopicPage(Context context, String toipcName);

    void openTopicPageWithID(Context context, String topicID);

    void openPersonalVerifyPage(Context context);

    void openGroupInfoPage(Context context, String gid);

    void openChargePage(Context context);

    /** Used while the host app has set no provider: opens nothing. */
    IOpenPageOperProvider emptyImpl = new IOpenPageOperProvider() {
        @Override public void openWebPage(Context context, String url, int showHd) {}
        @Override public void openUserInfoPageWithId(Context context, String id) {}
        @Override public void openHomeActivity(Context context) {}
        @Override public void openHomePageToLiveList(Context context) {}
        @Override public void openHomePageToLivePlay(Context context, long sessionID, String uid, String live_from) {}
        @Override public void openLivePlayPage(Context context, long sessionID, String uid, String live_from) {}
        @Override public void openFeedDetailPage(Context context, String id, int adsFlag, String title) {}
        @Override public void openTopicPage(Context context, String toipcName) {}
        @Override public void openTopicPageWithID(Context context, String topicID) {}
        @Override public void openPersonalVerifyPage(Context context) {}
        @Override public void openGroupInfoPage(Context context, String gid) {}
        @Override public void openChargePage(Context context) {}
    };
}
