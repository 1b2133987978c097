package com.rallerel.blued.ui.find.manager;

/**
 * Holds the one room listener and the one stream listener the live room's events go to (the
 * screen that is showing the chat); null clears them.
 */
public class BizLivePresenter {
    private static final BizLivePresenter INSTANCE = new BizLivePresenter();

    private OnLiveRoomListener liveRoomListener;
    private OnVideoLiveListener videoLiveListener;

    private BizLivePresenter() {
    }

    public static BizLivePresenter getInstance() {
        return INSTANCE;
    }

    public void setLiveRoomListener(OnLiveRoomListener listener) {
        liveRoomListener = listener;
    }

    public OnLiveRoomListener getLiveRoomListener() {
        return liveRoomListener;
    }

    public void setVideoLiveListener(OnVideoLiveListener listener) {
        videoLiveListener = listener;
    }

    public OnVideoLiveListener getVideoLiveListener() {
        return videoLiveListener;
    }
}
