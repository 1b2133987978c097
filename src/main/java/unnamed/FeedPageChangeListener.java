package unnamed;

import android.support.v4.view.ViewPager;

import com.rallerel.blued.fragment.MainFeedFragment;

/**
 * Keeps the feed tab's radio buttons in step with the swiped page.
 */
public class FeedPageChangeListener implements ViewPager.OnPageChangeListener {
	private final MainFeedFragment fragment;

	public FeedPageChangeListener(MainFeedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		MainFeedFragment.setCurrentPage(fragment, position);
		MainFeedFragment.currentTab = position;
		fragment.selectTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
