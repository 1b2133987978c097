/*
 * Maps each page's position (0 centred, -1 and 1 a full page to either side) to a scale, a
 * horizontal shift and an alpha, so a page is full size and opaque only at the centre.
 */
package com.rallerel.blued.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink and fade a little while they slide out and grow back while they slide in.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();
		if (position < -1 || position > 1) {
			// Off screen
			view.setAlpha(0f);
		} else {
			// Scale stops shrinking at 0.85 once a page is 0.15 off centre; position 0.1 gives
			// scale 0.9 and alpha 0.5 + 0.05/0.15 × 0.5 ≈ 0.67, and position 0.5 gives scale 0.85
			// and alpha 0.5.
			float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
			float vertMargin = pageHeight * (1 - scale) / 2;
			float horzMargin = pageWidth * (1 - scale) / 2;
			// The shift moves a shrunken page back toward the centre, so its sign flips between
			// the two sides.
			if (position < 0) {
				view.setTranslationX(horzMargin - vertMargin / 2);
			} else {
				view.setTranslationX(-horzMargin + vertMargin / 2);
			}
			view.setScaleX(scale);
			view.setScaleY(scale);
			view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
		}
	}
}
