/*
 * Reacts to a newly selected album page in one of two hosts. Built for the fragment, it only
 * records the position. Built for the pager activity, it records the index, updates the counter
 * title and refreshes the arrows. The constructor used decides which of the two fields is
 * non-null.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.rallerel.blued.activity.ShowPhotosPagerActivity;
import com.rallerel.blued.ui.feed.fragment.ShowPhotoFragment;

/**
 * Paging the album moves the current index, the "n/total" counter and the arrows along (in
 * ShowPhotoFragment the current position and its counter).
 */
public class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
	private final ShowPhotosPagerActivity activity;
	private final ShowPhotoFragment fragment;

	public PhotoPageChangeListener(ShowPhotosPagerActivity activity) {
		this.activity = activity;
		this.fragment = null;
	}

	public PhotoPageChangeListener(ShowPhotoFragment fragment) {
		this.activity = null;
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		if (fragment != null) {
			ShowPhotoFragment.setCurrentPosition(fragment, position);
			return;
		}
		ShowPhotosPagerActivity.setCurrentIndex(activity, position);
		// The counter is one-based: position 0 of 12 photos reads 1/12.
		ShowPhotosPagerActivity.getCenterTitle(activity).setText((position + 1) + "/"
				+ ShowPhotosPagerActivity.getAlbums(activity).size());
		ShowPhotosPagerActivity.refreshArrows(activity);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
