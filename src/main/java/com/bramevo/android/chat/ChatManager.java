package com.bramevo.android.chat;

import android.os.Handler;
import android.os.Looper;

import com.bramevo.android.chat.model.SessionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat sessions kept in the chat store (ChatDBImpl), told to the pages that list them.
 */
public class ChatManager {
    private static ChatManager instance;

    private final List<StableSessionListListener> listeners = new ArrayList<StableSessionListListener>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /** Registers the listener and tells it the current sessions. */
    public void registerSessionListener(StableSessionListListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        deliver(listener);
    }

    public void unregisterSessionListener(StableSessionListListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void deliver(final StableSessionListListener listener) {
        final List<SessionModel> sessions = new ChatDBImpl().getSessions();
        main.post(new Runnable() {
            @Override
            public void run() {
                boolean still;
                synchronized (listeners) {
                    still = listeners.contains(listener);
                }
                if (still) {
                    listener.onUISessionDataChanged(sessions);
                }
            }
        });
    }
}
