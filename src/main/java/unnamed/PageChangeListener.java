package unnamed;

import android.support.v4.view.ViewPager;

import com.rallerel.blued.ui.find.fragment.AboutMeFragment;

/**
 * Paging in AboutMeFragment: the shown page becomes the current index and its tab label is lit.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final AboutMeFragment fragment;

	public PageChangeListener(AboutMeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		AboutMeFragment.setCurrentIndex(fragment, position);
		if (position == 0) {
			AboutMeFragment.selectVisitorTab(fragment);
		} else {
			AboutMeFragment.selectVisitedTab(fragment);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
