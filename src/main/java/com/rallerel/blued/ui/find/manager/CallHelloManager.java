/*
 * Starts the "call me" promotion for the logged-in user. startCallHello posts to that user's call
 * path with the headers from headers(). A success is parsed by parseStatus and opens the state
 * dialog; otherwise the server's message is shown in a toast. A failed request shows the body's
 * message, or the HTTP status code when there is none.
 */
package com.rallerel.blued.ui.find.manager;

import android.app.Activity;

import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallerel.blued.http.BluedHttpUrl;
import com.rallerel.blued.ui.find.fragment.HelloStateDialogNewFragment;
import com.rallerel.blued.ui.find.model.CallMeStatusData;

import unnamed.ToastUtils;
import unnamed.UserSession;

/**
 * The "call me" promotion: starting one asks the server (POST /users/{uid}/call) and shows its
 * state in HelloStateDialogNewFragment; a refused start is told in a toast.
 */
public class CallHelloManager {
    private static final CallHelloManager instance = new CallHelloManager();

    public static CallHelloManager getInstance() {
        return instance;
    }

    /** Parses the first item of a {"code":200,"data":[...]} answer; null for any other answer. */
    public static CallMeStatusData parseStatus(String json) {
        try {
            // Bad JSON, a non-object root or a missing "code" all throw RuntimeExceptions, which
            // are caught below and give null.
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            if (root.get("code").getAsInt() != 200) {
                return null;
            }
            JsonArray data = root.getAsJsonArray("data");
            // {"code":200,"data":[]} gives null; with two items only the first is read. A data
            // field that is not an array throws and also gives null.
            return data == null || data.size() == 0 ? null : new Gson().fromJson(data.get(0), CallMeStatusData.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Null when the body is not a JSON object or has no string "message".
     */
    private static String message(String json) {
        try {
            return new JsonParser().parse(json).getAsJsonObject().get("message").getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The framework headers; the session token goes as a bearer token when no provider gave one. */
    private static java.util.Map<String, String> headers() {
        java.util.Map<String, String> headers = BluedHttpTools.buildHeaders(true);
        String token = UserSession.getSavedToken();
        // Map keys are case-sensitive, so both spellings are checked; a provider's header under
        // either one is kept. An empty or absent token adds nothing.
        if (!headers.containsKey("authorization") && !headers.containsKey("Authorization")
                && token != null && token.length() > 0) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    public void startCallHello(final Activity activity, IRequestHost host, int from) {
        String uid = UserSession.getUid();
        // With no activity or no logged-in uid, nothing is sent and nothing is shown.
        if (activity == null || uid == null || uid.length() == 0) {
            return;
        }
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/users/" + uid + "/call", new StringHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                CallMeStatusData data = parseStatus(content);
                if (data != null) {
                    HelloStateDialogNewFragment.show(activity, data);
                } else {
                    // When the answer has no message, the toast text is empty.
                    ToastUtils.show(message(content) != null ? message(content) : "");
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                String text = content == null ? null : message(content);
                // For example, status 500 with a body that has no message shows "500".
                ToastUtils.show(text != null ? text : String.valueOf(statusCode));
            }
        }, host).setHeaders(headers()).execute();
    }
}
