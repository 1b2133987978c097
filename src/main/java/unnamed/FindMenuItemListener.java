package unnamed;

import android.view.View;

import com.rallerel.blued.fragment.FindFragment;
import com.rallerel.blued.fragment.FindHotFragment;
import com.rallerel.blued.fragment.FindNearbyFragment;
import com.rallerel.blued.fragment.FindTimeFragment;

/**
 * Find tab menu: item 0 shows the users as a grid, item 1 as a list, on all three pages.
 */
public class FindMenuItemListener implements PopupMenuHelper.OnMenuItemClickListener {
	private final FindFragment fragment;

	public FindMenuItemListener(FindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMenuItemClick(int index) {
		if (index == FindFragment.tabIndex) {
			return;
		}
		FindFragment.tabIndex = index;
		// The flipper decides which of the two is on screen; both must be able to show.
		showBoth(FindNearbyFragment.gridView, FindNearbyFragment.listView);
		showBoth(FindTimeFragment.gridView, FindTimeFragment.listView);
		showBoth(FindHotFragment.gridView, FindHotFragment.listView);
		FindFragment.showChildPages();
	}

	private static void showBoth(View grid, View list) {
		if (grid != null) {
			grid.setVisibility(View.VISIBLE);
		}
		if (list != null) {
			list.setVisibility(View.VISIBLE);
		}
	}
}
