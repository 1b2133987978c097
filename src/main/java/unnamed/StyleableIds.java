package unnamed;

import com.rallerel.blued.R;

/** Attribute sets of custom views; the order is the index order their code reads. */
public class StyleableIds {
	/** indicator, underline and divider colours, indicator and underline heights, divider padding, tab padding, scroll offset, tab background, should expand. */
	public static final int[] TAB_STRIP = R.styleable.PagerSlidingTabStripForFeed;
}
