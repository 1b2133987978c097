package com.rallerel.blued.ui.live.manager;

import com.kiwi.tracker.bean.KwFilter;

import java.util.HashMap;
import java.util.Map;

import unnamed.LiveRecordingManager;

/**
 * The host room's camera processing: the beauty filter applied to the frames and each filter's strength; the TuSDK
 * camera sees it as its recording manager (landscape flag, camera started).
 */
public class RecordingOnliveManager extends LiveRecordingManager {
    private KwFilter filter;
    private boolean beautyAvailable = true;
    private final Map<String, Integer> strengths = new HashMap<>();

    public RecordingOnliveManager() {
        super(false);
    }

    /** The filter the frames go through; null: none. */
    public void setFilter(KwFilter filter) {
        this.filter = filter;
    }

    public KwFilter getFilter() {
        return filter;
    }

    /** Strength 0-100 of the filter named name. */
    public void setFilterStrength(String name, int strength) {
        strengths.put(name, Math.max(0, Math.min(100, strength)));
    }

    public int getFilterStrength(String name) {
        Integer s = strengths.get(name);
        return s == null ? 0 : s;
    }

    /** No filter set is installed: the frames go out as they are. */
    public void disableBeauty() {
        beautyAvailable = false;
        filter = null;
    }

    public boolean isBeautyAvailable() {
        return beautyAvailable;
    }
}
