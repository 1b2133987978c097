package com.bramevo.android.foundation.media.model;

/**
 * How a video view behaves on its page: size tip off Wi-Fi, autostart, autoplay, and whether pausing drops the
 * player.
 */
public class VideoDetailConfig {
    public boolean showSizeTip;
    public boolean autoStartEnabled;
    public boolean autoPlay = true;
    public boolean pauseDrop;
}
