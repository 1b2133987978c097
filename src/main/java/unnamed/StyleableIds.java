package unnamed;

import com.rallerel.blued.R;

/** Attribute sets of custom views; the order is the index order their code reads. */
public class StyleableIds {
	/** text, textColor, textSize, barColor, rimColor, rimWidth, spinSpeed, delayMillis, circleColor, radius, barWidth, barLength. */
	public static final int[] ProgressWheel = R.styleable.ProgressWheel;
	/** scaleType, corner_radius, border_width, border_color, round_background, rounded, oval. */
	public static final int[] RoundedImageView = R.styleable.RoundedImageView;
	/** indicator, underline and divider colours, indicator and underline heights, divider padding, tab padding, scroll offset, tab background, should expand. */
	public static final int[] TAB_STRIP = R.styleable.PagerSlidingTabStripForFeed;
}
