/*
 * Handles a finished image load by checking whether the image is an APNG. It first makes sure a
 * local copy exists in the file cache, copying it from assets or opening the URI as a URL when
 * needed, and then tests that file. For an APNG it puts an AsyncApngDrawable on the view, using
 * the loaded bitmap as the default image, and then calls prepare to attach the play listener and
 * optionally start playback. Any other image falls through to the base listener's handling.
 */
package com.bramevo.android.img.recycling.drawable.apng;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.NetworkOnMainThreadException;

import com.bramevo.android.img.recycling.BaseImageLoadingListener;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.RecyclingUtils;
import com.bramevo.android.img.recycling.view.RecyclingImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * APNG加载监听器
 */
public class ApngImageLoadingListener extends BaseImageLoadingListener {
	/**
	 * When true, prepare starts playback as soon as the drawable is on the view; the no-argument
	 * constructor keeps this default.
	 */
	private boolean autoPlay = true;
	private ApngPlayListener playListener = null;

	public ApngImageLoadingListener() {

	}

	public ApngImageLoadingListener(boolean autoPlay,
			ApngPlayListener playListener) {
		this.autoPlay = autoPlay;
		this.playListener = playListener;
	}

	@Override
	public void onLoadingComplete(String imageUri, RecyclingImageView view,
			LoadOptions options, Drawable loadedDrawable, boolean is) {
		boolean apng = false;
		// The file may still be missing if the copy failed, so it is only tested for APNG when it
		// exists.
		File apngFile = processApngFile(imageUri);
		if (apngFile != null && apngFile.exists()) {
			apng = ApngDrawable.isApng(apngFile);
		}
		if (apng) {
			Bitmap defaultBitmap = null;
			// Only a BitmapDrawable provides a default bitmap; for any other drawable type null is
			// passed to the new drawable.
			if (loadedDrawable instanceof BitmapDrawable) {
				defaultBitmap = ((BitmapDrawable) loadedDrawable).getBitmap();
			}
			AsyncApngDrawable apngDrawable = new AsyncApngDrawable(null, defaultBitmap, Uri.fromFile(apngFile));
			view.setImageDrawable(apngDrawable);
			prepare(apngDrawable);
		} else {
			super.onLoadingComplete(imageUri, view, options, loadedDrawable, is);
		}
	}

	/**
	 * Sets the listener, which may be null, before start so the listener is in place when playback
	 * begins.
	 */
	protected void prepare(final AsyncApngDrawable apngDrawable) {
		apngDrawable.setPlayListener(playListener);
		if (autoPlay) {
			apngDrawable.setNumPlays(1);
			apngDrawable.start();
		}
	}

	/**
	 * Returns the cache file for the URI whether or not it could be filled. It copies only when no
	 * cached file exists yet, and any copy exception is only printed.
	 */
	protected File processApngFile(String imageUri) {
		File imageFile = new File(
				RecyclingUtils.getFileCachePath(imageUri));
		if (!imageFile.exists()) {
			RecyclingUtils.Scheme scheme = RecyclingUtils.Scheme.ofUri(imageUri);
			if (scheme == RecyclingUtils.Scheme.ASSETS) {
				try {
					InputStream in = RecyclingUtils.getStreamFromAssets(imageUri);
					RecyclingUtils.copyInputStreamToFile(in, imageFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Any non-assets URI is opened as a java.net.URL; doing this on the main thread
				// raises NetworkOnMainThreadException, which is caught below.
				try {
					URL url = new URL(imageUri);
					InputStream in = url.openStream();
					RecyclingUtils.copyInputStreamToFile(in, imageFile);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkOnMainThreadException e) {
					e.printStackTrace();
				}
			}
		}
		return imageFile;
	}
}
