/*
 * Rebuilds the tab strip's saved state from a parcel through a two-argument constructor and
 * supplies typed arrays of that state for the Parcelable framework.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallerel.blued.customview.PagerSlidingTabStripForFeed;

/**
 * Parcel creator of the tab strip's saved state.
 */
public class SavedStateCreator implements Parcelable.Creator<PagerSlidingTabStripForFeed.SavedState> {

	@Override
	public PagerSlidingTabStripForFeed.SavedState createFromParcel(Parcel in) {
		return new PagerSlidingTabStripForFeed.SavedState(in, (byte) 0);
	}

	@Override
	public PagerSlidingTabStripForFeed.SavedState[] newArray(int size) {
		// The array elements start as null, to be filled by the framework.
		return new PagerSlidingTabStripForFeed.SavedState[size];
	}
}
