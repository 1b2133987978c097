/*
 * Callback interface receiving sticker download start, download failure, playback failure and
 * playing-state notifications.
 */
package com.bramevo.android.module.external_sense_library.contract;

public interface IStickerStateListener {
    void onSyncDownLoadStart();
    void onDownLoadFailed(String errMsg);
    void onPlayFailed(int errCode, String errMsg);
    void onPlaying();
}
