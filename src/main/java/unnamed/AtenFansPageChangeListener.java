/*
 * On each selected page, stores the index on the activity and then selects the matching title tab;
 * the scroll callbacks do nothing.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.rallerel.blued.activity.PPersAtenFansActivity;

/**
 * Keeps the title's radio buttons in step with the swiped page (0 following, 1 fans).
 */
public class AtenFansPageChangeListener implements ViewPager.OnPageChangeListener {
	private final PPersAtenFansActivity activity;

	public AtenFansPageChangeListener(PPersAtenFansActivity activity) {
		this.activity = activity;
	}

	/**
	 * Scroll progress is ignored; only the page that gets selected matters.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		PPersAtenFansActivity.setCurrentTab(activity, position);
		activity.selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
