/*
 * Callback interface for an image request bound to a RecyclingImageView. It receives start,
 * failure, completion and cancellation events; completion carries the drawable and whether it came
 * from the memory cache, and progress is reported as current and total counts.
 */
package com.bramevo.android.img.recycling;

import android.graphics.drawable.Drawable;

import com.bramevo.android.img.recycling.view.RecyclingImageView;

public interface ImageLoadingListener {

	void onLoadingStarted(final String imageUri, final RecyclingImageView view, LoadOptions options);

	void onLoadingFailed(final String imageUri, final RecyclingImageView view, LoadOptions options, FailReason failReason);

	void onLoadingComplete(final String imageUri, final RecyclingImageView view, LoadOptions options, final Drawable drawable, boolean fromMemoryCache);
	
	void onLoadingCancelled(final String imageUri, final RecyclingImageView view, LoadOptions options);
	
	boolean onNeedProgress();
	
	void onLoadingProgress(int current, int total);
	
}
