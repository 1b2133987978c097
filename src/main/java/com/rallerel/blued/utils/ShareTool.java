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

    /** How a share ended, per channel. */
    public interface ShareBackLister {
        void onShareBackComplete(String shareChannel);

        void onShareBackError(String shareChannel);

        void onShareBackCancel(String shareChannel);

        /** The app came back to the front after the share. */
        void onShareResume(String shareChannel);
    }

    /** Shares a live room (its host's name, avatar and uid) to channel; the channel is not available, so the share ends in error. */
    public void shareForLive(Context context, String hostName, String description, String avatarUrl, android.graphics.Bitmap avatar,
                             String uid, String channel, ShareBackLister listener) {
        ShareEntity.ShareLiveData data = new ShareEntity.ShareLiveData();
        data.userName = hostName;
        data.description = description;
        data.avatarUrl = avatarUrl;
        data.avatarBitmap = avatar;
        data.uid = uid;
        data.shareChannel = channel;
        shareLive(context, data);
        if (listener != null) {
            listener.onShareBackError(channel);
            listener.onShareResume(channel);
        }
    }

    public ShareEntity.ShareLiveData getLastLiveShare() {
        return lastLiveShare;
    }
}
