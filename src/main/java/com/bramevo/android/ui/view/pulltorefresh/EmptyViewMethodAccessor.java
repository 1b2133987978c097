/*
 * Contract exposing setEmptyViewInternal, which takes the view to use as an empty view.
 */
package com.bramevo.android.ui.view.pulltorefresh;

import android.view.View;

public interface EmptyViewMethodAccessor {

    public void setEmptyViewInternal(View emptyView);
}
