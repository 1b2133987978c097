package com.bramevo.android.core.imagecache;

/**
 * The core-package name of the image load options; the options themselves are
 * {@link com.bramevo.android.img.recycling.LoadOptions}.
 */
public class LoadOptions extends com.bramevo.android.img.recycling.LoadOptions {
    public LoadOptions() {
        super();
    }

    public LoadOptions(com.bramevo.android.img.recycling.LoadOptions copyOptions) {
        super(copyOptions);
    }
}
