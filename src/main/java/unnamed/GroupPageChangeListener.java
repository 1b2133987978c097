/*
 * Forwards ViewPager page selections to GroupListAndNotifyActivity. Each swipe or programmatic
 * page change records the new index on the activity and then marks the matching title tab. Scroll
 * progress and scroll state callbacks are left empty.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.rallerel.blued.activity.GroupListAndNotifyActivity;

/**
 * Keeps the title radio buttons of GroupListAndNotifyActivity on the page shown.
 */
public class GroupPageChangeListener implements ViewPager.OnPageChangeListener {

	private final GroupListAndNotifyActivity activity;

	public GroupPageChangeListener(GroupListAndNotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		GroupListAndNotifyActivity.setCurrentPage(activity, position);
		activity.selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
