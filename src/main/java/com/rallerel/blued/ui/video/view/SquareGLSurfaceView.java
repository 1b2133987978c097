/*
 * Takes the full width offered and, when height is only bounded (AT_MOST), caps the height at that
 * width so the view is at most square.
 */
package com.rallerel.blued.ui.video.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class SquareGLSurfaceView extends GLSurfaceView {

    public SquareGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size measured here is replaced by the setMeasuredDimension call at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Under UNSPECIFIED mode the matching dimension stays 0.
        int width = 0;
        int height = 0;
        if (widthMode == MeasureSpec.AT_MOST) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            height = heightSize;
            // Example: width 1080 with an AT_MOST height of 1500 gives 1080x1080, and with AT_MOST
            // 800 gives 1080x800.
            height = Math.min(width, heightSize);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            // An EXACTLY height is used as given even if it differs from the width, so the view is
            // square only in the AT_MOST case.
            height = heightSize;
        }

        setMeasuredDimension(width, height);
    }
}
