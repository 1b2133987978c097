/*
 * Keeps the guide's page dots in step with the ViewPager. On each page selection, every indicator
 * image of LoginAndRegisterActivity is set again: focused at the selected index and unfocused
 * everywhere else.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.LoginAndRegisterActivity;

/**
 * Marks the dot of the shown guide page.
 */
public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	private LoginAndRegisterActivity activity;

	public GuidePageChangeListener(LoginAndRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		ImageView[] indicators = LoginAndRegisterActivity.getPageIndicators(activity);
		// Every dot is reset, not only the old and new ones, so no previous index needs tracking.
		// A position with no matching dot leaves all dots unfocused.
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setImageResource(i == position ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
