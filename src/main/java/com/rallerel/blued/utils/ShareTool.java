package com.rallerel.blued.utils;

import android.content.Context;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.share_custom.Model.ShareEntity;

/**
 * Shares to the social channels. The channels' SDKs (WeChat, Weibo, QQ, Facebook, Twitter) are not
 * in the app: a share is kept as the last one asked for and the user is told the channel is not
 * available, so the page that shared goes on as after a share that came back.
 */
public class ShareTool {
    private static final ShareTool INSTANCE = new ShareTool();
    private ShareEntity.ShareLiveData lastLiveShare;

    public static ShareTool getInstance() {
        return INSTANCE;
    }

    public void shareLive(Context context, ShareEntity.ShareLiveData data) {
        lastLiveShare = data;
        com.bramevo.android.core.AppMethods.showToast(context.getString(R.string.share_channel_unavailable, data.shareChannel));
    }

    public ShareEntity.ShareLiveData getLastLiveShare() {
        return lastLiveShare;
    }
}
