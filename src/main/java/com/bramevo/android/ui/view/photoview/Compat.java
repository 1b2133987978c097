package com.bramevo.android.ui.view.photoview;

import android.view.MotionEvent;

/** Platform helpers of the photo view. */
public class Compat {

    /** The pointer index packed into a pointer down/up action. */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
