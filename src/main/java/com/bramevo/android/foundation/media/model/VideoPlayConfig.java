package com.bramevo.android.foundation.media.model;

import android.view.View;

/**
 * One video to show: its poster and video addresses, the view size (px), the video's own size and file size (bytes),
 * and what a click or long click does.
 */
public class VideoPlayConfig {
    public String posterUrl;
    public String videoUrl;
    public int width;
    public int height;
    public long size;
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    private int videoWidth;
    private int videoHeight;

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    /** The feed list's names: the cover picture, the player's size on screen (px) and the file size (bytes). */
    public String coverUrl;
    public int viewWidth;
    public int viewHeight;
    public int videoSize;

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
}
