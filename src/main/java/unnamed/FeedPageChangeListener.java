package unnamed;

import android.support.v4.view.ViewPager;

import com.rallerel.blued.activity.PPersFeedActivity;
import com.rallerel.blued.fragment.MainFeedFragment;

/**
 * Keeps the feed tab's radio buttons in step with the swiped page.
 */
public class FeedPageChangeListener implements ViewPager.OnPageChangeListener {
	private final MainFeedFragment fragment;
	private final PPersFeedActivity activity;

	public FeedPageChangeListener(MainFeedFragment fragment) {
		this.fragment = fragment;
		this.activity = null;
	}

	/**
	 * On the PPersFeedActivity pager: the selected page becomes the current tab (and feedTab); while
	 * the strip is folded away the title follows the page.
	 */
	public FeedPageChangeListener(PPersFeedActivity activity) {
		this.fragment = null;
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		if (activity != null) {
			PPersFeedActivity.setCurrentTab(activity, position);
			PPersFeedActivity.feedTab = position;
			if (!PPersFeedActivity.isTabsVisible(activity)) {
				PPersFeedActivity.refreshTitle(activity);
			}
			return;
		}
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
