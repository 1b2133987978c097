/*
 * Sends follow and unfollow requests for the signed-in user and turns each reply into callbacks on
 * an optional listener; it also starts and polls VIP automatic-charge contracts on the pay host.
 * attention builds the request, relationshipOf reads the reply, and any relationship found goes to
 * FeedDataObserver before the listener hears of it. The VIP methods use the newer http stack, so
 * netHost adapts the caller's request host to it.
 */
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
import com.rallerel.blued.ui.feed.observer.FeedDataObserver;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.UserRelationshipUtils;

import java.util.Map;

/**
 * Follow requests: POST /users/{me}/follow|unfollow?target=&from= answer [{uid, relationship}];
 * a refusal comes as a code other than 200 with a message. A new relationship is announced to the feed lists.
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

    /**
     * Callbacks reach done in this order: onStart, then one success or failed callback, then
     * onFinish. done may be null, and the feed observer is still told of a change.
     */
    private static void attention(final boolean follow, final UserRelationshipUtils.IAddOrRemoveAttentionDone done,
                                  String targetUid, String from, IRequestHost requestHost) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("target", targetUid);
        // from is left out when it is null or empty, so the server then gets no from key at all.
        if (from != null && from.length() > 0) {
            params.put("from", from);
        }
        // The path holds the uid of UserInfo's login user; follow true gives /follow and false
        // gives /unfollow.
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
                // A reply that arrives as a success can still be a refusal, because relationshipOf
                // returns null for a non-200 code, an empty data array or unparsable JSON.
                String relationship = relationshipOf(content);
                if (relationship != null) {
                    FeedDataObserver.getInstance().notifyRelationshipChanged(targetUid, relationship);
                }
                if (done == null) {
                    return;
                }
                // A reply without a relationship counts as failure for the direction asked; for
                // example, a body of {"code":403,"message":"..."} on a follow calls
                // onFollowFailed.
                if (relationship == null) {
                    if (follow) {
                        done.onFollowFailed();
                    } else {
                        done.onUnfollowFailed();
                    }
                    return;
                }
                // onRelationshipCheck always comes before the direction's success callback and
                // gets the same value.
                done.onRelationshipCheck(relationship);
                if (follow) {
                    done.onFollowSuccess(relationship);
                } else {
                    done.onUnfollowSuccess(relationship);
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, Object content) {
                // A network or HTTP failure gives the same failed callback as a refused reply.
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
        // Any parse problem is caught here as a RuntimeException and gives null. This covers text
        // that is not JSON, a body that is not an object, data that is not an array, or a
        // relationship that is not a primitive.
        try {
            JsonObject o = JsonParser.parseString(content).getAsJsonObject();
            // A missing code counts as success, and only a code other than 200 refuses. For
            // example, {"code":200,"data":[{"uid":"1","relationship":"1"}]} yields "1" from the
            // first element of data.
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

    private static com.bramevo.android.net.IRequestHost netHost(final IRequestHost host) {
        return host == null ? null : new com.bramevo.android.net.IRequestHost() {
            @Override
            public boolean isActive() {
                return host.isActive();
            }
        };
    }

    /**
     * POST /pay/vip/contract : orders VIP goods paid automatically (monthly) through the channel;
     * [{__: encrypted {entrust_url, contract_code}}], the page where the contract is signed.
     */
    public static void createVipAutoChargeOrder(com.bramevo.android.net.HttpResponseHandler<?> handler, int goodsId,
                                                String channel, double discount, int vipGrade, int source, String targetUid,
                                                String activityId, String vipDetail, IRequestHost host) {
        // target_uid, activity_id and vip_detail are sent as empty strings when null, and channel
        // is sent as given. discount goes through String.valueOf, so 0.8 becomes "0.8" and 1
        // becomes "1.0".
        Map<String, String> params = new java.util.HashMap<String, String>();
        params.put("goods_id", String.valueOf(goodsId));
        params.put("channel", channel);
        params.put("discount", String.valueOf(discount));
        params.put("vip_grade", String.valueOf(vipGrade));
        params.put("source", String.valueOf(source));
        params.put("target_uid", targetUid == null ? "" : targetUid);
        params.put("activity_id", activityId == null ? "" : activityId);
        params.put("vip_detail", vipDetail == null ? "" : vipDetail);
        com.bramevo.android.net.HttpManager.post(BluedHttpUrl.getPayHost() + "/pay/vip/contract", handler, netHost(host))
                .addHeader(com.rallerel.blued.user.BluedConfig.authHeaders()).addRequestParams(params).execute();
    }

    /** GET /pay/vip/contract/{code}?channel= : [{__: encrypted {status (0 waiting, 3 paid, else failed), is_dialog}}]. */
    public static void getVipAutoChargeStatus(IRequestHost host, String contractCode, String channel,
                                              com.bramevo.android.net.HttpResponseHandler<?> handler) {
        // contractCode and channel are joined into the URL without encoding.
        com.bramevo.android.net.HttpManager.get(BluedHttpUrl.getPayHost() + "/pay/vip/contract/" + contractCode
                + "?channel=" + channel, handler, netHost(host))
                .addHeader(com.rallerel.blued.user.BluedConfig.authHeaders()).execute();
    }
}
