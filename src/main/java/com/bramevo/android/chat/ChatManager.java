package com.bramevo.android.chat;

import android.os.Handler;
import android.os.Looper;

import com.bramevo.android.chat.listener.FetchDataListener;
import com.bramevo.android.chat.model.SessionModel;
import com.bramevo.android.chat.model.SessionSettingBaseModel;
import com.rallerel.blued.db.SessionSettingDao;
import com.rallerel.blued.db.model.SessionSettingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations the chat store holds (ChatDBImpl) and their per-conversation settings
 * (SessionSettingDao), told to the pages that list them.
 */
public class ChatManager {
    private static final ChatManager instance = new ChatManager();
    private final ChatDBImpl db = new ChatDBImpl();
    private final List<StableSessionListListener> listeners = new ArrayList<StableSessionListListener>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ChatManager getInstance() {
        return instance;
    }

    /** The stored conversation (with its settings attached), or null when there is none. */
    public SessionModel getSnapSessionModel(short sessionType, long sessionId) {
        for (SessionModel sm : db.getSessions()) {
            if (sm.sessionType == sessionType && sm.sessionId == sessionId) {
                sm.sessionSettingModel = SessionSettingDao.getInstance().getSessionSetting(sessionType, sessionId);
                return sm;
            }
        }
        return null;
    }

    /** Hands the conversation's stored settings (or null) to the listener. */
    public void getSessionSettingModel(short sessionType, long sessionId, FetchDataListener listener) {
        SessionSettingModel m = SessionSettingDao.getInstance().getSessionSetting(sessionType, sessionId);
        if (listener != null) {
            listener.onFetchData(m);
        }
    }

    /** Stores the conversation's settings, replacing earlier ones. */
    public void setSessionSetting(short sessionType, long sessionId, SessionSettingBaseModel setting) {
        if (!(setting instanceof SessionSettingModel)) {
            return;
        }
        SessionSettingModel m = (SessionSettingModel) setting;
        m.setSessionType(sessionType);
        m.setSessionId(sessionId);
        SessionSettingDao.getInstance().createSessionSettingModel(m);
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
        final List<SessionModel> sessions = db.getSessions();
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
