/*
 * View that conference video is rendered into; it adds only the inflation constructor to
 * SurfaceViewRenderer.
 */
package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;
import android.util.AttributeSet;

import com.youme.voiceengine.video.SurfaceViewRenderer;

/**
 * 连麦画面渲染使用的视图
 */
public class RTCSurfaceView extends SurfaceViewRenderer {
    public RTCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
