/*
 * Image view that remembers its last load request (one URI, an array of URIs, or a resource id,
 * plus options and listener) so that request can be replayed. Each load records the request
 * through prepare, cancels any tracked single-image future, then hands off to RecyclingImageLoader
 * or RecyclingMultiImageLoader. Detaching cancels the tracked future and sets detachedFromWindow,
 * and the next attach sees that flag and calls reLoadImage. reset clears the recorded request, so
 * a later attach loads nothing.
 */
package com.bramevo.android.img.recycling.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bramevo.android.img.recycling.ImageLoadingListener;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.RecyclingImageLoader;
import com.bramevo.android.img.recycling.RecyclingMultiImageLoader;
import com.bramevo.common_framework.R;

import java.util.concurrent.Future;

/** 
 * This 页面级别 imageview，页面回收的时候任务自动终止，save memory
 *  When the page is Gone , task automatically canceled.
 */
public class AutoAttachRecyclingImageView extends RecyclingImageView {
    /**
     * Set on detach and cleared by each prepare, reset and attach; onAttachedToWindow reloads only
     * while it is true.
     */
    boolean detachedFromWindow = false;
    String uri;
    String[] uris;
    LoadOptions options;
    ImageLoadingListener listener;
    /**
     * Future of the current single-URI load; multi-URI loads leave it null, so detaching cannot
     * cancel them through this field.
     */
    Future<?> taskFuture;

    /**
     * Passes a null view to the loader, and no view stores the returned future, so only the caller
     * can cancel it.
     */
    public static Future<?> loadImageWithoutView(String uri, LoadOptions options, ImageLoadingListener listener) {
        return RecyclingImageLoader.loadImage(null, uri, options, listener);
    }

    /** Loads the image into the cache only (no view); the listener hears when it is ready. */
    public static Future<?> preloadImage(String uri, LoadOptions options, ImageLoadingListener listener) {
        return loadImageWithoutView(uri, options, listener);
    }

    public AutoAttachRecyclingImageView(Context context) {
        super(context);
    }

    public AutoAttachRecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AutoRecyclingImageView, defStyle, 0);
        final int recyclingSrcResId = a.getResourceId(R.styleable.AutoRecyclingImageView_recycling_src, 0);
        // Only a positive resource id is applied; going through the overridden setImageResource
        // also records it in resId for later reloads.
        if (recyclingSrcResId > 0) {
            setImageResource(recyclingSrcResId);
        }
        a.recycle();
    }

    public AutoAttachRecyclingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** http 图片处理 **/ 
    public void loadImage(String uri) {
        loadImage(uri, null, null);
    }

    /** http 图片处理 **/ 
    public Future<?> loadImage(final String uri, final LoadOptions options,
            final ImageLoadingListener listener) {
        prepare(uri, options, listener);

        // cancel(false) does not interrupt a task that is already running; dropping the old future
        // first leaves at most one tracked load per view.
        if (taskFuture != null) {
            taskFuture.cancel(false);
            taskFuture = null;
        }
        taskFuture = RecyclingImageLoader.loadImage(this, uri, options, listener);
        return taskFuture;
    }

    /** 多图加载，不返回任务 **/ 
    public Future<?> loadImage(final String[] uris, final LoadOptions options, final ImageLoadingListener listener) {
        prepare(uris, options, listener);
        if (taskFuture != null) {
            taskFuture.cancel(false);
            taskFuture = null;
        }
        RecyclingMultiImageLoader.loadImage(this, uris, options, listener);
        // Always returns null, and taskFuture stays null, so neither callers nor reLoadImage get a
        // handle to this load.
        return null;
    }
    
    /** 取消加载图片任务 **/ 
    public void cancelLoadImage() {
        RecyclingImageLoader.cancelImageLoadTask(this);
    }

    /**
     * 重置imageView
     */
    public void reset() {
        detachedFromWindow = false;
        uri = null;
        uris = null;
        options = null;
        listener = null;
        // Clearing resId as well means a later attach or reLoadImage restores nothing.
        resId = 0;
        if (taskFuture != null) {
            taskFuture.cancel(false);
            taskFuture = null;
        }
        // Besides the tracked future, asks the loader to cancel any task it holds for this view.
        RecyclingImageLoader.cancelImageLoadTask(this);
    }

    private void prepare(String uri, final LoadOptions options,
            final ImageLoadingListener listener) {
        detachedFromWindow = false;
        this.uri = uri;
        this.uris = null;
        this.options = options;
        this.listener = listener;
    }

    private void prepare(String[] uris, final LoadOptions options, final ImageLoadingListener listener) {
        detachedFromWindow = false;
        this.uri = null;
        this.uris = uris;
        this.options = options;
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Replays only after a real detach; a first attach leaves the flag false, so nothing loads
        // here.
        if (detachedFromWindow) {
            reLoadImage();
            detachedFromWindow = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachedFromWindow = true;
        if (taskFuture != null) {
            taskFuture.cancel(false);
            taskFuture = null;
        }
    }

    int resId = 0;
    @Override
    public void setImageResource(int resId) {
        this.resId = resId;
        super.setImageResource(resId);
    }

    /**
     * Picks one source in order: a non-empty uri first, then uris, then a positive resId.
     * Cancelling first drops the old future before a new one is stored, and each loadImage call
     * re-runs prepare with the same values.
     */
    public void reLoadImage() {
        if (taskFuture != null) {
            taskFuture.cancel(false);
            taskFuture = null;
        }
        if (!TextUtils.isEmpty(uri)) {
            taskFuture = loadImage(uri, options, listener);
        } else if (uris != null) {
            taskFuture = loadImage(uris, options, listener);
        } else if (resId > 0) {
            setImageResource(resId);
        }
    }
}
