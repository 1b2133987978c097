/*
 * Adds the cut-video output path, read from the cut_video_save_to key, and double reads to the
 * Bundle access inherited from BaseViewModel.
 */
package com.meltavex.mobile.android.shortvideo.model;

import android.os.Bundle;

import com.meltavex.mobile.android.shortvideo.ModInterface;

public class CutVideoViewModel extends BaseViewModel {

	public CutVideoViewModel(Bundle data, ModInterface.Trigger trigger) {
		super(data, trigger);
	}

	public String getCutVideoSaveTo() {
		return data.getString("cut_video_save_to");
	}
	
	public double getDouble(String key) {
		return data.getDouble(key);
	}

}
