/* Stand-in for the Agora RTC SDK (io.agora.rtc): the engine object keeps the app id and the event handler; no media engine runs here. */
package io.agora.rtc;

import android.content.Context;

public class RtcEngine {
    private final Context context;
    private final String appId;
    private final IRtcEngineEventHandler handler;

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.handler = handler;
    }

    /** Creates the engine; like the SDK, an empty app id is refused. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new Exception("invalid app id");
        }
        return new RtcEngine(context, appId, handler);
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public IRtcEngineEventHandler getEventHandler() {
        return handler;
    }
}
