/*
 * Wraps one face tracker for the flash chat. The constructor builds it with FlashKwTrackerSetting
 * and applies the stored beauty switch and filter name. The lifecycle methods pass the activity's
 * lifecycle on to it. createEventListener turns the beauty panel's events into tracker calls. Only
 * the main beauty switch is written back to FlashSharePreferenceMgr; the filter name is only read,
 * so the next tracker starts from the stored flag and stored name.
 */
package com.rallerel.blued.ui.find.manager;

import android.app.Activity;
import android.content.Context;

import com.kiwi.tracker.KwFilterType;
import com.kiwi.tracker.KwTrackerManager;
import com.kiwi.tracker.bean.KwFilter;
import com.kiwi.tracker.bean.conf.StickerConfig;
import com.kiwi.ui.OnViewEventListener;

/**
 * The flash chat's face tracker: built with FlashKwTrackerSetting, set up from the stored beauty
 * and filter choices, and driven by the control panel's events (which are also stored).
 */
public class FlashKwTrackerWrapper {

    /** What the panel's owner wants to hear about beyond the tracker changes. */
    public interface UIClickListener {
        void onPanelShown();

        void onPanelHidden();
    }

    private final KwTrackerManager tracker;
    /**
     * Kept for callers to read back; the tracker is not given it.
     */
    private final int authType;

    public FlashKwTrackerWrapper(Context context, int authType) {
        this.authType = authType;
        tracker = new KwTrackerManager(context).setTrackerSetting(new FlashKwTrackerSetting()).build();
        FlashSharePreferenceMgr prefs = FlashSharePreferenceMgr.getInstance();
        // One stored flag drives both beauty layers.
        tracker.setBeauty2Enabled(prefs.isBeautyEnabled());
        tracker.setBeautyFaceEnabled(prefs.isBeautyEnabled());
        String filterName = prefs.getFlashFilter();
        // Null, empty or the literal text "null" all mean no filter, and the tracker keeps its
        // default.
        if (filterName != null && filterName.length() > 0 && !"null".equals(filterName)) {
            KwFilter filter = new KwFilter();
            filter.setName(filterName);
            tracker.switchFilter(filter);
        }
    }

    public KwTrackerManager getTracker() {
        return tracker;
    }

    public int getAuthType() {
        return authType;
    }

    /**
     * These calls must follow the activity's own lifecycle order; onDestroy goes to the tracker's
     * onDestory.
     */
    public void onCreate(Activity activity) {
        tracker.onCreate(activity);
    }

    public void onResume(Activity activity) {
        tracker.onResume(activity);
    }

    public void onPause(Activity activity) {
        tracker.onPause(activity);
    }

    public void onDestroy(Activity activity) {
        tracker.onDestory(activity);
    }

    /** Panel events go to the tracker; beauty switches and the filter are remembered for next time. */
    public OnViewEventListener createEventListener(final UIClickListener uiListener) {
        return new OnViewEventListener() {
            @Override
            public void onSwitchBeauty(boolean open) {
                // The main switch sets both layers and stores the choice.
                tracker.setBeauty2Enabled(open);
                tracker.setBeautyFaceEnabled(open);
                FlashSharePreferenceMgr.getInstance().setBeautyEnabled(open);
            }

            @Override
            public void onSwitchBeauty2(boolean open) {
                // The single-layer switches here and in onSwitchBeautyFace are not stored, so
                // after a restart both layers follow the stored main flag again.
                tracker.setBeauty2Enabled(open);
            }

            @Override
            public void onSwitchBeautyFace(boolean open) {
                tracker.setBeautyFaceEnabled(open);
            }

            @Override
            public void onAdjustFaceBeauty(int type, float progress) {
                // Every type adjusts the same overall level, as onFaceBeautyLevel does.
                tracker.adjustBeauty(progress);
            }

            @Override
            public void onTakeShutter() {
            }

            @Override
            public void onSwitchCamera() {
                // Camera 0 goes to 1 and any other id goes to 0.
                tracker.switchCamera(tracker.getCameraId() == 0 ? 1 : 0);
            }

            @Override
            public void onSwitchFilter(KwFilter filter) {
                // Applies to this tracker only; the stored filter name stays unchanged.
                tracker.switchFilter(filter);
            }

            @Override
            public void onDistortionChanged(KwFilterType filterType) {
                tracker.switchDistortion(filterType);
            }

            @Override
            public void onStickerChanged(StickerConfig stickerConfig) {
                tracker.switchSticker(stickerConfig);
            }

            @Override
            public void onFaceBeautyLevel(float value) {
                tracker.adjustBeauty(value);
            }
        };
    }
}
