/*
 * Wraps an AsyncApngDrawable so a render task can fetch a frame from its cache or, failing that,
 * build the frame and store it there.
 */
package com.bramevo.android.img.recycling.drawable.apng;

import android.graphics.Bitmap;

public class ApngFrameDecode {
	AsyncApngDrawable apngDrawable;
	
	public ApngFrameDecode(AsyncApngDrawable apngDrawable) {
		this.apngDrawable = apngDrawable;
	}
	
	/**
	 * Builds the frame bitmap through the drawable and caches it under the same index, so a later
	 * getCacheBitmap for that index can return it without building it again.
	 */
	Bitmap createAnimateBitmap(int frameIndex) {
		Bitmap result = apngDrawable.createAnimateBitmap(frameIndex);
		cacheBitmap(frameIndex, result);
		return result;
	}
	
	void cacheBitmap(int frameIndex, Bitmap result) {
		 apngDrawable.cacheBitmap(frameIndex, result);
	}
	
	Bitmap getCacheBitmap(int frameIndex) {
		return apngDrawable.getCacheBitmap(frameIndex);
	}
}
