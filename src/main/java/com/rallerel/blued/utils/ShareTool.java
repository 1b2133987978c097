package com.rallerel.blued.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.Serializable;
import com.rallerel.blued.ui.share_custom.Model.ShareEntity;
import com.rallerel.blued.R;

/**
 * Sharing: the social apps' SDKs can't be had here, so a share goes to the system share sheet
 * (ACTION_SEND) with the title, text and link.
 */
public class ShareTool {
    private static final ShareTool instance = new ShareTool();

    /** The picture a shared page gets when its own can't be loaded: the app's share picture at the API host. */
    public static final String DEFAULT_IMAGE_URL = unnamed.ServerConfig.getServerUrl() + "/share/default.png";

    public static ShareTool getInstance() {
        return instance;
    }

    /** What is shared: a link with a title and text, the picture shown with it. */
    public static class ShareContent implements Serializable {
        public String imageUrl;
        public String url;
        public String title;
        public String description;
        public String weiboDescription;
        public transient Bitmap bitmap;
        public transient Object source;
    }

    /** The content for sharing a profile (or any page) with its picture. */
    public ShareContent buildShareContent(Context context, String imageUrl, View view, Bitmap bitmap, String url, String title,
                                          String description, String weiboDescription, Object source) {
        ShareContent c = new ShareContent();
        c.imageUrl = imageUrl;
        c.bitmap = bitmap;
        c.url = url;
        c.title = title;
        c.description = description;
        c.weiboDescription = weiboDescription;
        c.source = source;
        return c;
    }

    /** Opens the system share sheet with the content's title, text and link. */
    public void share(Context context, ShareContent c) {
        if (context == null || c == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (c.description != null && c.description.length() > 0) {
            text.append(c.description);
        }
        if (c.url != null && c.url.length() > 0) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(c.url);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, c.title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, c.title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /* ---- live: sharing a live to a channel ---- */
    private ShareEntity.ShareLiveData lastLiveShare;

    /** Shares a live to its channel; false when the channel can't deliver it (none can here) and the screen is not left. */
    public boolean shareLive(Context context, ShareEntity.ShareLiveData data) {
        lastLiveShare = data;
        com.bramevo.android.core.AppMethods.showToast(context.getString(R.string.share_channel_unavailable, data.shareChannel));
        return false;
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

    /** Shares the anchor's live (sessionId) to channel with a screenshot of it (bitmap, may be null). */
    public void shareLivePerformance(String channel, Bitmap bitmap, long sessionId, Context context) {
        ShareEntity.ShareLiveData data = new ShareEntity.ShareLiveData();
        data.shareChannel = channel;
        data.avatarBitmap = bitmap;
        data.description = String.valueOf(sessionId);
        shareLive(context, data);
    }

    public ShareEntity.ShareLiveData getLastLiveShare() {
        return lastLiveShare;
    }

    /** Shares a feed: its text (or the author's name) with the feed's link, and the row's picture. */
    public void shareForFeed(Context context, View view, Object source, Bitmap bitmap, String isVideo, String feedId,
                             String userName, String[] pics, String avatar, String content, String videoImage,
                             String url, int isAds) {
        String image = "1".equals(isVideo) ? videoImage : (pics != null && pics.length > 0 ? pics[0] : avatar);
        String text = content == null || content.length() == 0 ? userName : content;
        share(context, buildShareContent(context, image, view, bitmap, url, userName, text, text, source));
    }
}
