/*
 * Holds one tab's position, set when it is built. A click moves the strip's ViewPager, reached
 * through the static getViewPager accessor, to that page.
 */
package unnamed;

import android.view.View;

import com.rallerel.blued.customview.PagerSlidingTabStripForFeed;

/**
 * Click on a tab of PagerSlidingTabStripForFeed: shows that tab's page.
 */
public class TabClickListener implements View.OnClickListener {

	private final PagerSlidingTabStripForFeed tabStrip;
	private final int position;

	public TabClickListener(PagerSlidingTabStripForFeed tabStrip, int position) {
		this.tabStrip = tabStrip;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		PagerSlidingTabStripForFeed.getViewPager(tabStrip).setCurrentItem(position);
	}
}
