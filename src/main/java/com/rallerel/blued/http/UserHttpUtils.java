package com.rallerel.blued.http;

import android.content.Context;

import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.UserRelationshipUtils;

import java.util.Map;

/**
 * Follow requests: POST /users/{me}/follow|unfollow?target=&from= answer [{uid, relationship}];
 * a refusal comes as a code other than 200 with a message.
 */
public class UserHttpUtils {

    public static void addAttention(Context context, UserRelationshipUtils.IAddOrRemoveAttentionDone done,
                                    String targetUid, String from, IRequestHost requestHost) {
        attention(true, done, targetUid, from, requestHost);
    }

    public static void cancelAttention(Context context, UserRelationshipUtils.IAddOrRemoveAttentionDone done,
                                       String targetUid, String from, IRequestHost requestHost) {
        attention(false, done, targetUid, from, requestHost);
    }

    private static void attention(final boolean follow, final UserRelationshipUtils.IAddOrRemoveAttentionDone done,
                                  String targetUid, String from, IRequestHost requestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("target", targetUid);
        if (from != null && from.length() > 0) {
            params.put("from", from);
        }
        String url = BluedHttpUrl.getHttpHost() + "/users/" + UserInfo.getInstance().getLoginUserInfo().getUid()
                + (follow ? "/follow" : "/unfollow");
        HttpManager.post(url, new StringHttpResponseHandler(true) {
            @Override
            public void onStart() {
                if (done != null) {
                    done.onStart();
                }
            }

            @Override
            public void onSuccess(String content) {
                String relationship = relationshipOf(content);
                if (done == null) {
                    return;
                }
                if (relationship == null) {
                    if (follow) {
                        done.onFollowFailed();
                    } else {
                        done.onUnfollowFailed();
                    }
                    return;
                }
                done.onRelationshipCheck(relationship);
                if (follow) {
                    done.onFollowSuccess(relationship);
                } else {
                    done.onUnfollowSuccess(relationship);
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, Object content) {
                if (done != null) {
                    if (follow) {
                        done.onFollowFailed();
                    } else {
                        done.onUnfollowFailed();
                    }
                }
            }

            @Override
            public void onFinish() {
                if (done != null) {
                    done.onFinish();
                }
            }
        }, requestHost).setHeaders(com.rallerel.blued.user.BluedConfig.authHeaders()).setParams(params).execute();
    }

    /** The relationship in an answer [{uid, relationship}] with code 200; null for a refusal or no answer. */
    static String relationshipOf(String content) {
        try {
            JsonObject o = JsonParser.parseString(content).getAsJsonObject();
            if (o.has("code") && o.get("code").getAsInt() != 200) {
                return null;
            }
            JsonArray data = o.getAsJsonArray("data");
            if (data == null || data.size() == 0) {
                return null;
            }
            JsonElement r = data.get(0).getAsJsonObject().get("relationship");
            return r == null || r.isJsonNull() ? null : r.getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
