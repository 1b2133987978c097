package com.rallerel.blued.customview;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import unnamed.SavedStateCreator;

/**
 * Saves only the tab position alongside the parent view's state.
 */
public class PagerSlidingTabStripForFeed$SavedState extends View.BaseSavedState {

    public static final Parcelable.Creator<PagerSlidingTabStripForFeed$SavedState> CREATOR = new SavedStateCreator();
    int scrollPosition;

    public PagerSlidingTabStripForFeed$SavedState(Parcelable parcelable) {
        super(parcelable);
    }

    private PagerSlidingTabStripForFeed$SavedState(Parcel parcel) {
        super(parcel);
        scrollPosition = parcel.readInt();
    }

    /**
     * The marker byte is ignored, and this just delegates to the parcel constructor.
     */
    public PagerSlidingTabStripForFeed$SavedState(Parcel parcel, byte marker) {
        this(parcel);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the read order: the parent's state first, then the position.
        super.writeToParcel(parcel, i);
        parcel.writeInt(scrollPosition);
    }
}
