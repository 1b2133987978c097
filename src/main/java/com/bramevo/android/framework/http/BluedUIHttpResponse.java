package com.bramevo.android.framework.http;

import com.bramevo.android.http.BluedHttpUtils;
import com.bramevo.android.http.parser.BluedEntity;
import com.bramevo.android.net.IRequestHost;
import com.bramevo.android.similarity.utils.FileCache;
import com.bramevo.android.utils.AppInfo;
import com.google.gson.Gson;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The framework-era UI response: the answer type comes from the subclass's type argument, a cache
 * key keeps the last good answer (on disk, in the FileCache store that similarity responses use)
 * so that refresh() can show it again through onUICache, and failures reach onUIFailure with the
 * server's code and message.
 */
public abstract class BluedUIHttpResponse<T extends BluedEntity> extends com.bramevo.android.http.BluedUIHttpResponse<T> {
    private final String cacheKey;
    private final IRequestHost host;
    /** Whether the request under way failed (a refused answer counts); read when it finishes. */
    private volatile boolean failed;

    public BluedUIHttpResponse() {
        this(null, null);
    }

    public BluedUIHttpResponse(IRequestHost host) {
        this(null, host);
    }

    public BluedUIHttpResponse(String cacheKey, IRequestHost host) {
        super(null);
        this.cacheKey = cacheKey;
        this.host = host;
    }

    public IRequestHost getRequestHost() {
        return host;
    }

    private Type answerType() {
        Class<?> c = getClass();
        while (c != null && c != Object.class) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == BluedUIHttpResponse.class) {
                return ((ParameterizedType) t).getActualTypeArguments()[0];
            }
            c = c.getSuperclass();
        }
        return null;
    }

    @Override
    protected T parseData(String content) {
        Type type = answerType();
        if (TextUtils.isEmpty(content) || type == null) {
            return null;
        }
        return new Gson().fromJson(content, type);
    }

    @Override
    public void onSuccess(String content) {
        int code = envelopeCode(content);
        if (code != 200) {
            // the server refused: its answer {code, message} goes to the failure path
            onFailure(null, code, content);
            return;
        }
        if (cacheKey != null && !TextUtils.isEmpty(content)) {
            FileCache.write(cacheKey, content);
        }
        super.onSuccess(content);
    }

    @Override
    public void onStart() {
        failed = false;
        super.onStart();
    }

    @Override
    public void onUIFinish() {
        onUIFinish(!failed);
    }

    /** The request ended: success false when it failed or the server refused it. */
    public void onUIFinish(boolean success) {
    }

    @Override
    public void onFailure(Throwable error, int statusCode, String content) {
        failed = true;
        super.onFailure(error, statusCode, content);
        Pair<Integer, String> codeAndMessage = BluedHttpUtils.getResponseCodeAndMessage(statusCode, content);
        final int code = codeAndMessage == null || codeAndMessage.first == null ? statusCode : codeAndMessage.first;
        final String message = codeAndMessage == null ? null : codeAndMessage.second;
        if (host != null && !host.isActive()) {
            return;
        }
        AppInfo.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                onUIFailure(code, message);
            }
        });
    }

    /** The code of an answer {code, message, data}; 200 for an answer without one. */
    private static int envelopeCode(String content) {
        try {
            com.google.gson.JsonElement e = com.google.gson.JsonParser.parseString(content);
            if (e.isJsonObject() && e.getAsJsonObject().has("code")) {
                return e.getAsJsonObject().get("code").getAsInt();
            }
        } catch (RuntimeException ignored) {
            // not JSON: left to the parser
        }
        return 200;
    }

    /** Shows the cached answer for this response's cache key again, if there is one. */
    public void refresh() {
        if (cacheKey == null) {
            return;
        }
        String content = FileCache.read(cacheKey);
        if (content == null) {
            return;
        }
        final T model = parseData(content);
        AppInfo.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                onUICache(model);
            }
        });
    }

    /** The cached answer, from refresh(). */
    public void onUICache(T model) {
    }

    /** The request failed; true when handled here. */
    public boolean onUIFailure(int code, String message) {
        return false;
    }
}
