package unnamed;

import com.rallerel.blued.R;

/**
 * The menus PopupMenuHelper can show, each with its item labels in order.
 */
public enum PopupMenuType {
	/**
	 * Find tab: show users as a grid (item 0) or as a list (item 1).
	 */
	search(new int[] { R.string.find_show_grid, R.string.find_show_list });

	private final int[] itemLabels;

	PopupMenuType(int[] itemLabels) {
		this.itemLabels = itemLabels;
	}

	public int[] getItemLabels() {
		return itemLabels;
	}
}
