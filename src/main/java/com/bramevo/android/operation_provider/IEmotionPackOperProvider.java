package com.bramevo.android.operation_provider;

/**
 * Told when an emotion pack was downloaded from a web page or removed by one.
 */
public interface IEmotionPackOperProvider {

    void onDownloadedEmotionPack(String path);

    void onRemoveEmotionPack(String packCode);

    /** Used while the host app has set no provider: does nothing. */
    IEmotionPackOperProvider emptyImpl = new IEmotionPackOperProvider() {
        @Override public void onDownloadedEmotionPack(String path) {}
        @Override public void onRemoveEmotionPack(String packCode) {}
    };
}
