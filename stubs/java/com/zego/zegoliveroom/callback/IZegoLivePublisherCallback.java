/* Stand-in for the Zego live-room SDK: publishing state (0 = publishing, anything else = stopped). */
package com.zego.zegoliveroom.callback;

import java.util.HashMap;

public interface IZegoLivePublisherCallback {
    void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> streamInfo);
}
