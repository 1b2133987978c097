/*
 * Builds one clickable TextView per page title in a horizontal row, with this view as the pager's
 * page change listener. Scroll callbacks move the indicator and centre the current tab, selection
 * recolours the titles, and every callback is then passed on to the outside listener. It also
 * keeps a set of tab positions that get a dot beside their title, drawn after the indicator in
 * onDraw. setViewPager must come before notifyDataSetChanged, which reads the titles from the
 * adapter.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.customview.tabIndicator.PageIndicator;

/**
 * A row of tab titles for a ViewPager (one per page title), with an indicator under the current
 * tab that follows the scroll, and a small dot at the top right of tabs marked by setDotVisible
 * (new content). Subclasses set the colours and sizes in their constructors; they are read when
 * the tabs are built and drawn.
 */
public class TabPageIndicatorWithDot extends HorizontalScrollView implements PageIndicator {

	/**
	 * Title colour of the selected tab; titleUnfocusedColor is used for the rest.
	 */
	protected int titleFocusedColor = Color.BLACK;
	protected int titleUnfocusedColor = Color.GRAY;
	/**
	 * Dividers and the underline are drawn only when their colour is not transparent.
	 */
	protected int dividerColor = Color.TRANSPARENT;
	protected int indicatorColor = Color.BLUE;
	protected int underlineColor = Color.TRANSPARENT;
	/** Sizes in pixels. */
	protected int titleTextSize;
	protected int indicatorHeight;
	/**
	 * Also narrows the indicator, which spans the tab width minus this padding on both sides.
	 */
	protected int tabPadding;
	/** Distance of the dot's centre from the title's top right corner, and its radius. */
	protected int dotOffset;
	protected int dotRadius;
	protected int dotColor = Color.RED;

	/**
	 * Holds positions, not views, so marks survive notifyDataSetChanged; a Set keeps one entry
	 * however often a dot is shown.
	 */
	private final java.util.Set<Integer> dotPositions = new java.util.HashSet<Integer>();

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	/**
	 * Tab under the indicator, and the scroll fraction towards the next one; both are reset when
	 * the pager settles.
	 */
	private int currentPosition;
	private float currentOffset;
	/**
	 * Drives only the title colours and changes on page selection.
	 */
	private int selectedPosition;

	public TabPageIndicatorWithDot(Context context) {
		this(context, null);
	}

	public TabPageIndicatorWithDot(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabPageIndicatorWithDot(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setGravity(Gravity.CENTER);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		titleTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
		indicatorHeight = (int) (3 * density);
		tabPadding = (int) (16 * density);
		dotOffset = (int) (4 * density);
		dotRadius = (int) (3 * density);
	}

	public void setViewPager(ViewPager viewPager) {
		// Binding the same pager again returns early, so the listener is not added twice.
		if (pager == viewPager) {
			return;
		}
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager = viewPager;
		pager.addOnPageChangeListener(this);
		selectedPosition = currentPosition = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	/** Page changes are passed on to this listener after the indicator has followed them. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** Left and right padding of every tab, in pixels. */
	public void setTabPaddingLeftRight(int padding) {
		tabPadding = padding;
		// Applies to the built tabs at once; the indicator picks up the new padding on its next
		// draw.
		updateTabStyles();
	}

	/** Shows or hides the new-content dot on a tab. */
	public void setDotVisible(int position, boolean visible) {
		if (visible) {
			dotPositions.add(position);
		} else {
			dotPositions.remove(position);
		}
		// Redraws so the dot appears or disappears right away.
		invalidate();
	}

	public void showDot(int position) {
		setDotVisible(position, true);
	}

	public void hideDot(int position) {
		setDotVisible(position, false);
	}

	/** Rebuilds the tabs from the adapter's page titles. */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title != null ? title : "");
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selecting the page comes back through onPageSelected, which recolours the
					// tabs.
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(i == selectedPosition ? titleFocusedColor : titleUnfocusedColor);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
		}
	}

	private void scrollToChild(int position, int offset) {
		View child = tabsContainer.getChildAt(position);
		if (child == null) {
			return;
		}
		// Centres the tab, shifted by the scroll offset; for example, left 300, width 100 and view
		// width 400 give 150. Negative targets are held at 0.
		int target = child.getLeft() + offset - (getWidth() - child.getWidth()) / 2;
		scrollTo(Math.max(0, target), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (isInEditMode() || count == 0) {
			return;
		}
		int height = getHeight();
		if (underlineColor != Color.TRANSPARENT) {
			paint.setColor(underlineColor);
			canvas.drawRect(0, height - 1, tabsContainer.getWidth(), height, paint);
		}
		View current = tabsContainer.getChildAt(currentPosition);
		float center = (current.getLeft() + current.getRight()) / 2f;
		if (currentOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			float nextCenter = (next.getLeft() + next.getRight()) / 2f;
			// A linear step between the two centres; for example, 50 and 150 at offset 0.4 give
			// 90.
			center = center + (nextCenter - center) * currentOffset;
		}
		// Half the width of the title area; for example, a 120 px tab with 16 px padding on each
		// side gives 44, so the bar is 88 px wide.
		float half = (current.getWidth() - 2 * tabPadding) / 2f;
		paint.setColor(indicatorColor);
		rect.set(center - half, height - indicatorHeight, center + half, height);
		canvas.drawRect(rect, paint);
		if (!dotPositions.isEmpty()) {
			paint.setColor(dotColor);
			for (Integer position : dotPositions) {
				// Positions past the last tab give null here and are skipped by the instanceof
				// test.
				View tab = tabsContainer.getChildAt(position);
				if (tab instanceof TextView) {
					TextView title = (TextView) tab;
					// Right end of the centred title: the tab centre plus half the measured text
					// width.
					float textRight = (tab.getLeft() + tab.getRight()) / 2f + title.getPaint().measureText(title.getText().toString()) / 2f;
					// Top of a band as high as the text size, centred in the strip; for example,
					// height 120 and text size 40 give 40, where the dot's centre sits.
					float textTop = (height - title.getTextSize()) / 2f;
					canvas.drawCircle(textRight + dotOffset, textTop, dotRadius, paint);
				}
			}
		}
		if (dividerColor != Color.TRANSPARENT) {
			paint.setColor(dividerColor);
			for (int i = 0; i < count - 1; i++) {
				View tab = tabsContainer.getChildAt(i);
				// A one-pixel divider at the right edge of each tab except the last, over the
				// middle half of the height.
				canvas.drawRect(tab.getRight(), height / 4f, tab.getRight() + 1, height * 3 / 4f, paint);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPosition = position;
		currentOffset = positionOffset;
		View child = tabsContainer.getChildAt(position);
		if (child != null) {
			// Scrolls by the same fraction of the tab's width, so the strip keeps pace with the
			// swipe.
			scrollToChild(position, (int) (positionOffset * child.getWidth()));
		}
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectedPosition = position;
		updateTabStyles();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
			// Once scrolling stops, the indicator snaps to the pager's item with no leftover
			// offset.
			currentPosition = pager.getCurrentItem();
			currentOffset = 0f;
			invalidate();
		}
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
