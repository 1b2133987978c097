package com.bramevo.android.ui.view.pulltorefresh;

import android.graphics.drawable.Drawable;

/**
 * Hold basic loading layout behavior
 */
public interface ILoadingLayout {

    /**
     * Set a Drawable should be used in Loading Layout.
     * 
     * @param drawable - Drawable to display
     */
    public void setLoadingDrawable(Drawable drawable);

    /**
     * Change the label text which is displayed when the user is pulling.
     * 
     * @param pullLabel - CharSequence to display
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * Change the label text which is displayed when refreshing.
     * 
     * @param refreshingLabel - CharSequence to display
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Change the label text which is displayed when the user has released.
     * 
     * @param releaseLabel - CharSequence to display
     */
    public void setReleaseLabel(CharSequence releaseLabel);
    
    /**
     * Change the sub label text which is displayed when last refreshed.
     * 
     * @param lastUpdatedLabel - CharSequence to display
     */
    public void setLastUpdatedLabel(CharSequence lastUpdatedLabel);
}
