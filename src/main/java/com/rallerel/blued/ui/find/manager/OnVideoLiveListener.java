/*
 * Publishing and playing results of the live room. FlashZegoApiManager's callbacks call only the
 * four stop and success methods. State code 0 counts as success; any other code is passed on as
 * the error.
 */
package com.rallerel.blued.ui.find.manager;

import java.util.HashMap;

/** Publishing and playing events of the flash chat's live room. */
public interface OnVideoLiveListener {
    void onPublishStop(int error, String streamId);

    void onPublishSucc(String streamId, HashMap<String, Object> info);

    void onPlayStop(int error, String streamId);

    void onPlaySucc(String streamId);

    void onPublishQualityUpdate(String streamId, int quality, double videoFPS, double videoBitrate);

    void onPlayQualityUpdate(String streamId, int quality, double videoFPS, double videoBitrate);
}
