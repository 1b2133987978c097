/*
 * Describes one on-screen video window: its render view, its placement as percentages or pixels,
 * the user shown and the render index.
 */
package com.qiniu.pili.droid.rtcstreaming;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.youme.voiceengine.VideoRenderer;

/**
 * RTCVideoWindow设置
 */
public class RTCVideoWindow {

    /**
     * 视频窗口中用于渲染画面的SurfaceView
     */
    public RTCSurfaceView surfaceView;

    /**
     * 以百分比表示的视频窗口位置
     */
    public RectF relativeRect;

    /**
     * 以像素值表示的视频窗口位置
     */
    public Rect pixelRect;

    /**
     * 连麦用户id
     */
    public String userId;

    /**
     * 视频窗口对应的渲染索引，为 -1 时表示没有对应的渲染
     */
    public int renderId;

    /**
     * 窗口View对象
     */
    private View windowView;

    /**
     * 视频窗口缩放策略类别
     */
    public enum SCALING_TYPE {
        FIT,
        FILL,
        BALANCED
    }

    /**
     * 设置窗口的可见性
     * @param visibility 窗口可见性
     */
    public void setWindowVisibility(int visibility) {
        if (windowView != null) {
            windowView.setVisibility(visibility);
        }
        // surfaceView is changed on every call, so it must be set; windowView is changed only when
        // present.
        surfaceView.setVisibility(visibility);
    }

    /**
     * 释放窗口对应的渲染并清除用户id
     */
    public final void release() {
        // Resetting renderId to -1 makes a second release skip deleteRender, and userId is cleared
        // either way.
        if (renderId != -1) {
            VideoRenderer.deleteRender(renderId);
            renderId = -1;
        }
        userId = null;
    }

    /**
     * 视频窗口的回调
     */
    public interface RTCVideoWindowListener {

    }
}
