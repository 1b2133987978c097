/*
 * Maps each FilterType to a ready-to-use GPUImage filter, either a single filter or a
 * GPUImageFilterGroup chain of colour adjustments and bitmap blend layers. The constructor stores
 * the Context and view model in static fields, and the static factory reads them for the
 * film-style types, so an instance must be constructed before those types are requested. Each new
 * construction replaces both fields for every caller. Resource ids for tone curve files and blend
 * bitmaps are fetched from the view model by string key and resolved through the stored Context.
 */
package com.meltavex.mobile.android.shortvideo.filter;

import android.content.Context;

import com.meltavex.mobile.android.shortvideo.filter.base.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import com.meltavex.mobile.android.shortvideo.filter.base.GPUImageVibranceFilter;
import com.meltavex.mobile.android.shortvideo.filter.custom.CompositeFilter;
import com.meltavex.mobile.android.shortvideo.filter.custom.GPUImageMagicMirrorFilter;
import com.meltavex.mobile.android.shortvideo.filter.custom.GPUImageTiltShiftFilter;
import com.meltavex.mobile.android.shortvideo.model.RecorderViewModel;

import java.util.LinkedList;
import java.util.List;

public class RealTimeFilter {
	/**
	 * Static so the static factory can reach them; only the constructor writes them.
	 */
	private static Context mContext;
	private static RecorderViewModel mBundle;
	private GPUImage mGPUImage;
	
	public RealTimeFilter(Context context, RecorderViewModel bundle) {
		mContext = context;
		mBundle = bundle;
		mGPUImage = new GPUImage(mContext);
	}
	
	/**
	 * Builds a new filter object on every call, so callers never share filter instances; members
	 * of a group run in list order, each taking the previous one's output.
	 */
	public static GPUImageFilter getGPUFilterWithType(FilterType type, boolean isRecoding){
		int i = 0;
		GPUImageFilter mFilter = null;
		switch (type) {
		case NORMAL:
			mFilter = new GPUImageFilter();
			break;
		case MAGIC_MIRROR:
			// Center at the middle of the texture, radius 0.35 in texture coordinates, multiple 2.
			mFilter = new GPUImageMagicMirrorFilter(0.5f, 0.5f, 0.35f, 2);
			break;
		case TILT_SHIFT:
			List<GPUImageFilter> tiltshiftFilters = new LinkedList<GPUImageFilter>();
			// Contrast is raised to 1.3 before the tilt-shift stage sees the frame.
			tiltshiftFilters.add(new GPUImageContrastFilter(1.3f));
			tiltshiftFilters.add(new GPUImageTiltShiftFilter(2.0f, 0.0f, 0.002f, 0.5f, 0.5f, 0.3f));
			mFilter = new GPUImageFilterGroup(tiltshiftFilters);
			break;
		case OLD_FILM:
			List<GPUImageFilter> oldfilmFilters = new LinkedList<GPUImageFilter>();
			// Cuts saturation to 0.45 and applies vibrance, then stacks a multiply layer and two
			// overlay layers decoded from drawable resources.
			oldfilmFilters.add(new GPUImageSaturationFilter(0.45f));
			oldfilmFilters.add(new GPUImageVibranceFilter(0.6f));
			oldfilmFilters.add(CompositeFilter.createBlendLayerFilter(mContext, GPUImageMultiplyBlendFilter.class,
					mBundle.getInt("filter_old_film_gray_below")));
			oldfilmFilters.add(CompositeFilter.createBlendLayerFilter(mContext, GPUImageOverlayBlendFilter.class,
					mBundle.getInt("filter_old_film_gray_above")));
			oldfilmFilters.add(CompositeFilter.createBlendLayerFilter(mContext, GPUImageOverlayBlendFilter.class,
					mBundle.getInt("filter_old_film_material")));
			mFilter = new GPUImageFilterGroup(oldfilmFilters);
			break;
		case CREAM_FILM:
			List<GPUImageFilter> cyanCreamFilters = new LinkedList<GPUImageFilter>();
			GPUImageToneCurveFilter creamCurveFilter = new GPUImageToneCurveFilter();
			// The tone curve is parsed from a raw resource stream whose id comes from the view
			// model.
			creamCurveFilter.setFromCurveFileInputStream(
				mContext.getResources().openRawResource(mBundle.getInt("filter_cream_cyan_curve")));
			cyanCreamFilters.add(creamCurveFilter);
			cyanCreamFilters.add(new GPUImageSaturationFilter(0.95f));
			cyanCreamFilters.add(new GPUImageVibranceFilter(0.84f));
			cyanCreamFilters.add(CompositeFilter.createBlendLayerFilter(mContext, GPUImageMultiplyBlendFilter.class,
					mBundle.getInt("filter_cream_cyan_above")));
			cyanCreamFilters.add(CompositeFilter.createBlendLayerFilter(mContext, GPUImageDivideBlendFilter.class,
					mBundle.getInt("filter_cream_cyan_below")));
			mFilter = new GPUImageFilterGroup(cyanCreamFilters);
			break;
		case CRAZY_FUN:
			List<GPUImageFilter> crazyfunFilters = new LinkedList<GPUImageFilter>();
			GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
			toneCurveFilter.setFromCurveFileInputStream(
					mContext.getResources().openRawResource(mBundle.getInt("filter_crazy_fun_curve")));
			crazyfunFilters.add(toneCurveFilter);
			// Saturation above 1.0 boosts colour; the soft-light layer comes before the final
			// contrast step, so contrast also acts on the blended result.
			crazyfunFilters.add(new GPUImageSaturationFilter(1.3f));
			crazyfunFilters.add(CompositeFilter.createBlendLayerFilter(mContext, GPUImageSoftLightBlendFilter.class,
					mBundle.getInt("filter_crazy_fun_orange")));
			crazyfunFilters.add(new GPUImageContrastFilter(1.1f));
			mFilter = new GPUImageFilterGroup(crazyfunFilters);
			break;
		// Any type without its own case falls back to a plain GPUImageFilter, which draws the
		// input unchanged.
		default:
			if (i == 0) {
				mFilter = new GPUImageFilter();
			}
			break;
		}
		
		return mFilter;
	}
}
