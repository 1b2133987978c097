package com.rallerel.blued.ui.share_custom.Model;

import android.graphics.Bitmap;

/** What is shared to the social channels. */
public class ShareEntity {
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
