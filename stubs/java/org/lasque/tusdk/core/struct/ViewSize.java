/* Stand-in for TuSDK: the size of a view. */
package org.lasque.tusdk.core.struct;

import android.view.View;

public class ViewSize extends TuSdkSize {
    public ViewSize(int width, int height) {
        super(width, height);
    }

    /** The view's laid-out width and height; null for no view. */
    public static ViewSize create(View view) {
        return view == null ? null : new ViewSize(view.getWidth(), view.getHeight());
    }
}
