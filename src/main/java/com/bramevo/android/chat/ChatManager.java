/*
 * Joins the chat store, the per-session settings DAO and the live-creation server behind one
 * eagerly built singleton. Session reads go to ChatDBImpl, and settings are read and written
 * through SessionSettingDao keyed by session type and id. Creating a live posts form parameters to
 * the server, and answer turns the JSON reply, from a success or an error response, into a success
 * call or a failure reason on the listener. Session listeners sit in a list guarded by
 * synchronizing on it; registering reads the sessions on the calling thread and posts them to the
 * main thread, checking there that the listener is still registered.
 */
package com.bramevo.android.chat;

import android.os.Handler;
import android.os.Looper;

import com.bramevo.android.chat.listener.FetchDataListener;
import com.bramevo.android.chat.model.SessionModel;
import com.bramevo.android.chat.model.SessionSettingBaseModel;
import com.rallerel.blued.db.SessionSettingDao;
import com.rallerel.blued.db.model.SessionSettingModel;
import com.bramevo.android.chat.data.LiveChatInitData;
import com.bramevo.android.chat.data.LiveCreateFailedReason;
import com.bramevo.android.chat.listener.LiveChatCreateListener;
import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallerel.blued.http.BluedHttpUrl;
import com.rallerel.blued.user.UserInfo;
import java.util.HashMap;
import java.util.Map;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations the chat store holds (ChatDBImpl) and their per-conversation settings
 * (SessionSettingDao), told to the pages that list them.
 */
public class ChatManager {
    private static final ChatManager instance = new ChatManager();
    private final ChatDBImpl db = new ChatDBImpl();
    /**
     * Guarded by synchronizing on the list itself, because registration can happen on any thread
     * and the check in deliver runs on the main thread.
     */
    private final List<StableSessionListListener> listeners = new ArrayList<StableSessionListListener>();
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread
     * registered them.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ChatManager getInstance() {
        return instance;
    }

    /** The stored conversation (with its settings attached), or null when there is none. */
    public SessionModel getSnapSessionModel(short sessionType, long sessionId) {
        // Reads the whole session table and scans it for the matching pair, so the cost grows with
        // the number of stored sessions.
        for (SessionModel sm : db.getSessions()) {
            if (sm.sessionType == sessionType && sm.sessionId == sessionId) {
                // Settings are looked up only for the match that gets returned.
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
        // Null or any SessionSettingBaseModel that is not a SessionSettingModel is ignored without
        // error.
        if (!(setting instanceof SessionSettingModel)) {
            return;
        }
        SessionSettingModel m = (SessionSettingModel) setting;
        // The type and id are written onto the caller's own object before it is stored.
        m.setSessionType(sessionType);
        m.setSessionId(sessionId);
        SessionSettingDao.getInstance().createSessionSettingModel(m);
    }

    /** A live: title, cover, orientation (0 portrait, 1 landscape), shown in nearby (1/0), type. */
    public void createLiveChat(String title, String cover, int orientation, int nearby, int type, LiveChatCreateListener listener) {
        create(title, cover, orientation, nearby, type, 0, listener);
    }

    /** A game live (streamed in landscape or portrait as the host picked). */
    public void createGameLiveChat(String title, String cover, int orientation, int nearby, int type, LiveChatCreateListener listener) {
        create(title, cover, orientation, nearby, type, 1, listener);
    }

    private void create(String title, String cover, int orientation, int nearby, int type, int game, final LiveChatCreateListener listener) {
        Map<String, String> params = new HashMap<>();
        // A null title or cover is sent as an empty string instead of being left out.
        params.put("title", title == null ? "" : title);
        params.put("cover", cover == null ? "" : cover);
        params.put("orientation", String.valueOf(orientation));
        params.put("nearby", String.valueOf(nearby));
        params.put("type", String.valueOf(type));
        // 0 for createLiveChat and 1 for createGameLiveChat is the only difference between the two
        // requests.
        params.put("game", String.valueOf(game));
        // The path carries the signed-in user's uid, so the live is created for that user.
        String url = BluedHttpUrl.getHttpHost() + "/live/users/" + UserInfo.getInstance().getMyUid() + "/lives";
        HttpManager.post(url, new StringHttpResponseHandler() {
            @Override
            public void onSuccess(Object content) {
                answer(String.valueOf(content), listener);
            }

            @Override
            public void onFailure(Throwable error, int statusCode, Object content) {
                // An error status can still carry a JSON body with a code; for example HTTP 403
                // with body {"code":403} reaches NO_AUTHORITY_LIVE, and only a missing or
                // unparseable body falls back to UNKNOWN.
                if (content != null && answer(String.valueOf(content), listener)) {
                    return;
                }
                listener.onCreateFailed(LiveCreateFailedReason.UNKNOWN, null);
            }
        }, null).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    /** Ends the host's live lid: the room leaves the lists and the host can go live again. */
    public void stopLiveChat(long lid) {
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/live/" + lid + "/stop", new StringHttpResponseHandler() {
        }, null).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    /** Hands the server's answer to the listener; false when it is not an answer at all. */
    private static boolean answer(String content, LiveChatCreateListener listener) {
        JsonObject o;
        try {
            // Gson throws a RuntimeException for malformed text or for JSON that is not an object,
            // and both count as no answer.
            o = new JsonParser().parse(content).getAsJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
        // A reply without a code is taken as 0, which ends up in the UNKNOWN branch.
        int code = o.has("code") ? o.get("code").getAsInt() : 0;
        if (code == 200) {
            // Success data comes from the first element of the "data" array.
            JsonObject live = o.getAsJsonArray("data").get(0).getAsJsonObject();
            LiveChatInitData data = new LiveChatInitData();
            data.streamUrl = live.has("stream_url") ? live.get("stream_url").getAsString() : null;
            data.liveDescription = live.has("description") ? live.get("description").getAsString() : null;
            // A missing server_id is passed on as 0.
            short server = live.has("server_id") ? live.get("server_id").getAsShort() : 0;
            Map<String, Object> extra = new HashMap<>();
            // The lid reaches the listener twice: as the original string in extra and parsed to a
            // long, so "123" becomes 123L.
            extra.put("lid", live.get("lid").getAsString());
            listener.onCreateSuccess(server, Long.parseLong(live.get("lid").getAsString()), data, extra);
        } else if (code == 403) {
            listener.onCreateFailed(LiveCreateFailedReason.NO_AUTHORITY_LIVE, null);
        } else if (code == 451) {
            listener.onCreateFailed(LiveCreateFailedReason.FORBIDDEN_LIVE, null);
        } else if (code == 400) {
            listener.onCreateFailed(LiveCreateFailedReason.DESCRIPTION_INVALID, null);
        } else {
            listener.onCreateFailed(LiveCreateFailedReason.UNKNOWN, o.has("message") ? o.get("message").getAsString() : null);
        }
        // True for every parsed object whatever its code, so create's failure path reports UNKNOWN
        // only when parsing failed.
        return true;
    }

    /** Registers the listener and tells it the current sessions. */
    public void registerSessionListener(StableSessionListListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            // A listener registered twice is stored once but is still sent the current sessions
            // again.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        // Called outside the lock, so the database read does not hold up other registrations.
        deliver(listener);
    }

    public void unregisterSessionListener(StableSessionListListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void deliver(final StableSessionListListener listener) {
        // Read on the calling thread, so the main thread only receives the finished list.
        final List<SessionModel> sessions = db.getSessions();
        main.post(new Runnable() {
            @Override
            public void run() {
                boolean still;
                // Checked when the runnable runs, so a listener unregistered between the post and
                // the run gets nothing.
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
