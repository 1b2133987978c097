package unnamed;

import android.support.v4.view.ViewPager;

import com.rallerel.blued.fragment.FindFragment;
import com.rallerel.blued.fragment.FindHotFragment;
import com.rallerel.blued.fragment.FindTimeFragment;

/**
 * Keeps FindFragment's current index. The active and rank pages load their first page when they
 * are first shown (the nearby page loads as soon as it is built).
 */
public class FindPageChangeListener implements ViewPager.OnPageChangeListener {
	private final FindFragment fragment;

	public FindPageChangeListener(FindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		FindFragment.setCurrentIndex(fragment, position);
		if (position == 1) {
			FindTimeFragment page = FindTimeFragment.getInstance(FindTimeFragment.class.getSimpleName());
			if (FindTimeFragment.getProgressView(page) != null && FindTimeFragment.getResults(page).isEmpty()) {
				page.refresh();
			}
		} else if (position == 2) {
			FindHotFragment page = FindHotFragment.getInstance(FindHotFragment.class.getSimpleName());
			if (FindHotFragment.getProgressView(page) != null && FindHotFragment.getResults(page).isEmpty()) {
				page.refresh();
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
