/*
 * Stand-in for the chat SDK's flash-video signalling: instead of the IM connection it asks the app's API
 * server (/blued/flash/match, /blued/flash/close) to pair this user with a waiting one, polls while
 * waiting, and reports matched, waiting, failed and closed to the listener on the callback handler.
 */
package com.bramevo.android.chat;

import android.os.Handler;
import android.os.Looper;

import com.bramevo.android.chat.data.RelationProfileData;
import com.bramevo.android.chat.model.FlashVideoGiftModel;
import com.rallerel.blued.http.BluedHttpUrl;
import com.rallerel.blued.user.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FlashVideoHelper {

    public enum MatchFailed {
        FUNCTION_LOCK, USER_BLOCK, NETWORK, UNKNOWN
    }

    public interface MatchListener {
        void onMatchAgreed();

        void onMatchWaiting(String roomId, List<String> conditions);

        void onMatchSuccess(String roomId, RelationProfileData peerProfile, int connectionFee, int serviceFee, String streamId, String streamTitle);

        void onMatchFailed(MatchFailed reason, String msg);

        void onChatClose(int reason, String msg);

        void onReceiveGift(FlashVideoGiftModel videoGift);

        void onApplyFriendsAgree();

        void onApplydExtraTimeAgree(int seconds);

        void onReceiveAddExtraTimeApply();
    }

    /** How often a waiting or chatting user asks the server for news. */
    public static long pollMillis = 1000;

    private final MatchListener listener;
    private Handler callbackHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** Bumped by every match/close/destroy, so answers and polls of an earlier round are dropped. */
    private volatile int round;
    private volatile String roomId;
    private volatile boolean destroyed;

    public FlashVideoHelper(MatchListener listener) {
        this.listener = listener;
    }

    public void setCallbackHandler(Handler handler) {
        if (handler != null) {
            callbackHandler = handler;
        }
    }

    /** Asks to be paired; waits (polling) until someone is, or the round is closed. */
    public void match() {
        if (destroyed) {
            return;
        }
        final int myRound = ++round;
        roomId = null;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                handle(myRound, request("POST", "/blued/flash/match"));
            }
        });
    }

    /** Leaves the queue or the chat; the peer is told the chat closed. */
    public void close() {
        ++round;
        roomId = null;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                request("POST", "/blued/flash/close");
            }
        });
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        close();
        destroyed = true;
        worker.shutdown();
    }

    private void poll(final int myRound) {
        callbackHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (myRound != round || destroyed) {
                    return;
                }
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        handle(myRound, request("GET", "/blued/flash/match"));
                    }
                });
            }
        }, pollMillis);
    }

    /** answer: null on a network failure, else the server's envelope. */
    private void handle(final int myRound, final JSONObject answer) {
        if (myRound != round || destroyed) {
            return;
        }
        if (answer == null) {
            post(myRound, new Runnable() {
                public void run() { listener.onMatchFailed(MatchFailed.NETWORK, ""); }
            });
            return;
        }
        final int code = answer.optInt("code");
        final String message = answer.optString("message");
        JSONArray data = answer.optJSONArray("data");
        final JSONObject item = data == null ? null : data.optJSONObject(0);
        if (code != 200 || item == null) {
            final MatchFailed reason = code == 403 ? MatchFailed.USER_BLOCK
                    : code == 4030 ? MatchFailed.FUNCTION_LOCK : MatchFailed.UNKNOWN;
            post(myRound, new Runnable() {
                public void run() { listener.onMatchFailed(reason, message); }
            });
            return;
        }
        String status = item.optString("status");
        if ("waiting".equals(status)) {
            final List<String> conditions = new ArrayList<String>();
            JSONArray c = item.optJSONArray("conditions");
            for (int i = 0; c != null && i < c.length(); i++) {
                conditions.add(c.optString(i));
            }
            post(myRound, new Runnable() {
                public void run() { listener.onMatchWaiting("", conditions); }
            });
            poll(myRound);
        } else if ("matched".equals(status)) {
            final String room = item.optString("room_id");
            boolean fresh = !room.equals(roomId);
            roomId = room;
            if (fresh) {
                JSONObject peer = item.optJSONObject("peer");
                final RelationProfileData profile = new RelationProfileData();
                if (peer != null) {
                    profile.uid = peer.optLong("uid");
                    profile.name = peer.optString("name");
                    profile.avatar = peer.optString("avatar");
                    profile.is_followed = peer.optInt("is_followed", 0);
                }
                final int likes = item.optInt("peer_likes");
                final int seconds = item.optInt("chat_seconds");
                final String streamId = item.optString("stream_id");
                final String streamTitle = item.optString("stream_title");
                post(myRound, new Runnable() {
                    public void run() { listener.onMatchSuccess(room, profile, likes, seconds, streamId, streamTitle); }
                });
            }
            poll(myRound);
        } else if ("closed".equals(status)) {
            roomId = null;
            final int reason = item.optInt("reason");
            final String msg = item.optString("message");
            post(myRound, new Runnable() {
                public void run() { listener.onChatClose(reason, msg); }
            });
        }
    }

    private void post(final int myRound, final Runnable r) {
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myRound == round && !destroyed) {
                    r.run();
                }
            }
        });
    }

    private static JSONObject request(String method, String path) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(BluedHttpUrl.getHttpHost() + path).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            String token = UserInfo.getInstance().getAccessToken();
            if (token != null && token.length() > 0) {
                c.setRequestProperty("Authorization", "Bearer " + token);
            }
            if ("POST".equals(method)) {
                c.setDoOutput(true);
                c.getOutputStream().close();
            }
            int status = c.getResponseCode();
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in == null) {
                return new JSONObject().put("code", status);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(new String(out.toByteArray(), "UTF-8"));
        } catch (IOException e) {
            return null;
        } catch (org.json.JSONException e) {
            return null;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
