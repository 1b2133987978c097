/*
 * Lazily builds one shared RtcEngine wired to a ChannelMessageHandler, so engine events reach
 * whichever ChannelManager is registered through setChannelManager. If creation throws, the
 * exception is printed and getRtcEngine returns null.
 */
package com.rallerel.blued.ui.msg.manager;

import android.util.Log;

import com.bramevo.android.core.AppInfo;

import io.agora.rtc.RtcEngine;

public class RtcEngineManager {

    private static RtcEngineManager instance;
    private RtcEngine rtcEngine;
    /**
     * A field initializer runs before the constructor body, so the handler already exists when it
     * is passed to RtcEngine.create.
     */
    private ChannelMessageHandler messageHandler = new ChannelMessageHandler();

    public static RtcEngineManager getInstance() {
        if (instance == null) {
            instance = new RtcEngineManager();
        }
        return instance;
    }

    public RtcEngineManager() {
        try {
            rtcEngine = RtcEngine.create(AppInfo.getAppContext(), "YOUR_AGORA_APP_ID", messageHandler);
            Log.i("rtc", "rtc sdk version:" + RtcEngine.getSdkVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    /**
     * Routes later engine callbacks to this manager; it does not touch the engine itself.
     */
    public void setChannelManager(ChannelManager channelManager) {
        if (messageHandler != null) {
            messageHandler.setChannelManager(channelManager);
        }
    }
}
