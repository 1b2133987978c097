package com.rallerel.blued.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The video box of a feed row; resetLayout() lays it out again after the row's size changed. */
public class SuperVideoView extends FrameLayout {
    public SuperVideoView(Context context) {
        super(context);
    }

    public SuperVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetLayout() {
        requestLayout();
    }

    private String[] videos;

    /** Takes the feed's video (first: cover, second: the file); square tells the box to keep equal sides. */
    public void loadVideo(String[] videos, boolean square, int from) {
        this.videos = videos;
        setTag(videos != null && videos.length > 1 ? videos[1] : null);
        if (square && getLayoutParams() != null && getLayoutParams().width > 0) {
            getLayoutParams().height = getLayoutParams().width;
        }
        resetLayout();
    }

    public String[] getVideos() {
        return videos;
    }
}
