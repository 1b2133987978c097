package com.meltavex.mobile.android.shortvideo.pics;

import android.os.Handler;

/**
 * Opens a video for frame grabbing; the handler hears 0 on success and 1 on failure.
 */
public interface FFmpegInitInterface {
    void setVideoPath(String videoPath, Handler mSuccessHandler);
}
