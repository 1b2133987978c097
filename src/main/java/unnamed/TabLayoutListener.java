package unnamed;

import android.view.ViewTreeObserver;

import com.rallerel.blued.customview.PagerSlidingTabStripForFeed;

/**
 * First layout after the tabs were added: moves the strip to the pager's current page, once.
 */
public class TabLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final PagerSlidingTabStripForFeed tabStrip;

	public TabLayoutListener(PagerSlidingTabStripForFeed tabStrip) {
		this.tabStrip = tabStrip;
	}

	@Override
	public void onGlobalLayout() {
		tabStrip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		int current = PagerSlidingTabStripForFeed.getViewPager(tabStrip).getCurrentItem();
		PagerSlidingTabStripForFeed.setCurrentPosition(tabStrip, current);
		PagerSlidingTabStripForFeed.scrollToChild(tabStrip, current, 0);
	}
}
