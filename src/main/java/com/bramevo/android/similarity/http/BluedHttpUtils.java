/*
 * Turns failed HTTP answers into an error code and message and routes them to handlers.
 * handleFailure gets the pair either from an SSLException or by parsing the JSON body with
 * parseResponse. It then offers the pair to an optional caller handler and falls back to
 * defaultErrorHandler, which informs the app's auth listener for some codes and toasts the
 * message. The other handle and success methods are thin wrappers over these.
 */
package com.bramevo.android.similarity.http;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.bramevo.android.utils.AppMethods;
import com.bramevo.android.similarity.BluedSimilarity;
import com.bramevo.android.http.parser.BluedEntityA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import javax.net.ssl.SSLException;

public class BluedHttpUtils {
    public static interface IErrorHandler {
        /**
         * 处理错误
         *
         * @return 若返回false，表示没有处理缺省的异常。
         */
        public boolean onError(int errorCode, String message, String data);
    }

    /**
     * Shared fallback: 401 goes to onUnauthorized, 4010001 to onVerifyFailed, and a set of four
     * codes to onForbidden on BluedSimilarity's auth listener. Any other code only gets the toast.
     * It always reports the error as handled.
     */
    public static IErrorHandler defaultErrorHandler = new IErrorHandler() {

        @Override
        public boolean onError(int errorCode, String message, String data) {
            if (errorCode == 401) {
                BluedSimilarity.getAuthListener().onUnauthorized(message);
            } else if (errorCode == 4010001) {
                BluedSimilarity.getAuthListener().onVerifyFailed();
            } else if (errorCode == 4031101
                    || errorCode == 4031102
                    || errorCode == 4031201
                    || errorCode == 403009032) {
                BluedSimilarity.getAuthListener().onForbidden();
            }

            if (!TextUtils.isEmpty(message)) {
                AppMethods.showToast((CharSequence) message);
            }
            return true;
        }
    };

    /**
     * A nonzero "code" in the body replaces the HTTP status, and a non-empty "message" is kept;
     * otherwise the message comes from the error-message table for the resulting code. For
     * example, status 500 with body {"code":401,"message":""} yields 401 and the table's text for
     * 401. A body that fails to parse is only printed, so the status code stays.
     */
    public static Pair<Integer, String> parseResponse(int error, String text) {
        BluedEntityA entity = null;
        int errorCode = 0;
        String message = "";
        try {
            if (!TextUtils.isEmpty(text)) {
                entity = new Gson().fromJson(text, new TypeToken<BluedEntityA<Object>>() {
                }.getType());
                errorCode = entity.code;
                message = entity.message;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (errorCode != 0) {
            error = errorCode;
        }
        if (TextUtils.isEmpty(message)) {
            message = BluedSimilarity.getErrorMessages().getMessage(error);
        }
        return new Pair<>(error, message);
    }

    /** The body's code says success: 200 (or 0 when the body carries no code). */
    public static boolean isResponseSuccess(int code, String message) {
        return code == 200 || code == 0;
    }

    public static boolean handleErrorCode(int statusCode, String responseString) {
        return handleFailure(null, statusCode, responseString);
    }

    public static boolean handleFailure(Throwable error, int statusCode, String responseString) {
        return handleFailure(error, statusCode, responseString, null);
    }

    public static boolean handleFailure(Throwable error, int statusCode, String responseString, IErrorHandler errorHandler) {
        // Only a 200 with no throwable counts as success; every other path returns false, even
        // when a handler dealt with the error.
        if (statusCode == 200 && error == null) {
            return true;
        }

        Pair<Integer, String> pair = null;
        if (error != null) {
            // An SSL failure gets code 0 and the SSL text, and the body is not parsed.
            if (error instanceof SSLException) {
                pair = new Pair<>(0, BluedSimilarity.getErrorMessages().getSslErrorMessage());
            }
        }
        if (pair == null) {
            pair = BluedHttpUtils.parseResponse(statusCode, responseString);
        }
        int errorCode = pair.first;
        String message = pair.second;
        boolean handled = false;
        if (errorHandler != null) {
            handled = errorHandler.onError(errorCode, message, responseString);
        }
        if (!handled) {
            defaultErrorHandler.onError(errorCode, message, responseString);
        }
        return false;
    }

    /** A failed request: the server's message is shown (see handleFailure). */
    public static boolean handleError(Throwable error, int statusCode, String responseString) {
        return handleFailure(error, statusCode, responseString);
    }

    public static boolean isSuccess(int code, String message) {
        return isResponseSuccess(code, message);
    }
}
