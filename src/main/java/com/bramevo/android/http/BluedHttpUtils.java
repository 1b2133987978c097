/*
 * Turns an HTTP response into an error code and message and reacts to it. judgeResponse checks for
 * SSL errors first. judgeResponseCode accepts only status 200 and otherwise calls
 * getResponseCodeAndMessage, which prefers the JSON body's code and message and falls back to the
 * HTTP status and the provider's error text.
 */
package com.bramevo.android.http;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.bramevo.android.BluedSimilarity;
import com.bramevo.android.http.parser.BluedEntityA;
import com.bramevo.android.utils.AppMethods;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import javax.net.ssl.SSLException;

public class BluedHttpUtils {

    /** 获取错误码和提示信息，尝试解析json里的错误码和错误信息，解析不到时使用http状态码 */
    public static Pair<Integer, String> getResponseCodeAndMessage(int statusCode, String content) {
        String message = "";
        int code = 0;
        // Any parse failure is caught and printed, which leaves code 0 and an empty message so the
        // fallbacks below apply.
        try {
            if (!TextUtils.isEmpty(content)) {
                Gson gson = new Gson();
                BluedEntityA<Object> model = gson.fromJson(content,
                        new TypeToken<BluedEntityA<Object>>() {}.getType());
                code = model.code;
                message = model.message;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A body code of 0 counts as absent; for example, status 500 with body code 0 yields code
        // 500.
        if (code == 0) {
            code = statusCode;
        }

        if (TextUtils.isEmpty(message)) {
            message = BluedSimilarity.getStringResourceProvider().getHttpErrorToast(code);
        }
        return new Pair<>(code, message);
    }

    /**
     * 判断接口返回值是否正常
     */
    public static boolean judgeResponseCode(int statusCode, String content) {
        boolean isCorrect = false;

        if (statusCode == 200) { // 返回正确
            isCorrect = true;
        } else {
            Pair<Integer, String> responseCodeAndMessage =
                    getResponseCodeAndMessage(statusCode, content);
            int code = responseCodeAndMessage.first;
            String message = responseCodeAndMessage.second;
            // The action depends only on the resolved code: 401 logs out with the message, 4010001
            // starts a background login, and any other code shows the message as a toast. In every
            // one of these cases the result is false.
            if (code == 401) {
                BluedSimilarity.getUserInfoProvider().logout(message);
            } else if (code == 4010001) {
                // 未登录
                BluedSimilarity.getUserInfoProvider().loginBackground();
            } else {
                AppMethods.showToast(message);
            }
        }
        return isCorrect;
    }

    public static boolean judgeResponse(Throwable error, int statusCode, String content) {
        if (error != null && error instanceof SSLException) {
            AppMethods.showToast(BluedSimilarity.getStringResourceProvider().getHttpSSLExceptionToast());
            return false;
        }
        return judgeResponseCode(statusCode, content);
    }
}
