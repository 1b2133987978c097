package com.rallerel.blued.ui.claw_game.manager;

import android.content.Context;

import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.pay.model.PayRemaining;

/**
 * Pays for a claw round: count gifts giftId at price each, for machine sessionId. The answer is the
 * balance after paying and sendGiftStatus 3 when the round is paid; anything else carries the
 * reason in errorMessage.
 */
public class ClawGamePayManager {
    private static final ClawGamePayManager INSTANCE = new ClawGamePayManager();

    public interface BackGiftStatusListener {
        void onFailure();

        void onPayResult(PayRemaining remaining);
    }

    public static ClawGamePayManager getInstance() {
        return INSTANCE;
    }

    public void payGift(Context context, long sessionId, float price, String giftId, String liveId, String remark, int count,
                        final BackGiftStatusListener listener) {
        CommonHttpUtils.payClawGame(new StringHttpResponseHandler(false) {
            @Override
            public void onSuccess(String content) {
                listener.onPayResult(parse(content));
            }

            @Override
            public void onFailure(Throwable error, int statusCode, Object content) {
                PayRemaining remaining = content instanceof String ? parse((String) content) : new PayRemaining();
                listener.onFailure();
                listener.onPayResult(remaining);
            }
        }, String.valueOf(sessionId), giftId, price, count, remark);
    }

    /** The first item of the answer, else an unpaid result with the answer's message. */
    static PayRemaining parse(String content) {
        PayRemaining remaining = null;
        try {
            BluedEntityA<PayRemaining> entity = new Gson().fromJson(content, new TypeToken<BluedEntityA<PayRemaining>>() {
            }.getType());
            if (entity != null && entity.data != null && !entity.data.isEmpty()) {
                remaining = entity.data.get(0);
            } else if (entity != null) {
                remaining = new PayRemaining();
                remaining.errorMessage = entity.message;
            }
        } catch (RuntimeException e) {
            remaining = null;
        }
        return remaining != null ? remaining : new PayRemaining();
    }
}
