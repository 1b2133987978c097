package com.bramevo.android.chat.listener;

import com.bramevo.android.chat.data.LiveChatInitData;
import com.bramevo.android.chat.data.LiveCreateFailedReason;

import java.util.Map;

/** The answer to creating a live chat (called on a worker thread). */
public interface LiveChatCreateListener {
    void onCreateSuccess(short chatServerId, long chatId, LiveChatInitData result, Map<String, Object> extraData);

    void onCreateFailed(LiveCreateFailedReason reason, String errorMessage);
}
