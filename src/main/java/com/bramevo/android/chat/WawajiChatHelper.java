/*
 * Talks to the room server for one claw room: each action posts an empty JSON body to a URL built
 * from the session id and the action name. The reply is parsed by Gson into plain maps, and only a
 * code of 200 with a non-empty data array counts as an answer; its first element goes to the
 * action's Answer, anything else to onFailed. Every answer is posted to the given handler and
 * dropped there once destroy has run. The static readers cast, map, num, str and profile turn
 * missing or mistyped fields into defaults and are also used by WawajiResultReceiveHelper.
 */
package com.bramevo.android.chat;

import android.os.Handler;

import com.bramevo.android.chat.data.ProfileData;
import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ServerConfig;

/**
 * The claw machine room's channel: entering the room, queueing for the machine and leaving the
 * queue. Each answer of the room server reaches the callback on the given handler.
 */
public class WawajiChatHelper {
    private final long sessionId;
    private final WawajiChatCallback callback;
    private final Handler handler;
    /**
     * Set by destroy and checked when each answer runs on the handler.
     */
    private boolean destroyed;

    public interface WawajiChatCallback {
        void onEnterFailed();

        void onEnterSuccess(int giftPrice, int giftId, int lifetimeSec, int queueRank, int queueUpCount, int beans,
                            String roomId, String stream1Id, String stream2Id, Map<String, Object> bonusInfo);

        void onQueueUpFailed();

        void onQueueUpSuccess(int queueRank);

        void onPlayerUpdate(ProfileData player);

        void onViewerUpdate(int totalCount, List<ProfileData> listCurrentViewer);

        void onViewerIn(ProfileData profileData);

        void onQueueUpCountUpdate(int count);

        void onQueueUpRankUpdate(int rank);

        void onGameResultUpdate(ProfileData player, int result, String tips, String wawaImage, String wawaName,
                                int giftBonus, Map<String, Object> bonusPool);
    }

    public WawajiChatHelper(long sessionId, WawajiChatCallback callback, Handler handler) {
        this.sessionId = sessionId;
        this.callback = callback;
        this.handler = handler;
    }

    /** Enters the room: its price, queue, streams and jackpot, then the player now at the machine and the viewers. */
    public void enter() {
        post("enter", new Answer() {
            @Override
            void onData(Map<String, Object> d) {
                // Missing or non-numeric fields become 0 and missing strings become empty, so a
                // thin reply still produces a success call.
                callback.onEnterSuccess(num(d, "gift_price"), num(d, "gift_id"), num(d, "lifetime"), num(d, "queue_rank"),
                        num(d, "queue_count"), num(d, "beans"), str(d, "room_id"), str(d, "stream1"), str(d, "stream2"),
                        map(d, "bonus_info"));
                // A missing player map gives onPlayerUpdate a null profile.
                callback.onPlayerUpdate(profile(map(d, "player")));
                List<ProfileData> viewers = new ArrayList<>();
                Object list = d.get("viewers");
                // A viewers field that is not a list gives an empty list, and entries that are not
                // maps are skipped.
                if (list instanceof List) {
                    for (Object o : (List<?>) list) {
                        if (o instanceof Map) {
                            viewers.add(profile(cast(o)));
                        }
                    }
                }
                // The viewer count comes from its own field, so it can differ from the size of the
                // list.
                callback.onViewerUpdate(num(d, "viewer_count"), viewers);
            }

            @Override
            void onFailed() {
                callback.onEnterFailed();
            }
        });
    }

    /** Queues for the machine: rank 0 means it is this user's turn now. */
    public void queueUp() {
        post("queue", new Answer() {
            @Override
            void onData(Map<String, Object> d) {
                callback.onQueueUpSuccess(num(d, "rank"));
                // Both callbacks come from one reply, the rank before the queue count.
                callback.onQueueUpCountUpdate(num(d, "queue_count"));
            }

            @Override
            void onFailed() {
                callback.onQueueUpFailed();
            }
        });
    }

    /** Leaves the queue. */
    public void cancelQueueUp() {
        // No onFailed override, so a failed cancel produces no callback.
        post("cancel", new Answer() {
            @Override
            void onData(Map<String, Object> d) {
                callback.onQueueUpCountUpdate(num(d, "queue_count"));
            }
        });
    }

    /** Leaves the room; no more answers are delivered. */
    public void destroy() {
        if (!destroyed) {
            // Posted with no Answer, so its reply is dropped; setting destroyed afterwards also
            // stops any still-queued answers of earlier actions, and a second destroy does
            // nothing.
            post("leave", null);
            destroyed = true;
        }
    }

    private void post(String action, final Answer answer) {
        // For session 7 and action "queue" the path ends in /claw/7/queue.
        String url = ServerConfig.getServerUrl() + "/claw/" + sessionId + "/" + action;
        HttpManager.post(url, new StringHttpResponseHandler(false) {
            @Override
            public void onSuccess(String content) {
                Map<String, Object> d = null;
                try {
                    // Gson returns null for empty content, and cast gives null for anything that
                    // is not a map, so env may be null here.
                    Map<String, Object> env = cast(new Gson().fromJson(content, Map.class));
                    Object data = env == null ? null : env.get("data");
                    // num gives 0 when code is missing, so such replies count as failures as well.
                    if (num(env, "code") == 200 && data instanceof List && !((List<?>) data).isEmpty()) {
                        d = cast(((List<?>) data).get(0));
                    }
                } catch (RuntimeException e) {
                    d = null;
                }
                deliver(answer, d);
            }

            @Override
            public void onFailure(Throwable error, int statusCode, Object content) {
                deliver(answer, null);
            }
        }, null).setHeaders(BluedHttpTools.buildHeaders(true)).setBody("{}").execute();
    }

    private void deliver(final Answer answer, final Map<String, Object> data) {
        // Actions without an Answer, such as leave, deliver nothing.
        if (answer == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the handler thread at run time, so an answer posted just before
                // destroy is still dropped.
                if (destroyed) {
                    return;
                }
                if (data != null) {
                    answer.onData(data);
                } else {
                    answer.onFailed();
                }
            }
        });
    }

    private abstract static class Answer {
        abstract void onData(Map<String, Object> data);

        void onFailed() {
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object o) {
        // Anything that is not a map, null included, becomes null, so callers can chain lookups
        // without type checks.
        return o instanceof Map ? (Map<String, Object>) o : null;
    }

    static Map<String, Object> map(Map<String, Object> m, String key) {
        return m == null ? null : cast(m.get(key));
    }

    static int num(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        // Gson parses JSON numbers in untyped maps as Double, so 3.0 becomes 3; a string such as
        // "3" is not a Number and gives 0.
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        // A missing or null value gives an empty string; anything else is printed with
        // String.valueOf.
        return v == null ? "" : String.valueOf(v);
    }

    /** A user of a room message; null for none. */
    static ProfileData profile(Map<String, Object> m) {
        if (m == null) {
            return null;
        }
        ProfileData p = new ProfileData();
        Object uid = m.get("uid");
        // A numeric uid is converted directly; any other value is parsed from its text, and a
        // missing uid reaches parseLong as "null" and becomes 0.
        p.uid = uid instanceof Number ? ((Number) uid).longValue() : parseLong(String.valueOf(uid));
        p.name = str(m, "name");
        p.avatar = str(m, "avatar");
        p.vBadge = num(m, "vbadge");
        return p;
    }

    private static long parseLong(String s) {
        try {
            // Text that is not a whole number gives 0 instead of throwing.
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
