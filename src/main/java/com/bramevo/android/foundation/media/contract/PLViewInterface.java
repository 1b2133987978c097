package com.bramevo.android.foundation.media.contract;

import com.bramevo.android.foundation.media.model.VideoDetailConfig;
import com.bramevo.android.foundation.media.model.VideoPlayConfig;

/**
 * A list/detail video view as its screen drives it: bind a video, start, pause and resume with the page, and follow
 * whether the page is visible.
 */
public interface PLViewInterface {
    void start();

    void pause();

    void resume();

    void pausePlayback();

    void onUserVisibilityChanged(boolean isVisibleToUser);

    void setConfigInfo(VideoDetailConfig config);

    void bindVideoConfig(VideoPlayConfig config);

    boolean isPlayIconVisible();
}
