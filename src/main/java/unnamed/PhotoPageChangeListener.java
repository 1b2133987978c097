package unnamed;

import android.support.v4.view.ViewPager;

import com.rallerel.blued.activity.ShowPhotosPagerActivity;

/**
 * Paging the album moves the current index, the "n/total" counter and the arrows along.
 */
public class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
	private final ShowPhotosPagerActivity activity;

	public PhotoPageChangeListener(ShowPhotosPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		ShowPhotosPagerActivity.setCurrentIndex(activity, position);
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
