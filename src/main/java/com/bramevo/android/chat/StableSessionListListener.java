package com.bramevo.android.chat;

import com.bramevo.android.chat.model.SessionModel;

import java.util.List;

/**
 * Hears the chat session list: once when registered with {@link ChatManager} and again whenever the
 * stored sessions change, always on the main thread.
 */
public abstract class StableSessionListListener {
    public abstract void onUISessionDataChanged(List<SessionModel> sessionModelList);
}
