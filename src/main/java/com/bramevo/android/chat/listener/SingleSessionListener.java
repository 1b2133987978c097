package com.bramevo.android.chat.listener;

import com.bramevo.android.chat.model.SessionModel;

/** Watches one session (a system notice such as the visitors or the feed notices). */
public interface SingleSessionListener {
    void onSessionDataChanged(SessionModel sessionData);

    void onSessionRemoved(short sessionType, long sessionId);
}
