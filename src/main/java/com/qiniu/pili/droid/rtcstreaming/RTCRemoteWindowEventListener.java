package com.qiniu.pili.droid.rtcstreaming;

/**
 * 连麦用户画面窗口的事件回调
 */
public interface RTCRemoteWindowEventListener {

    /**
     * 连麦用户的画面窗口可用时触发
     *
     * @param window     用户画面窗口
     * @param userInfo   连麦用户信息
     */
    void onRemoteWindowAttached(RTCVideoWindow window, String userInfo);

    /**
     * 连麦用户离开时触发
     *
     * @param userInfo   离开的连麦用户信息
     */
    void onRemoteUserLeft(String userInfo);

    /**
     * 连麦用户的画面窗口解除时触发
     *
     * @param window     用户画面窗口
     * @param userInfo   连麦用户信息
     */
    void onRemoteWindowDetached(RTCVideoWindow window, String userInfo);

}
