/*
 * Drives a KwTrackerManager that applies beauty, filter, sticker and distortion effects to camera
 * preview textures. The constructor presets beauty levels, builds the manager from settings
 * carrying the camera id, copies the library's resources to storage, sets global library flags for
 * the device, and fixes the texture orientation for that camera. Callers then forward Activity
 * lifecycle and GL surface callbacks and call drawFrame for each frame while a GL context is
 * current. UI events reach the same manager through the listener from createViewEventListener,
 * except shutter and camera-switch taps, which go to a UIClickListener.
 */
package com.bramevo.android.module.shortvideo.utils;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bramevo.android.core.AppInfo;
import com.kiwi.filter.utils.TextureUtils;
import com.kiwi.tracker.KwFilterType;
import com.kiwi.tracker.KwTrackerManager;
import com.kiwi.tracker.KwTrackerSettings;
import com.kiwi.tracker.bean.KwFilter;
import com.kiwi.tracker.bean.conf.StickerConfig;
import com.kiwi.tracker.common.Config;
import com.kiwi.tracker.utils.FTCameraUtils;
import com.kiwi.tracker.utils.TrackerConstant;
import com.kiwi.ui.OnViewEventListener;
import com.kiwi.ui.helper.ResourceHelper;

public class KiwiTrackWrapper {
    private static final String TAG = KiwiTrackWrapper.class.getSimpleName();
    private KwTrackerSettings trackerSettings;
    /**
     * Preset skin-tone levels, filled in by the constructor but attached to trackerSettings only
     * when applyBeauty enables them.
     */
    private KwTrackerSettings.BeautySettings2 beautySettings2 = new KwTrackerSettings.BeautySettings2();
    private KwTrackerSettings.BeautySettings beautySettings;
    private KwTrackerManager trackerManager;

    /**
     * The beauty presets are only stored here, and applyBeauty attaches them later. The Config and
     * TextureUtils values set after the manager is built are static, so they affect the whole
     * process, not just this instance.
     */
    public KiwiTrackWrapper(Context context, int cameraId) {
        beautySettings2.setWhiteProgress(100);
        beautySettings2.setDermabrasionProgress(50);
        beautySettings2.setSaturatedProgress(50);
        beautySettings2.setPinkProgress(5);

        beautySettings = new KwTrackerSettings.BeautySettings();
        beautySettings.setBigEyeScaleProgress(0);
        beautySettings.setThinFaceScaleProgress(50);

        trackerSettings = new KwTrackerSettings()
                .setCameraFaceId(cameraId).setDefaultDirection(2);

        //新建trackerManager
        trackerManager = new KwTrackerManager(context)
                .setTrackerSetting(trackerSettings).build();

        //copy资源文件到SD卡
        ResourceHelper.copyResource2SD(context);

        initConfig();

        applyTextureOrientation(cameraId);
    }

    /**
     * @param cameraId (Camera.CameraInfo.CAMERA_FACING_FRONT or Camera.CameraInfo.CAMERA_FACING_BACK)
     */
    private void applyTextureOrientation(int cameraId) {
        // TextureUtils holds static state, so the inversion and direction set here apply to every
        // later user in the process.
        TextureUtils.setInverted(true);
        int orientation = FTCameraUtils.getOrientation(Config.getContext(), cameraId);
        // Maps the camera's degrees to a direction index: 0→0, 90→1, 180→2, 270→3. Any other value
        // leaves the previous direction in place.
        switch (orientation) {
            case 0:
                TextureUtils.setDir(0);
                break;
            case 90:
                TextureUtils.setDir(1);
                break;
            case 180:
                TextureUtils.setDir(2);
                break;
            case 270:
                TextureUtils.setDir(3);
                break;
        }
    }

    private void initConfig() {
        // Lower-cased so that a manufacturer reported in upper or mixed case still matches the
        // contains checks below.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String model = Build.MODEL;
        int sdkInt = Build.VERSION.SDK_INT;
        StvLogUtils.info(TAG, String.format("manufacturer:%s,model:%s,sdk:%s", manufacturer, model, sdkInt));
        boolean isOppo = false;
        boolean isVivo = false;
        if (manufacturer.contains("oppo")) {
            isOppo = true;
        } else if (manufacturer.contains("vivo")) {
            isVivo = true;
        }

        StvLogUtils.info(TAG, "initKiwiConfig buildVersion" + Build.VERSION.RELEASE);
        // TRACK_MODE becomes 1 for those two manufacturers or below Android 5.0 (API 21). On other
        // devices it keeps whatever value it already had.
        if (isOppo || isVivo || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP/*5.0*/) {
            Config.TRACK_MODE = 1;
        }

        // The library's debug flags follow the app's debug state.
        Config.isDebug = AppInfo.isDebug();
        TrackerConstant.DEBUG = AppInfo.isDebug();
    }


    public void onCreate(Activity activity) {
        trackerManager.onCreate(activity);
    }

    /**
     * Each flag turns its feature on or off in the manager, and only a true flag attaches the
     * constructor's preset settings. Disabling leaves settings attached earlier in place. Returns
     * without effect if settings or manager is null.
     */
    public void applyBeauty(final boolean isBeauty2Enabled, final boolean isBeautyFaceEnabled) {
        if (trackerSettings == null || trackerManager == null)
            return;
        if (isBeauty2Enabled) {
            trackerManager.setBeauty2Enabled(true);
            trackerSettings.setBeautySettings2(beautySettings2);
        } else {
            trackerManager.setBeauty2Enabled(false);
        }
        if (isBeautyFaceEnabled) {
            trackerManager.setBeautyFaceEnabled(true);
            trackerSettings.setBeautySettings(beautySettings);
        } else {
            trackerManager.setBeautyFaceEnabled(false);
        }
    }

    /**
     * A non-null filter whose name is null or empty forces beauty2 on, whatever beautyEnabled
     * says. A null filter or a named filter uses beautyEnabled, so a named filter with
     * beautyEnabled false turns beauty2 off.
     */
    public void switchFilter(KwFilter filter, boolean beautyEnabled) {

        if (filter != null && TextUtils.isEmpty(filter.getName())) {
            trackerManager.setBeauty2Enabled(true);
        } else {
            trackerManager.setBeauty2Enabled(beautyEnabled);
        }
        trackerManager.switchFilter(filter);
    }

    public void onResume(Activity activity) {
        trackerManager.onResume(activity);
    }

    public void onPause(Activity activity) {
        trackerManager.onPause(activity);
    }

    public void onDestroy(Activity activity) {
        trackerManager.onDestory(activity);
    }

    public void onSurfaceCreated(Context context) {
        trackerManager.onSurfaceCreated(context);
    }

    public void onSurfaceChanged(int width, int height, int previewWidth, int previewHeight) {
        trackerManager.onSurfaceChanged(width, height, previewWidth, previewHeight);
    }

    public void onSurfaceDestroyed() {
        trackerManager.onSurfaceDestroyed();
    }

    public void switchCamera(int cameraId) {
        trackerManager.switchCamera(cameraId);
    }

    /**
     * Returns the manager's processed texture id, or the input id when the manager returns -1, so
     * the caller gets one of the two either way.
     */
    public int drawFrame(int texID, int width, int height) {
        int texId = texID;
        int frame = trackerManager.onDrawTexture2D(texId, width, height, 1);
        // -1 means no processed texture was returned
        if (frame != -1) {
            texId = frame;
        }

        int errorCode;
        // glGetError reports and clears one pending GL error flag. The error is only logged, and
        // the texture id is returned regardless.
        if ((errorCode = GLES20.glGetError()) != 0) {
            Log.e(TAG, "glError:" + errorCode);
        }
        return texId;
    }

    /**
     * ui event callback
     */
    public OnViewEventListener createViewEventListener(final UIClickListener listener) {
        // The listener keeps no manager reference of its own; each event reads this wrapper's
        // trackerManager field when it fires.
        return new OnViewEventListener() {

            @Override
            public void onSwitchBeauty(boolean isBeautySwitchOpen) {

            }

            @Override
            public void onSwitchBeauty2(boolean isBeauty2SwitchOpen) {
                getTrackerManager().setBeauty2Enabled(isBeauty2SwitchOpen);
            }

            @Override
            public void onSwitchBeautyFace(boolean isBeautyFaceSwitchOpen) {

            }

            @Override
            public void onAdjustFaceBeauty(int type, float progress) {

            }

            @Override
            public void onTakeShutter() {
                // Shutter and camera-switch taps are dropped when no UIClickListener was given.
                if (listener != null) {
                    listener.onTakeShutter();
                }
            }

            @Override
            public void onSwitchCamera() {
                if (listener != null) {
                    listener.onSwitchCamera();
                }
            }

            @Override
            public void onSwitchFilter(KwFilter filter) {
                // Goes straight to the manager, so the empty-name beauty rule in switchFilter does
                // not apply to filters picked here.
                getTrackerManager().switchFilter(filter);
            }

            @Override
            public void onDistortionChanged(KwFilterType filterType) {
                getTrackerManager().switchDistortion(filterType);
            }

            @Override
            public void onStickerChanged(StickerConfig stickerConfig) {
                getTrackerManager().switchSticker(stickerConfig);
                StvLogUtils.debug(TAG + "switchSticker, item: " + stickerConfig.getName() + " Dir: " + stickerConfig.getDir(), new Object[0]);
            }

            @Override
            public void onFaceBeautyLevel(float value) {
                getTrackerManager().adjustBeauty(value);
            }

            private KwTrackerManager getTrackerManager() {
                return trackerManager;
            }
        };
    }

    //事件UI层回调
    public interface UIClickListener {
        /**
         * Invoked from the listener's shutter event.
         */
        void onTakeShutter();

        /**
         * Invoked from the listener's camera-switch event.
         */
        void onSwitchCamera();
    }
}
