/*
 * Builds one clickable TextView per ViewPager page title inside a horizontal LinearLayout, and
 * draws an indicator and optional underline and dividers over it in onDraw. The view registers
 * itself as the pager's page change listener. Scroll callbacks move the indicator and keep the
 * current tab centred, selection callbacks recolour the titles, and each callback is then passed
 * to the optional outside listener. setViewPager must run before notifyDataSetChanged, since the
 * tabs are read from the pager's adapter.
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
 * A row of tab titles for a ViewPager (one per page title), with a short rounded indicator under
 * the current tab that follows the scroll. Subclasses set the colours and sizes in their
 * constructors; they are read when the tabs are built and drawn.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/** Title colour of the selected tab. */
	protected int tabTextColor = Color.BLACK;
	/** Title colour of the other tabs. */
	protected int unfocusedTabTextColor = Color.GRAY;
	/**
	 * Dividers and the underline are drawn only when their colour is not transparent.
	 */
	protected int dividerColor = Color.TRANSPARENT;
	protected int indicatorColor = Color.BLUE;
	protected int underlineColor = Color.TRANSPARENT;
	/** Sizes in pixels. */
	protected int tabTextSize;
	protected int indicatorHeight;
	/**
	 * Defaults to 10dp; zero or less makes the indicator as wide as the current tab, padding
	 * included.
	 */
	protected int indicatorWidth;
	protected int tabPadding;
	/**
	 * Zero by default, so the indicator has square corners until a subclass sets it.
	 */
	protected int indicatorCornerRadius;

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	/**
	 * Tab under the indicator, and the scroll fraction towards the next tab; both follow the
	 * pager's scroll and are reset when it settles.
	 */
	private int currentPosition;
	private float currentOffset;
	/**
	 * The tab drawn in tabTextColor; it changes only when a page is selected, not while scrolling.
	 */
	private int selectedPosition;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabPageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill viewport stretches the tab row to at least this view's width, so a few tabs can be
		// centred. Drawing is enabled because the indicator is painted in onDraw.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setGravity(Gravity.CENTER);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
		indicatorHeight = (int) (3 * density);
		indicatorWidth = (int) (10 * density);
		tabPadding = (int) (16 * density);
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
			// tabTextSize is already in pixels, so it is applied without conversion.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switching the page comes back through onPageSelected, which recolours the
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
			tab.setTextColor(i == selectedPosition ? tabTextColor : unfocusedTabTextColor);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
		}
	}

	private void scrollToChild(int position, int offset) {
		View child = tabsContainer.getChildAt(position);
		if (child == null) {
			return;
		}
		// Puts the tab's centre, shifted by the scroll offset, in the middle of the view; for
		// example, left 300, width 100 and view width 400 give 150. Negative targets are held at
		// 0.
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
		// Tab positions come from the container, which scrolls with the content, so the indicator
		// moves with the strip.
		float center = (current.getLeft() + current.getRight()) / 2f;
		if (currentOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			float nextCenter = (next.getLeft() + next.getRight()) / 2f;
			// Interpolates between the two centres; for example, centres 50 and 150 at offset 0.4
			// give 90.
			center = center + (nextCenter - center) * currentOffset;
		}
		float half = indicatorWidth > 0 ? indicatorWidth / 2f : current.getWidth() / 2f;
		paint.setColor(indicatorColor);
		rect.set(center - half, height - indicatorHeight, center + half, height);
		canvas.drawRoundRect(rect, indicatorCornerRadius, indicatorCornerRadius, paint);
		if (dividerColor != Color.TRANSPARENT) {
			paint.setColor(dividerColor);
			for (int i = 0; i < count - 1; i++) {
				View tab = tabsContainer.getChildAt(i);
				// A one-pixel line at the right edge of each tab except the last, over the middle
				// half of the height.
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
			// Scrolls by the same fraction of the tab's width, so the strip moves in step with the
			// page swipe.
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
			// When scrolling stops, the indicator snaps to the pager's item with no leftover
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
