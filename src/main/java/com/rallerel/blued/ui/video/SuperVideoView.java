package com.rallerel.blued.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bramevo.android.foundation.media.model.VideoPlayConfig;
import com.bramevo.android.foundation.media.view.PLVideoPageView;
import com.rallerel.blued.ui.photo.fragment.BasePhotoFragment;

/**
 * The video box of a feed row: the feed's cover and clip through PLVideoPageView, as FeedListAdapter's video row
 * shows them; resetLayout() lays it out again after the row's size changed.
 */
public class SuperVideoView extends PLVideoPageView {
    public SuperVideoView(Context context) {
        super(context);
    }

    public SuperVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetLayout() {
        requestLayout();
    }

    /**
     * Shows the feed's video (first: cover, second: the file) in the size the row gave the box; square tells the box
     * to keep equal sides. A tap opens the clip's player.
     */
    public void loadVideo(final String[] videos, boolean square, final int from) {
        if (square && getLayoutParams() != null && getLayoutParams().width > 0) {
            getLayoutParams().height = getLayoutParams().width;
        }
        VideoPlayConfig videoInfo = new VideoPlayConfig();
        videoInfo.coverUrl = videos[0];
        videoInfo.videoUrl = videos[1];
        videoInfo.viewWidth = getLayoutParams().width;
        videoInfo.viewHeight = getLayoutParams().height;
        videoInfo.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasePhotoFragment.showVideo(getContext(), videos[0], videos[1], null, from, 0);
            }
        };
        initVideo(videoInfo);
        resetLayout();
    }
}
