package com.bramevo.android.foundation.media.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bramevo.android.foundation.media.model.VideoPlayConfig;

/**
 * The inline video of a feed row: PLTextureVideoView bound from a feed's play config (cover shown,
 * taps to the config's click listener) and started when the row scrolls into the play position.
 */
public class PLVideoPageView extends PLTextureVideoView {

    public PLVideoPageView(Context context) {
        super(context);
    }

    public PLVideoPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVideoPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The feed rows fill coverUrl/viewWidth/viewHeight/videoSize; the player reads poster/width/height/size. */
    public void initVideo(VideoPlayConfig config) {
        if (config == null) {
            return;
        }
        if (config.posterUrl == null) {
            config.posterUrl = config.coverUrl;
        }
        if (config.width == 0) {
            config.width = config.viewWidth;
        }
        if (config.height == 0) {
            config.height = config.viewHeight;
        }
        if (config.size == 0) {
            config.size = config.videoSize;
        }
        bindVideoConfig(config);
    }

    /** Plays from the cover when auto-play is allowed (Wi-Fi or auto start off). */
    public void startPlay() {
        autoStart();
    }
}
