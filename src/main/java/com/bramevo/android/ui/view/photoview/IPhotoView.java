/*
 * Contract for a photo view that accepts a long-click listener.
 */
package com.bramevo.android.ui.view.photoview;

import android.view.View;

public interface IPhotoView {

    // 长按事件
    void setOnLongClickListener(View.OnLongClickListener l);

}
