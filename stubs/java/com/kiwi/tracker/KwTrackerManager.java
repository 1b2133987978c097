/* Stand-in for the Kiwi face-tracking SDK: keeps the chosen settings, filter, sticker and switches; does no tracking or
 * rendering, so onDrawTexture2D answers -1 ("no processed texture"). */
package com.kiwi.tracker;

import android.app.Activity;
import android.content.Context;

import com.kiwi.tracker.bean.KwFilter;
import com.kiwi.tracker.bean.conf.StickerConfig;

public class KwTrackerManager {
    private final Context context;
    private KwTrackerSettings settings;
    private boolean built;
    private boolean beauty2Enabled;
    private boolean beautyFaceEnabled;
    private float beautyLevel;
    private KwFilter filter;
    private KwFilterType distortion = KwFilterType.NO_DISTORTION;
    private StickerConfig sticker;
    private int cameraId;

    public KwTrackerManager(Context context) { this.context = context; }

    public KwTrackerManager setTrackerSetting(KwTrackerSettings settings) {
        this.settings = settings;
        if (settings != null) cameraId = settings.getCameraFaceId();
        return this;
    }

    public KwTrackerManager build() { built = true; return this; }
    public boolean isBuilt() { return built; }

    public void onCreate(Activity activity) { }
    public void onResume(Activity activity) { }
    public void onPause(Activity activity) { }
    public void onDestory(Activity activity) { built = false; }
    public void onSurfaceCreated(Context context) { }
    public void onSurfaceChanged(int width, int height, int previewWidth, int previewHeight) { }
    public void onSurfaceDestroyed() { }

    public void switchCamera(int cameraId) { this.cameraId = cameraId; }
    public int getCameraId() { return cameraId; }
    public void setBeauty2Enabled(boolean enabled) { beauty2Enabled = enabled; }
    public boolean isBeauty2Enabled() { return beauty2Enabled; }
    public void setBeautyFaceEnabled(boolean enabled) { beautyFaceEnabled = enabled; }
    public boolean isBeautyFaceEnabled() { return beautyFaceEnabled; }
    public void adjustBeauty(float value) { beautyLevel = value; }
    public float getBeautyLevel() { return beautyLevel; }
    public void switchFilter(KwFilter filter) { this.filter = filter; }
    public KwFilter getFilter() { return filter; }
    public void switchDistortion(KwFilterType type) { distortion = type; }
    public KwFilterType getDistortion() { return distortion; }
    public void switchSticker(StickerConfig sticker) { this.sticker = sticker; }
    public StickerConfig getSticker() { return sticker; }

    /** No tracking engine here: -1 tells the caller to keep its own texture. */
    public int onDrawTexture2D(int texId, int width, int height, int mode) { return -1; }

    /** No tracking engine here: the frame comes back unchanged and its result finds no face. */
    public com.kiwi.tracker.bean.KwYuvFrame renderYuvFrame(com.kiwi.tracker.bean.KwYuvFrame frame) { return frame; }
}
