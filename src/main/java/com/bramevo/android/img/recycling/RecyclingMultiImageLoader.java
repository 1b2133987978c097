/*
 * Shows the first image found among several URIs, trying three passes in turn. It checks the
 * memory cache for each URI in order and stops at the first hit; otherwise it tries each URI in
 * turn with downloading off, advancing on each failure, and when all fail it downloads the first
 * HTTP or HTTPS URI if the options allow. Each pass is chained through listener callbacks on a
 * fresh instance, and loadFinished turns the stored outcome into one final callback to the
 * caller's listener.
 */
package com.bramevo.android.img.recycling;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import com.bramevo.android.img.recycling.view.RecyclingImageView;

public class RecyclingMultiImageLoader {
    private RecyclingImageView imageView;
    private String[] uris;
    /**
     * Starts at -1 so the first increment in loadImageFromFile selects index 0; reset to -1 once
     * the local pass is exhausted.
     */
    private int uriIndex = -1;
    private LoadOptions loadingOptions;
    private ImageLoadingListener loadingListener;

    private String successUri;
    private Drawable successDrawable = null;
    private FailReason failReason;
    private Handler handler = null;

    private RecyclingMultiImageLoader() {}

    /**
     * 当传入多个uri时，该类将按顺序加载
     * 
     * @param uris
     * @param displayImage
     * @param displayOptions
     * @param imageLoadingListener
     */
    public static void loadImage(RecyclingImageView displayImage, String[] uris, final LoadOptions displayOptions,
            final ImageLoadingListener imageLoadingListener) {
        // A null or empty array is rejected up front; empty strings inside it are allowed.
        if (uris == null || uris.length <= 0)
            throw new IllegalArgumentException("参数异常");
        LoadOptions options = displayOptions;
        ImageLoadingListener listener = imageLoadingListener;

        if (options == null)
            options = new LoadOptions();

        if (listener == null)
            listener = RecyclingImageLoader.emptyListener;

        RecyclingLoadImageEngine.prepareDisplayTaskFor(displayImage, "");
        // 先在内存中查找是否存在
        for (String uri : uris) {
            // Empty entries are skipped in this pass only; onLoadingStarted fires for each
            // non-empty URI checked until the first hit.
            if (!TextUtils.isEmpty(uri)) {
                listener.onLoadingStarted(uri, displayImage, options);
                String memoryKey = RecyclingUtils.getMemoryCacheKey(uri, options);
                Drawable bmp = RecyclingImageLoader.getMemoryCache(memoryKey);
                if (bmp != null) {
                    // A memory hit completes synchronously with loadFromCache true, and no loader
                    // instance is made.
                    listener.onLoadingComplete(uri, displayImage, options, bmp, true);
                    return;
                }
            }
        }
        RecyclingMultiImageLoader loader = new RecyclingMultiImageLoader();
        // Created on the calling thread, which therefore needs a Looper.
        loader.handler = new Handler();
        loader.imageView = displayImage;
        loader.uris = uris;
        loader.loadingOptions = options;
        loader.loadingListener = listener;
        loader.loadImageFromFile();
    }

    // 先加载本地缓存
    private void loadImageFromFile() {
        // Copied so that turning off downloads for the local pass leaves the caller's options,
        // reused for the network pass, unchanged.
        LoadOptions newOption = new LoadOptions(loadingOptions);
        newOption.allowDownload = false; // 不下载
        // With uris {a, b}: index 0 loads a, a failure re-enters with 1 to load b, and a second
        // failure reaches 2, which equals the length and moves on to the network pass.
        uriIndex++;
        if (uriIndex < uris.length) {
            String uri = uris[uriIndex];
            RecyclingImageLoader.loadImage(imageView, uri, newOption, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                }

                @Override
                public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                    // A failure of one URI just advances to the next, and its FailReason is
                    // discarded.
                    loadImageFromFile();
                }

                @Override
                public boolean onNeedProgress() {
                    return loadingListener != null ? loadingListener.onNeedProgress() : false;
                }

                @Override
                public void onLoadingProgress(int current, int total) {
                    if (loadingListener != null)
                        loadingListener.onLoadingProgress(current, total);
                }

                @Override
                public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable loadedImage,
                        boolean loadFromCache) {
                    successUri = imageUri;
                    successDrawable = loadedImage;
                    loadFinished();
                }

                @Override
                public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {
                    // Cancellation is passed straight to the caller and ends the chain without
                    // calling loadFinished.
                    loadingListener.onLoadingCancelled(imageUri, view, options);
                }
            });
        } else {
            uriIndex = -1;
            loadImageFromNetwork();
        }
    }

    // 本地都失败后，从第一个网络地址下载
    private void loadImageFromNetwork() {
        // If the caller disallows downloads, or no URI is HTTP or HTTPS, the result is a failure
        // of type UNKNOWN with no cause.
        if (loadingOptions.allowDownload) {
            for (String uri : uris) {
                RecyclingUtils.Scheme scheme = RecyclingUtils.Scheme.ofUri(uri);
                // Only the first network URI is tried; if it fails, the chain ends rather than
                // moving on to the next one.
                if (scheme == RecyclingUtils.Scheme.HTTP || scheme == RecyclingUtils.Scheme.HTTPS) {
                    RecyclingImageLoader.loadImage(imageView, uri, loadingOptions, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                            RecyclingMultiImageLoader.this.failReason = failReason;
                            loadFinished();
                        }

                        @Override
                        public boolean onNeedProgress() {
                            return loadingListener != null ? loadingListener.onNeedProgress() : false;
                        }

                        @Override
                        public void onLoadingProgress(int current, int total) {
                            if (loadingListener != null)
                                loadingListener.onLoadingProgress(current, total);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable loadedImage,
                                boolean loadFromCache) {
                            successUri = imageUri;
                            successDrawable = loadedImage;
                            loadFinished();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {
                            loadingListener.onLoadingCancelled(imageUri, view, options);
                        }
                    });
                    return;
                }
            }
            failReason = new FailReason(FailReason.FailType.UNKNOWN, null);
            loadFinished();
        } else {
            failReason = new FailReason(FailReason.FailType.UNKNOWN, null);
            loadFinished();
        }
    }

    private void loadFinished() {
        // Success takes precedence over failReason; the failure callback gets a null URI because
        // it stands for the whole set, and success passes options.syncFlag as loadFromCache.
        if (successDrawable != null) {
            loadingListener.onLoadingComplete(successUri, imageView, loadingOptions, successDrawable, loadingOptions.syncFlag);
        } else {
            loadingListener.onLoadingFailed(null, imageView, loadingOptions, failReason);
        }
    }
}
