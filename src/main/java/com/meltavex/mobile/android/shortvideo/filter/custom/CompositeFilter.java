/*
 * Creates two-input GPUImage blend filters whose second input is a bitmap decoded from a drawable
 * resource, instantiating the blend class reflectively through its no-argument constructor. Both
 * methods print the failure and return null if instantiation or decoding throws an exception. The
 * first method also catches OutOfMemoryError, so callers must handle a null result.
 */
package com.meltavex.mobile.android.shortvideo.filter.custom;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

public class CompositeFilter {
	
	public static GPUImageFilter createBlendLayerFilter(Context context, Class<? extends GPUImageTwoInputFilter> filterClass,
			int drawableId) {
		GPUImageTwoInputFilter filter = null;
		try {
			filter = filterClass.newInstance();
			filter.setBitmap(BitmapFactory.decodeResource(context.getResources(), drawableId));
		} catch (Exception e) {
			e.printStackTrace();
			filter = null;
		} catch (OutOfMemoryError e) {
			Log.d("Hito", "Apply has OutOfMemory.");
			e.printStackTrace();
			// Asks the VM to reclaim memory after the failed bitmap decode, before returning null.
			System.gc();
			filter = null;
		}
		return filter;
	}
	
	public static GPUImageFilter createOpacityBlendLayerFilter(Context context,
			Class<? extends GPUImageOpacityNormalBlendFilter> filterClass, int drawableId, float opacity) {
		GPUImageOpacityNormalBlendFilter filter = null;
		try {
			filter = filterClass.newInstance();
			// Opacity is set on the new filter before its bitmap is attached.
			filter.setOpacity(opacity);
			filter.setBitmap(BitmapFactory.decodeResource(context.getResources(), drawableId));
		} catch (Exception e) {
			e.printStackTrace();
			filter = null;
		}
		return filter;
	}
}
