/*
 * Response handler base that turns a string reply into a typed model and delivers each callback on
 * the main thread. The constructor reads the model type from the subclass's generic argument. A
 * network success is parsed with Gson, its raw text is written to a file cache when a key is set,
 * and the model is posted; start, cache load and finish are posted as separate messages. UIHandler
 * drops every message once the host reports inactive, so subclass callbacks run only while their
 * screen is live.
 */
package com.bramevo.android.module.game_center.http.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedHttpUtils;
import com.bramevo.android.similarity.utils.FileCache;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 其加入了errorHandler
 */
public abstract class BluedUIHttpResponse<T extends BaseResponseModel> extends StringHttpResponseHandler implements IRequestHost, BluedHttpUtils.IErrorHandler {

    /**
     * Optional owner; while null, isActive stays true and every message is delivered.
     */
    private IRequestHost host;

    /**
     * cacheLoaded lets loadCache read at most once per instance; cacheSaved lets saveCache write
     * at most once until reload clears it.
     */
    private boolean cacheLoaded = false;
    private boolean cacheSaved = false;
    private String cacheKey;

    private Handler uiHandler;
    private Type modelType;

    @Override
    public boolean isActive() {
        return host != null ? host.isActive() : true;
    }

    /**
     * Only a subclass that fixes the type argument, like new
     * BluedUIHttpResponse<BaseResponseModel<X>>() {...}, yields a ParameterizedType here.
     * Otherwise modelType stays null and parseModel returns null for every reply.
     */
    @SuppressWarnings("unchecked")
    public BluedUIHttpResponse() {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) superClass).getActualTypeArguments();
            if (types != null && types.length > 0) {
                modelType = types[0];
            }
        }
        uiHandler = new UIHandler();
    }

    public BluedUIHttpResponse(IRequestHost host) {
        this();
        this.host = host;
    }

    public BluedUIHttpResponse(String cacheKey, IRequestHost host) {
        this(host);
        this.cacheKey = cacheKey;
    }

    /**
     * Re-arms saveCache so the next success rewrites the cache, then calls loadCache, which reads
     * only if no earlier read happened.
     */
    public void reload() {
        cacheSaved = false;
        loadCache();
    }

    protected void onLoadStart() {
    }

    protected void onCacheLoaded(T response) {
    }

    protected abstract void onDataLoaded(T response);

    protected void onLoadFinish() {
    }

    @Override
    public void onFailure(Throwable error, int statusCode, Object content) {
        handleFailure(error, statusCode, (String) content);
    }

    @Override
    public void onSuccess(Object content) {
        handleSuccess((String) content);
    }

    @Override
    public final void onStart() {
        super.onStart();
        uiHandler.sendEmptyMessage(0x01);
    }

    public void handleFailure(Throwable error, int statusCode, String content) {
        super.onFailure(error, statusCode, content);
        BluedHttpUtils.handleFailure(error, statusCode, content, this);
    }

    @Override
    public final void onFinish() {
        uiHandler.sendEmptyMessage(0x04);
    }

    @SuppressWarnings("unchecked hiding")
    public void handleSuccess(String content) {
        T t = parseModel(content);
        // Parse failure throws only when a type was captured; with no type, a null model is
        // delivered. The raw text is cached before the model is posted as message 0x03.
        if (t == null && modelType != null) {
            throw new RuntimeException("response is null or parse data failed");
        }
        saveCache(content);
        uiHandler.sendMessage(uiHandler.obtainMessage(0x03, t));
    }

    protected void loadCache() {
        // Reads at most once. A failed read or parse is printed and ignored, while an empty read
        // still posts 0x02 with a null model.
        if (!cacheLoaded && !TextUtils.isEmpty(cacheKey)) {
            cacheLoaded = true;
            try {
                String content = FileCache.read(cacheKey);
                T t = parseModel(content);
                uiHandler.sendMessage(uiHandler.obtainMessage(0x02, t));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void saveCache(String content) {
        if (!TextUtils.isEmpty(content) && !cacheSaved && !TextUtils.isEmpty(cacheKey)) {
            FileCache.write(cacheKey, content);
            cacheSaved = true;
        }
    }

    @SuppressWarnings("unchecked")
    protected T parseModel(String content) {
        if (modelType == null || TextUtils.isEmpty(content)) {
            return null;
        }

        Gson gson = new Gson();
        // The captured Type keeps nested arguments, so for BaseResponseModel<SearchResponseModel>
        // Gson fills data as a SearchResponseModel rather than a map.
        return (T) gson.fromJson(content, modelType);
    }

    @Override
    public boolean onError(int code, String message, String errorData) {
        return false;
    }

    class UIHandler extends Handler {

        public UIHandler() {
            super(Looper.getMainLooper());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Messages still queued when the host turns inactive are dropped here, the finish
            // message included.
            if (!isActive()) {
                return;
            }
            switch (msg.what) {
                case 0x01:
                    BluedUIHttpResponse.this.onLoadStart();
                    break;
                case 0x02:
                    T cacheData = (T)msg.obj;
                    BluedUIHttpResponse.this.onCacheLoaded(cacheData);
                    break;
                case 0x03:
                    T netData = (T)msg.obj;
                    BluedUIHttpResponse.this.onDataLoaded(netData);
                    break;
                case 0x04:
                    BluedUIHttpResponse.this.onLoadFinish();
                    break;
            }
        }
    }

}
