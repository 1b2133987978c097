package com.bramevo.android.foundation.media.view;

import java.io.File;
import java.io.IOException;

/**
 * Player helpers: the video cache folder, and the size a video takes inside its view.
 */
public class PLVideoUtils {
    /** Makes the cache folder, with a .nomedia file so cached videos stay out of the gallery. */
    public static void initCacheDir(String cacheDir) {
        if (cacheDir == null) return;
        File dir = new File(cacheDir);
        if (!dir.exists() && !dir.mkdirs()) return;
        File noMedia = new File(dir, ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException ignored) {
                // the folder is read-only; caching still works without it
            }
        }
    }

    /**
     * The largest size with the video's aspect ratio that fits in the layout; the layout size when the video size
     * isn't known. E.g. 1280x720 in 1080x1080 gives 1080x607.
     */
    public static int[] calculateViewSize(int videoWidth, int videoHeight, int layoutWidth, int layoutHeight) {
        if (videoWidth <= 0 || videoHeight <= 0 || layoutWidth <= 0 || layoutHeight <= 0) {
            return new int[]{layoutWidth, layoutHeight};
        }
        float scale = Math.min((float) layoutWidth / videoWidth, (float) layoutHeight / videoHeight);
        return new int[]{(int) (videoWidth * scale), (int) (videoHeight * scale)};
    }
}
