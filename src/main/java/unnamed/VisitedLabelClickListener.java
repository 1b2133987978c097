/*
 * Moves AboutMeFragment's pager to page 1 when the visited label is tapped.
 */
package unnamed;

import android.view.View;

import com.rallerel.blued.ui.find.fragment.AboutMeFragment;

/**
 * The "visited" label of AboutMeFragment shows page 1.
 */
public class VisitedLabelClickListener implements View.OnClickListener {
	private final AboutMeFragment fragment;

	public VisitedLabelClickListener(AboutMeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Skipped when page 1 already shows, so a tap on the current page changes nothing.
		if (AboutMeFragment.getCurrentIndex(fragment) != 1) {
			AboutMeFragment.getViewPager(fragment).setCurrentItem(1);
		}
	}
}
