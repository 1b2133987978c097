/*
 * Camera focus view for video that passes its three constructors straight to the base class and
 * overrides four hooks with fixed results: it ignores focus-state changes, builds no
 * face-detection view, and reports that neither the focus beep nor continuous focus is disabled.
 */
package org.lasque.tusdk.impl.components.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.lasque.tusdk.core.components.camera.TuVideoFocusTouchViewBase;

public class TuVideoFocusTouchView extends TuVideoFocusTouchViewBase {

    /**
     * 对焦视图
     *
     * @param context
     */
    public TuVideoFocusTouchView(Context context) {
        super(context);
    }

    /**
     * 对焦视图
     *
     * @param context
     * @param attrs
     */
    public TuVideoFocusTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 对焦视图
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public TuVideoFocusTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * The body is empty, so the catchFocus value passed in is discarded.
     */
    @Override
    public void setRangeViewFoucsState(boolean catchFocus) {

    }

    @Override
    protected View buildFaceDetectionView() {
        // Returning null means no face-detection view is supplied.
        return null;
    }

    @Override
    public boolean isDisableFocusBeep() {
        return false;
    }

    @Override
    public boolean isDisableContinueFoucs() {
        return false;
    }
}
