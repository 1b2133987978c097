package com.meltavex.mobile.android.shortvideo.model;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * One entry of the preview's filter strip: its name, thumbnail drawable, filter, and whether it is the chosen one.
 */
public class FilterModel {
    public String name;
    public int resource;
    public GPUImageFilter gpuImageFilter;
    public boolean isSelect;

    public FilterModel(String name, int resource, GPUImageFilter gpuImageFilter, boolean isSelect) {
        this.name = name;
        this.resource = resource;
        this.gpuImageFilter = gpuImageFilter;
        this.isSelect = isSelect;
    }
}
