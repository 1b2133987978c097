/*
 * Adds the camera preview size, defaulting to 640 by 480, and a filter switch that defaults to on,
 * all read from the Bundle held by BaseViewModel.
 */
package com.meltavex.mobile.android.shortvideo.model;

import android.os.Bundle;

import com.meltavex.mobile.android.shortvideo.ModInterface;

public class RecorderViewModel extends BaseViewModel{


	public RecorderViewModel(Bundle data, ModInterface.Trigger trigger) {
		super(data, trigger);
	}
	
    public int getPreviewWidth() {
    	return data.getInt("PreviewWidth", 640);
    }
    public int getPreviewHeight() {
    	return data.getInt("PreviewHeight", 480);
    }
    public boolean isEnableFilter() {
    	return data.getBoolean("EnableFilter", true);
    }

}
