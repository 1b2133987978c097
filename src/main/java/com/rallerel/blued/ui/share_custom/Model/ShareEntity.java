package com.rallerel.blued.ui.share_custom.Model;

import android.graphics.Bitmap;

/**
 * What is shared to the social channels, or from a web page into a feed: the page's title, text
 * and link, and its picture (a web address or a local file). shareType 0: a web page, 1: text.
 */
public class ShareEntity implements java.io.Serializable {
    public String title;
    public String content;
    public String linkUrl;
    public String netImgUrl;
    public String fileUrl;
    public int shareType;

    /** A live going on air: the host, the live's title and the channel to share to. */
    public static class ShareLiveData {
        public String uid;
        public String userName;
        public String avatarUrl;
        public Bitmap avatarBitmap;
        public String liveTitle;
        public String description;
        public String shareChannel;
    }
}
