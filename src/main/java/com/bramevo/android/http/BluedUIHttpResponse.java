/*
 * Adapts the string response handler to UI callbacks. Start, finish and success are each posted to
 * the UI handler, and the success body is first parsed into the type given to the constructor.
 * Failures go to BluedHttpUtils.judgeResponse for a toast or login handling.
 */
package com.bramevo.android.http;

import android.text.TextUtils;

import com.bramevo.android.http.parser.BluedEntity;
import com.bramevo.android.net.IRequestHost;
import com.bramevo.android.net.StringHttpResponseHandler;
import com.bramevo.android.utils.AppInfo;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public abstract class BluedUIHttpResponse<T extends BluedEntity> extends StringHttpResponseHandler {
    private Type dataType;

    public BluedUIHttpResponse(Type type) {
        super();
        dataType = type;
    }

    public abstract void onUIUpdate(T model);

    public void onUIStart() {}

    public void onUIFinish() {}

    @Override
    public void onStart() {
        super.onStart();
        postToUIHandle(new Runnable() {
            @Override
            public void run() {
             onUIStart();
            }
        });
    }

    @Override
    public void onFailure(Throwable error, int statusCode, String content) {
        super.onFailure(error, statusCode, content);
        BluedHttpUtils.judgeResponse(error, statusCode, content);
    }
    @Override
    public void onFinish() {
        postToUIHandle(new Runnable() {
            @Override
            public void run() {
            onUIFinish();
            }
        });
    }

    @Override
    public void onSuccess(String content) {
        // Parsing runs on the calling thread before posting, so the posted callback only receives
        // the finished model.
        final T model = parseData(content);
        postToUIHandle(new Runnable() {
            @Override
            public void run() {
                onUIUpdate(model);
            }
        });
    }

    /**
     *  引用层负责数据解析
     */
    protected  T parseData(String content){
        T model = null;
        // Returns null for empty content or a null type; Gson exceptions on malformed content are
        // not caught here.
        if (!TextUtils.isEmpty(content) && dataType != null) {
            Gson gson = new Gson();
            model = gson.fromJson(content, dataType);
        }

        return model;
    }



    private void postToUIHandle(Runnable r) {
        // The callback is dropped when a request host exists and reports itself inactive; with no
        // wrapper or no host it is always posted.
        if (requestWrapper != null) {
            IRequestHost host = requestWrapper.getRequestHost();
            if (host != null) {
                if (!host.isActive()) {
                    return;
                }
            }
        }
        AppInfo.getUIHandler().post(r);
    }

}
