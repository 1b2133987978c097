package com.rallerel.blued.ui.live.tusdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Panel for the current filter's parameters, held by TuSDKCameraSource.
 */
public class FilterConfigView extends FrameLayout {
    public FilterConfigView(Context context) {
        super(context);
    }

    public FilterConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
