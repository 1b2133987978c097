/*
 * Implements the init interface by handing the path and handler to the shared
 * GetPicFromFFmpegUtils instance.
 */
package com.meltavex.mobile.android.shortvideo.pics;

import android.os.Handler;

public class InitFFmpeg implements FFmpegInitInterface{

    @Override
    public void setVideoPath(String videoPath,Handler mSuccessHandler) {
        GetPicFromFFmpegUtils.getInstances().initFFmpeg(videoPath,mSuccessHandler);
    }
}
