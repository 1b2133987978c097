/*
 * Moves AboutMeFragment's pager to page 0 when the visitors label is tapped.
 */
package unnamed;

import android.view.View;

import com.rallerel.blued.ui.find.fragment.AboutMeFragment;

/**
 * The "visitors" label of AboutMeFragment shows page 0.
 */
public class VisitorLabelClickListener implements View.OnClickListener {
	private final AboutMeFragment fragment;

	public VisitorLabelClickListener(AboutMeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Skipped when page 0 already shows, so a tap on the current page changes nothing.
		if (AboutMeFragment.getCurrentIndex(fragment) != 0) {
			AboutMeFragment.getViewPager(fragment).setCurrentItem(0);
		}
	}
}
