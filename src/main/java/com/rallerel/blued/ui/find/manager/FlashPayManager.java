/*
 * Sends a pay request for a payId, uid and goods_id through CommonHttpUtils.recommendPage, first
 * with the stored pay token and, if the server asks, again with an MD5 hash of a password typed
 * into a dialog. The server's error code picks what happens next: a set-password dialog, a
 * recharge prompt, a password dialog or a plain error result. Outcomes reach the caller through
 * BackGiftStatusListener, whose onProgressChanged, onRequestFinished and onPayResult calls report
 * progress and the final PayRemaining. A single shared instance holds the current password dialog
 * and the recharge-dialog flag, so all pay flows share that state. Tokens found in failure
 * responses, and in the retry's success response, are written to BluedPreferences for the next
 * request.
 */
package com.rallerel.blued.ui.find.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.bramevo.android.similarity.http.BluedHttpUtils;
import com.bramevo.android.similarity.http.parser.BluedEntity;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.bramevo.android.similarity.utils.AesCrypto;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.ui.live.model.LiveZanExtraModel;
import com.rallerel.blued.ui.pay.PrePayFragment;
import com.rallerel.blued.ui.pay.model.DecryptJson;
import com.rallerel.blued.ui.pay.model.PayRemaining;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.view.tip.CommonAlertDialog;
import com.rallerel.blued.view.tip.model.DialogWith6PW;

import java.security.NoSuchAlgorithmException;

public class FlashPayManager {

    /**
     * The password or set-password dialog opened most recently. Before opening another one, the
     * code checks that this dialog's alertDialog is not showing, so only one is on screen at a
     * time. dismissPayDialog closes it but never sets the field to null, so later checks rely on
     * isShowing.
     */
    public DialogWith6PW dialog;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static FlashPayManager instance = new FlashPayManager();

    /**
     * Set to true when the recharge prompt opens and cleared by each of its three exits. It is
     * read and written only inside Runnables posted to the UI handler, so every access happens on
     * that handler's thread.
     */
    private boolean rechargeDialogShowing = false;

    /**
     * Callbacks for one pay flow. onProgressChanged(true) is sent when a dialog takes over and
     * false when progress should end. onRequestFinished(false) marks the start and
     * onRequestFinished(true) marks the end of the first request's handling. On error, onPayResult
     * gets a new PayRemaining carrying only errorMessage, with a count of 0.
     */
    public interface BackGiftStatusListener {
        void onRecharge();

        void onProgressChanged(boolean isCanceled);

        void onRequestFinished(boolean isFinished);

        void onPayResult(PayRemaining payRemaining, int wandou);
    }

    public static FlashPayManager getInstance() {
        return instance;
    }

    /**
     * The listener may be null and every callback is guarded for that. The context is used to read
     * strings and build dialogs, so it must be able to show them. payId, uid and goods_id are sent
     * unchanged on both the first attempt and the password retry.
     */
    public void requestFlashPay(final Context context, final String uid, final String payId, final String goods_id,
                                final IRequestHost iRequestHost, final BackGiftStatusListener listener) {
        // Catches exceptions thrown while the request is being set up and sent. In that case the
        // listener is told the request finished and gets a generic error.
        try {
            if (listener != null) {
                listener.onRequestFinished(false);
            }
            // The first attempt sends an empty password, the stored pay token (empty if none is
            // stored) and forgetPW false.
            CommonHttpUtils.recommendPage(payId, uid, goods_id, "", BluedPreferences.getPayToken(""), false, new StringHttpResponseHandler() {
                @Override
                public void onFailure(Throwable throwable, int statusCode, Object response) {
                    onResponseFailure(throwable, statusCode, (String) response);
                }

                @Override
                public void onSuccess(Object response) {
                    onResponseSuccess((String) response);
                }

                public void onResponseSuccess(String response) {
                    BluedEntity<PayRemaining, LiveZanExtraModel> temp = new Gson().fromJson(response,
                            new TypeToken<BluedEntity<PayRemaining, LiveZanExtraModel>>() {
                            }.getType());
                    // Only the first PayRemaining in data is used. user_store_count stays 0 when
                    // the response has no extra, and it is passed on as the second argument of
                    // onPayResult.
                    if (temp.hasData()) {
                        PayRemaining data = temp.data.get(0);
                        int user_store_count = 0;
                        if (temp.extra != null) {
                            user_store_count = temp.extra.user_store_count;
                        }
                        notifyPaySuccess(context, listener, data, user_store_count);
                    } else {
                        notifyPayError(listener, "", true);
                    }
                    // Sent after both the success and the empty-data branch, so the caller always
                    // hears that the first request ended.
                    if (listener != null) {
                        listener.onRequestFinished(true);
                    }
                }

                public void onResponseFailure(Throwable throwable, int statusCode, String responseString) {
                    Log.i("FlashLog", "pay request failed:" + statusCode);
                    // Failure bodies can still carry a new token in data, and it is stored before
                    // the error code is examined.
                    saveToken(responseString);
                    // parseResponse gives the error code in first and the server message in
                    // second; pair.second is shown to the user in later branches.
                    Pair<Integer, String> pair = BluedHttpUtils.parseResponse(statusCode, responseString);
                    int errorCode = pair.first;
                    // A code of 0 gives a generic error. The early return skips the switch and the
                    // finish call at the end, and onRequestFinished(true) is sent here instead so
                    // it is not sent twice.
                    if (errorCode == 0) {
                        notifyPayError(listener, "", true);
                        if (listener != null) {
                            listener.onRequestFinished(true);
                        }
                        return;
                    }
                    switch (errorCode) {
                        // no pay password set yet
                        case 4221002:
                            // Passing false keeps the progress state running, because the
                            // set-password dialog that opens next calls onProgressChanged(true)
                            // itself.
                            notifyPayError(listener, "", false);
                            // Posted to the UI handler so the dialog is built on that handler's
                            // thread.
                            AppInfo.getUIHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    showResetPasswordDialog(context, iRequestHost, listener);
                                }
                            });
                            break;
                        // balance too low
                        case 4221008:
                            // Also passes false, so progress stays up while the recharge prompt is
                            // open. That prompt ends progress when it closes.
                            notifyPayError(listener, "", false);
                            showNotEnoughWandouDialog(context, listener, iRequestHost);
                            break;
                        // pay password has to be verified
                        case 4221005:
                            // This case sends no error result. The pay flow continues inside the
                            // password dialog, which is opened only if no other pay dialog is
                            // showing.
                            AppInfo.getUIHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog == null || dialog.alertDialog == null || !dialog.alertDialog.isShowing()) {
                                        String title = context.getResources().getString(R.string.Live_SendPresent_verifyPassword);
                                        String text = context.getResources().getString(R.string.Live_SendPresent_verifyPasswordText);
                                        if (listener != null) {
                                            listener.onProgressChanged(true);
                                        }
                                        dialog = CommonAlertDialog.showPasswordDialog(context, title, text, true, false, true,
                                                !LiveFloatManager.getInstance().isFloatWindowShowing(), new CommonAlertDialog.PWDListener() {
                                                    @Override
                                                    public void onPasswordEntered(String code, boolean forgetPW, final DialogWith6PW pwDialog) {
                                                        // An empty code is ignored and the dialog stays
                                                        // open.
                                                        if (!TextUtils.isEmpty(code)) {
                                                            String md5Pwd = "";
                                                            // If MD5 is unavailable, md5Pwd stays an empty
                                                            // string and is sent as the password.
                                                            try {
                                                                md5Pwd = BluedHttpTools.md5(code);
                                                            } catch (NoSuchAlgorithmException e1) {
                                                                e1.printStackTrace();
                                                            }
                                                            // The retry sends the password hash and an empty
                                                            // token. The forgetPW flag comes from the dialog.
                                                            CommonHttpUtils.recommendPage(payId, uid, goods_id, md5Pwd,
                                                                    "", forgetPW, new StringHttpResponseHandler() {
                                                                        @Override
                                                                        public void onFailure(Throwable throwable, int statusCode, Object response) {
                                                                            onResponseFailure(throwable, statusCode, (String) response);
                                                                        }

                                                                        @Override
                                                                        public void onSuccess(Object response) {
                                                                            onResponseSuccess((String) response);
                                                                        }

                                                                        public void onResponseSuccess(String response) {
                                                                            BluedEntity<PayRemaining, LiveZanExtraModel> temp = new Gson().fromJson(response,
                                                                                    new TypeToken<BluedEntity<PayRemaining, LiveZanExtraModel>>() {
                                                                                    }.getType());
                                                                            if (temp.hasData()) {
                                                                                PayRemaining data = temp.data.get(0);
                                                                                // A token returned on success is stored, so the next
                                                                                // first attempt sends it instead of an empty token.
                                                                                String newToken = data.token;
                                                                                if (!TextUtils.isEmpty(newToken)) {
                                                                                    BluedPreferences.setPayToken(newToken);
                                                                                }
                                                                                int user_store_count = 0;
                                                                                if (temp.extra != null) {
                                                                                    user_store_count = temp.extra.user_store_count;
                                                                                }
                                                                                notifyPaySuccess(context, listener, data, user_store_count);
                                                                            } else {
                                                                                notifyPayError(listener, "", true);
                                                                            }
                                                                        }

                                                                        public void onResponseFailure(Throwable throwable, int statusCode, String responseString) {
                                                                            // Failure bodies are checked for a token here as
                                                                            // well, just as on the first attempt.
                                                                            saveToken(responseString);
                                                                            Pair<Integer, String> pair = BluedHttpUtils.parseResponse(statusCode, responseString);
                                                                            int errorCode = pair.first;
                                                                            switch (errorCode) {
                                                                                // balance too low
                                                                                case 4221008:
                                                                                    notifyPayError(listener, "", false);
                                                                                    showNotEnoughWandouDialog(context, listener, iRequestHost);
                                                                                    break;
                                                                                // wrong pay password
                                                                                case 4221004:
                                                                                    // With a message, the dialog stays open: the message
                                                                                    // is shown in the error colour and the input is
                                                                                    // cleared for another try. No onPayResult is sent.
                                                                                    // If the message is empty, nothing at all happens.
                                                                                    if (!TextUtils.isEmpty(pair.second)) {
                                                                                        AppInfo.getUIHandler().post(new Runnable() {
                                                                                            @Override
                                                                                            public void run() {
                                                                                                // The dialog may have been closed or its views
                                                                                                // released by the time this runs, so the update is
                                                                                                // skipped in that case.
                                                                                                if (dialog == null || dialog.tipView == null
                                                                                                        || dialog.passwordView == null) {
                                                                                                    return;
                                                                                                }
                                                                                                dialog.tipView.setTextColor(context.getResources().getColor(R.color.biao_live_bug_gift_paycode_error));
                                                                                                dialog.tipView.setText(pair.second);
                                                                                                dialog.passwordView.clearPassword();
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                    break;
                                                                                default:
                                                                                    // Any other code closes the dialog, ends progress
                                                                                    // and passes on the server message.
                                                                                    notifyPayError(listener, pair.second, true);
                                                                                    break;
                                                                            }
                                                                        }
                                                                    }, iRequestHost);
                                                        }
                                                    }
                                                }, new DialogInterface.OnCancelListener() {
                                                    @Override
                                                    public void onCancel(DialogInterface dialog) {
                                                        // Cancelling the password dialog reports a generic
                                                        // error and ends progress.
                                                        notifyPayError(listener, "", true);
                                                    }
                                                });
                                    }
                                }
                            });
                            break;
                        default:
                            notifyPayError(listener, pair.second, true);
                            break;
                    }

                    // This runs after every branch of the switch, including 4221005. There the
                    // dialog is only posted, so onRequestFinished(true) arrives before the
                    // password is entered.
                    if (listener != null) {
                        listener.onRequestFinished(true);
                    }
                }
            }, iRequestHost);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onRequestFinished(true);
            }
            notifyPayError(listener, "", true);
        }
    }

    /**
     * Opens the set-password dialog only when no pay dialog is showing. It signals progress true
     * when the dialog opens and false when a code is entered or the dialog is cancelled. The
     * entered code goes to setPayPassword with forgetPW and the value 1. A successful reply only
     * stores the new token and does not retry the payment.
     */
    private void showResetPasswordDialog(final Context context, IRequestHost iRequestHost, final BackGiftStatusListener listener) {
        if (dialog == null || dialog.alertDialog == null || !dialog.alertDialog.isShowing()) {
            String title = context.getResources().getString(R.string.Live_SendPresent_resetPayPassword);
            String text = context.getResources().getString(R.string.live_set_6_num);
            if (listener != null)
                listener.onProgressChanged(true);
            dialog = CommonAlertDialog.showSetPasswordDialog(context, title, text, true, new CommonAlertDialog.PWDListener() {
                @Override
                public void onPasswordEntered(String code, boolean forgetPW, DialogWith6PW pwDialog) {
                    if (listener != null)
                        listener.onProgressChanged(false);
                    CommonHttpUtils.setPayPassword(code, forgetPW, 1, new StringHttpResponseHandler(true) {
                        @Override
                        public void onFailure(Throwable throwable, int statusCode, Object response) {
                            onResponseFailure(throwable, statusCode, (String) response);
                        }

                        @Override
                        public void onSuccess(Object response) {
                            onResponseSuccess((String) response);
                        }

                        public void onResponseSuccess(String response) {
                            try {
                                Gson gson = new Gson();
                                // An empty or missing data list, a false result from
                                // handleErrorCode, or any exception during parsing or decryption
                                // all end with the same get_user_info_fail toast.
                                BluedEntityA<PayRemaining> entityA = gson.fromJson(response,
                                        new TypeToken<BluedEntityA<PayRemaining>>() {
                                        }.getType());
                                if (entityA != null && entityA.data != null && entityA.data.size() > 0) {
                                    if (BluedHttpUtils.handleErrorCode(entityA.code, entityA.message)) {
                                        PayRemaining data = entityA.data.get(0);
                                        // The `__` field is AES-decrypted into JSON, which is
                                        // parsed as DecryptJson, and its token is stored. A null
                                        // result or a decrypt error throws, and the catch below
                                        // handles it.
                                        DecryptJson djson = gson.fromJson(AesCrypto.decrypt(data.__), DecryptJson.class);
                                        BluedPreferences.setPayToken(djson.token);
                                    } else {
                                        AppMethods.showToast(R.string.get_user_info_fail);
                                    }
                                } else {
                                    AppMethods.showToast(R.string.get_user_info_fail);
                                }
                            } catch (Exception e) {
                                AppMethods.showToast(R.string.get_user_info_fail);
                            }
                        }

                        public void onResponseFailure(Throwable throwable, int statusCode, String responseString) {
                            // The handler's own failure handling runs first, then
                            // BluedHttpUtils.handleFailure.
                            super.onFailure(throwable, statusCode, responseString);
                            BluedHttpUtils.handleFailure(throwable, statusCode, responseString);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }
                    }, iRequestHost);
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (listener != null)
                        listener.onProgressChanged(false);
                }
            });
        }
    }

    /**
     * Closes the pay dialog and, when canDismissProgress is true, ends progress. For example,
     * notifyPayError(l, "", true) calls onProgressChanged(false), dismisses the dialog, then calls
     * onPayResult with errorMessage "" and 0.
     */
    private void notifyPayError(BackGiftStatusListener listener, String msg, boolean canDismissProgress) {
        dismissPayDialog(listener, canDismissProgress);
        if (listener != null) {
            PayRemaining data = new PayRemaining();
            data.errorMessage = msg;
            listener.onPayResult(data, 0);
        }
    }

    /**
     * Always ends progress. The server's PayRemaining gets sendGiftStatus set to 3 before it goes
     * to onPayResult together with user_store_count.
     */
    private void notifyPaySuccess(final Context context, BackGiftStatusListener listener, PayRemaining data, int user_store_count) {
        dismissPayDialog(listener, true);
        if (listener != null) {
            data.sendGiftStatus = 3;
            listener.onPayResult(data, user_store_count);
        }
    }

    private void showNotEnoughWandouDialog(final Context context, final BackGiftStatusListener listener, final IRequestHost iRequestHost) {
        // Closes the pay dialog without ending progress, since the prompt below raises progress
        // again.
        dismissPayDialog(listener, false);

        AppInfo.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                // The prompt is skipped if one is already open, or if the request host exists and
                // is no longer active. A null host counts as active.
                if (!rechargeDialogShowing) {
                    if (iRequestHost == null || iRequestHost.isActive()) {
                        rechargeDialogShowing = true;
                        if (listener != null)
                            listener.onProgressChanged(true);
                        CommonAlertDialog.showDialog(context, null, "", context
                                        .getResources().getString(R.string.Live_SendPresent_notEnoughWandou),
                                context.getResources().getString(R.string.common_cancel),
                                context.getResources().getString(R.string.Live_SendPresent_recharge),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The recharge button calls onRecharge before opening
                                        // PrePayFragment with mode 2. It then clears the flag and
                                        // ends progress.
                                        if (listener != null)
                                            listener.onRecharge();
                                        PrePayFragment.show(context, 2);
                                        rechargeDialogShowing = false;
                                        if (listener != null)
                                            listener.onProgressChanged(false);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        rechargeDialogShowing = false;
                                        if (listener != null)
                                            listener.onProgressChanged(false);
                                    }
                                }, new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        rechargeDialogShowing = false;
                                        if (listener != null)
                                            listener.onProgressChanged(false);
                                    }
                                }, true);
                    }
                }
            }
        });

    }

    /**
     * Progress ends only if a listener exists and isRequestCanceled is true. Only the alertDialog
     * is dismissed.
     */
    private void dismissPayDialog(BackGiftStatusListener listener, boolean isRequestCanceled) {
        if (listener != null && isRequestCanceled) {
            listener.onProgressChanged(false);
        }
        if (dialog != null) {
            if (dialog.alertDialog != null) {
                dialog.alertDialog.dismiss();
            }
        }
    }

    /**
     * An empty body is skipped, and malformed JSON is logged and ignored. A token is stored only
     * when data has an entry with a non-empty token.
     */
    private void saveToken(String responseString) {
        if (!TextUtils.isEmpty(responseString)) {
            try {
                Gson gson = new Gson();
                BluedEntityA<PayRemaining> entityA = gson.fromJson(responseString, new TypeToken<BluedEntityA<PayRemaining>>() {
                }.getType());
                if (entityA.hasData()) {
                    PayRemaining data = entityA.data.get(0);
                    String newToken = data.token;
                    if (!TextUtils.isEmpty(newToken)) {
                        BluedPreferences.setPayToken(newToken);
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }
}
