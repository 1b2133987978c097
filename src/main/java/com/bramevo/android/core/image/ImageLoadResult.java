package com.bramevo.android.core.image;

import com.bramevo.android.core.net.IRequestHost;

/** Hears whether ImageLoader could load a picture; nothing is heard once its host is gone. */
public abstract class ImageLoadResult {
    private final IRequestHost host;

    public ImageLoadResult(IRequestHost host) {
        this.host = host;
    }

    boolean isActive() {
        return host == null || host.isActive();
    }

    public abstract void onSuccess();

    /** errorCode -1: the picture could not be fetched or decoded. */
    public abstract void onFailure(int errorCode, Exception failReason);
}
