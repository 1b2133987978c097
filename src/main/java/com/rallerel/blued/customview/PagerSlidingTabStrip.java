/*
 * Shows one equally wide, single-line title per adapter page in a horizontal row, and draws a
 * coloured bar under the current tab. setViewPager must come first: it installs a private
 * PageListener on the pager, and notifyDataSetChanged reads that pager's adapter. The listener
 * records the scroll position and offset for onDraw, scrolls the row, recolours the titles on
 * selection and forwards every callback to the delegate listener. The selected title takes the
 * indicator colour; the others use the plain text colour.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of page titles above a ViewPager with a line under the current one. A tap on a title
 * selects its page; page changes are passed on to the listener set with setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private final int indicatorHeight;
	private int indicatorColor = 0xFF3F8BDB;
	private int textColor = 0xFF666666;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// A HorizontalScrollView skips onDraw by default, and the indicator bar is painted there,
		// so drawing must be turned on.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Bar thickness is 3 dp converted to pixels.
		indicatorHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setStyle(Paint.Style.FILL);
	}

	public final void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	public final void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Callers get page events through setOnPageChangeListener, because PageListener passes
		// each one on to that delegate.
		pager.setOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextColor(textColor);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Zero width with weight 1 gives every tab an equal share of the row's width.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// Places the bar under the page the pager is currently showing.
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Compares against the pager's current item rather than currentPosition, which tracks
			// the page being dragged.
			tab.setTextColor(i == pager.getCurrentItem() ? indicatorColor : textColor);
		}
	}

	private void scrollToChild(int position, int offset) {
		View child = tabsContainer.getChildAt(position);
		if (child != null) {
			// Scrolls so that the child's left edge, moved right by offset pixels, lines up with
			// the strip's left edge.
			scrollTo(child.getLeft() + offset, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabsContainer.getChildCount() == 0) {
			return;
		}
		int height = getHeight();
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Slides the line towards the next tab while the page is being dragged.
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Linear blend by the drag fraction: at offset 0.25 with the current left at 0 and the
			// next left at 200, the bar's left edge is 0.25*200 + 0.75*0 = 50.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		indicatorPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the page at the left of the visible area and positionOffset the fraction
			// (0..1) moved toward the next one; onDraw uses both.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View child = tabsContainer.getChildAt(position);
			if (child != null) {
				// Scrolls the row by the same fraction of the current tab's width, so it moves in
				// step with the pager.
				scrollToChild(position, (int) (positionOffset * child.getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once scrolling settles, snaps the row to the selected tab with no offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Titles are recoloured only when a page is selected, not while it is being dragged.
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
