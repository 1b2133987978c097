/*
 * Holds one shared, lazily made list of preview filters, each a FilterModel with its label,
 * thumbnail, GPUImage filter and chosen flag. initData fills the list from the context's strings
 * and drawables, and it must run before getFilterList answers anything. The list is handed out
 * live, so every holder sees a rebuild and any change made to it.
 */
package com.meltavex.mobile.android.shortvideo.utils;

import android.content.Context;

import com.meltavex.mobile.android.shortvideo.R;
import com.meltavex.mobile.android.shortvideo.model.FilterModel;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * The preview's filter list, shared by the screens: "original" (chosen) first, then the colour filters.
 */
public class FilterManager {
    private static FilterManager instance;
    private final List<FilterModel> filterList = new ArrayList<FilterModel>();

    /**
     * Synchronized on the class so that two first calls cannot make two instances.
     */
    public static synchronized FilterManager getInstance() {
        if (instance == null) {
            instance = new FilterManager();
        }
        return instance;
    }

    /** Builds the list afresh, with the original (no filter) chosen. */
    public void initData(Context context) {
        // Clearing first makes a repeated call rebuild the list instead of appending a second set,
        // and it drops any earlier choice.
        filterList.clear();
        filterList.add(new FilterModel(context.getString(R.string.stv_filter_original), R.drawable.stv_filter_original,
                new GPUImageFilter(), true));
        filterList.add(new FilterModel(context.getString(R.string.stv_filter_vivid), R.drawable.stv_filter_vivid,
                new GPUImageSaturationFilter(1.5f), false));
        filterList.add(new FilterModel(context.getString(R.string.stv_filter_contrast), R.drawable.stv_filter_contrast,
                new GPUImageContrastFilter(1.4f), false));
        filterList.add(new FilterModel(context.getString(R.string.stv_filter_sepia), R.drawable.stv_filter_sepia,
                new GPUImageSepiaFilter(), false));
        filterList.add(new FilterModel(context.getString(R.string.stv_filter_mono), R.drawable.stv_filter_mono,
                new GPUImageGrayscaleFilter(), false));
    }

    public List<FilterModel> getFilterList() {
        return filterList;
    }
}
