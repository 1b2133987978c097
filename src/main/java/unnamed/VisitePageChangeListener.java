package unnamed;

import android.support.v4.view.ViewPager;

import com.rallerel.blued.activity.PPersVisiteActivity;

/**
 * Keeps the title's radio buttons in step with the swiped page (0 who visited me, 1 whom I visited).
 */
public class VisitePageChangeListener implements ViewPager.OnPageChangeListener {
	private final PPersVisiteActivity activity;

	public VisitePageChangeListener(PPersVisiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		PPersVisiteActivity.setCurrentTab(activity, position);
		activity.selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
