/*
 * Base callback for string HTTP responses whose body is parsed with Gson into the entity type
 * named by the subclass's type argument. Network callbacks are forwarded as numbered messages to a
 * main-looper handler: 1 is start, 2 is the cached entity, 3 is the fresh entity and 4 is finish.
 * Each message is dropped while the host reports inactive. With a cache key, onStart reads the
 * file cache once per instance and the first non-empty response is written back. Failures go
 * through BluedHttpUtils.handleFailure with this object as the first error handler.
 */
package com.bramevo.android.similarity.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.http.parser.BluedEntity;
import com.bramevo.android.similarity.utils.FileCache;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 在UI线程中调用的Http请求处理。<br>
 * 提供读写Cache的处理，自动回调{@link #onCacheLoaded}方法。<br>
 * <p>
 * 使用时，Data为可以通过Gson工具解析的内容
 */
public abstract class BluedUIHttpResponse<T extends BluedEntity>
        extends StringHttpResponseHandler implements IRequestHost, BluedHttpUtils.IErrorHandler {
    /**
     * 此HTTP处理器解析数据所用的Type
     */
    private Type entityType;

    private IRequestHost host;

    private Handler uiHandler;

    private String cacheKey;

    /**
     * Both flags make cache reading and writing happen at most once per instance; refresh clears
     * only the read flag.
     */
    private boolean cacheLoaded = false;

    private boolean cacheSaved = false;

    @Override
    public void onFailure(Throwable error, int statusCode, Object content) {
        handleFailure(error, statusCode, (String) content);
    }

    @Override
    public void onSuccess(Object content) {
        handleSuccess((String) content);
    }

    /**
     * entityType is found only when the direct superclass is parameterized, as in an anonymous new
     * BluedUIHttpResponse<SomeEntity>(){}. Otherwise it stays null and every parse returns null.
     */
    public BluedUIHttpResponse() {
        Type t = getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) t).getActualTypeArguments();
            if (types != null && types.length > 0) {
                entityType = types[0];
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

    public void setHost(IRequestHost host) {
        this.host = host;
    }

    public void refresh() {
        cacheLoaded = false;
        loadCache();
    }

    /**
     * 在UI线程中调用，开始加载数据
     */
    protected void onLoadStart() {
    }

    /**
     * 在UI线程中调用。可根据此方法在缓存加载完成后显示缓存的内容。<br>
     * 若cacheEntity为空，也会回调本方法，应取消显示loading的行为，正式内容加载完成后再显示内容。
     */
    public void onCacheLoaded(T cacheEntity) {

    }

    /**
     * 在UI线程中调用，无论成功或失败，在数据加载完成之后调用。<br>
     * 可配合onLoadStart，在开始加载数据的时候显示loading，加载后隐藏loading。
     */
    protected void onLoadFinish() {
    }

    /**
     * 在处理数据的时候，判断host的状态，若host不活跃，则不处理数据。
     *
     * @return 是否应处理数据。
     */
    @Override
    public boolean isActive() {
        if (host != null) {
            return host.isActive();
        }
        return true;
    }

    @Override
    final public void onStart() {
        super.onStart();

        // Message 1 is queued before loadCache can queue message 2, so onLoadStart runs before
        // onCacheLoaded.
        uiHandler.sendEmptyMessage(1);
        loadCache();
    }

    public void handleFailure(Throwable error, int statusCode, String responseString) {
        super.onFailure(error, statusCode, responseString);
        // Passing this makes the subclass's onError the caller handler consulted before
        // BluedHttpUtils.defaultErrorHandler.
        BluedHttpUtils.handleFailure(error, statusCode, responseString, this);
    }

    /**
     * 除默认异常处理之外的其他异常处理
     *
     * @return 返回false，表示没有处理此异常，将调用BHU.defaultErrorHandler来处理这个异常
     */
    @Override
    public boolean onError(int errorCode, String message, String data) {
        return false;
    }

    /**
     * A failure found before any answer (e.g. the request could not be built): the error goes to
     * onError, then the load finishes on the UI thread; true when onError handled it.
     */
    public boolean onUIFailure(int errorCode, String message, String data) {
        boolean handled = onError(errorCode, message, data);
        // Only message 4 is posted, so onLoadFinish runs (if the host is active) without any
        // onData call.
        uiHandler.sendEmptyMessage(4);
        return handled;
    }

    @Override
    final public void onFinish() {
        uiHandler.sendEmptyMessage(4);
    }

    public void handleSuccess(String responseString) {
        T entity = parseEntity(responseString);
        // A null entity throws only when a type was resolved, and the throw comes before
        // saveCache, so such a body is never cached.
        if (entity == null && entityType != null) {
            throw new RuntimeException("response is null or parse data failed");
        }
        saveCache(responseString);

        uiHandler.sendMessage(uiHandler.obtainMessage(3, entity));
    }

    /**
     * 方便自行调用，当有必要的时候。
     */
    protected void loadCache() {
        if (cacheLoaded || TextUtils.isEmpty(cacheKey)) {
            return;
        }

        cacheLoaded = true;

        // A read or parse failure is only printed and no message 2 is sent, while an empty or
        // missing cached text still sends message 2 with null.
        try {
            T cache = parseEntity(FileCache.read(cacheKey));
            uiHandler.sendMessage(uiHandler.obtainMessage(2, cache));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void saveCache(String responseString) {
        if (TextUtils.isEmpty(responseString)) {
            return;
        }
        if (cacheSaved || TextUtils.isEmpty(cacheKey)) {
            return;
        }

        // The raw response string is stored rather than the entity, so loadCache parses it again
        // with the same type.
        FileCache.write(cacheKey, responseString);

        cacheSaved = true;
    }

    protected T parseEntity(String responseString) {
        if (entityType == null || TextUtils.isEmpty(responseString)) {
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(responseString, entityType);
    }

    /**
     * 在UI线程中调用，调用完数据返回
     */
    protected abstract void onData(T entity);

    class UIHandler extends Handler {
        public UIHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while the host is inactive are discarded, including finish, so
            // onLoadFinish is skipped too.
            if (isActive()) {
                switch (msg.what) {
                    case 1:
                        onLoadStart();
                        break;
                    case 2:
                        BluedEntity cacheEntity = (BluedEntity) msg.obj;
                        onCacheLoaded((T) cacheEntity);
                        break;
                    case 3:
                        BluedEntity entity = (BluedEntity) msg.obj;
                        onData((T) entity);
                        break;
                    case 4:
                        onLoadFinish();
                        break;
                }
            }
        }
    }
}
