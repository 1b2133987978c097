package com.bramevo.android.similarity_operation_provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.rallerel.blued.http.ProfileHttpUtils;
import com.rallerel.blued.ui.user.observer.VIPBuyResultObserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes the shared modules' page requests to the app's own flows.
 */
public class BluedURIRouterAdapter {

    /**
     * Buys a VIP item or privilege package: the order goes to the pay service, and the purchase
     * counts only when the service answers that it was paid. The outcome goes to the
     * VIPBuyResultObserver screens; a refusal's message is shown.
     */
    public static void startVIPPay(final Context context, String vipItemId, String from, String source,
                                   String targetUid, String exchangeId, String vipDetail) {
        ProfileHttpUtils.createVIPOrder(new StringHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                boolean paid = false;
                String message = null;
                try {
                    JSONObject json = new JSONObject(content);
                    message = json.optString("message");
                    JSONArray data = json.optJSONArray("data");
                    paid = json.optInt("code") == 200 && data != null && data.length() > 0
                            && data.getJSONObject(0).optInt("paid") == 1;
                    if (paid && data.getJSONObject(0).has("message")) {
                        message = data.getJSONObject(0).optString("message");
                    }
                } catch (Exception e) {
                    // an unreadable answer is no payment
                }
                finish(context, paid, message);
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                String message = null;
                try {
                    message = new JSONObject(content).optString("message");
                } catch (Exception e) {
                    // nothing to show but the refusal
                }
                finish(context, false, message);
            }
        }, null, vipItemId, vipDetail);
    }

    private static void finish(final Context context, final boolean paid, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context != null && !TextUtils.isEmpty(message)) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                VIPBuyResultObserver.getInstance().notifyBuyResult(paid);
            }
        });
    }
}
