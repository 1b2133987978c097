/*
 * A horizontally scrolling tab strip bound to a ViewPager: setViewPager builds one icon-and-title
 * tab per adapter page and installs PageListener on the pager. PageListener feeds the page
 * position and swipe fraction into currentPosition and positionOffset, scrolls the strip, recolors
 * the tabs and invalidates, so onDraw slides the indicator between tabs. Pager callbacks are
 * forwarded to the listener given to setOnPageChangeListener, because the pager's own listener
 * slot is taken. The highlighting in scrollToChild addresses the first three tabs, so the adapter
 * needs at least two pages and, unless setTabsFixed was called, at least three.
 */
package com.rallerel.blued.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.R;

import unnamed.SavedStateCreator;
import unnamed.StyleableIds;
import unnamed.TabClickListener;
import unnamed.TabLayoutListener;

public class PagerSlidingTabStripForFeed extends HorizontalScrollView {
    private static final int[] TAB_ATTRS = {android.R.attr.textSize, android.R.attr.textColor};
    /**
     * Created with this during field initialization and installed on the pager by setViewPager.
     */
    private final PageListener pageListener = new PageListener(this);
    /**
     * Package-visible so PageListener can forward each pager callback to it; it may stay null.
     */
    ViewPager.OnPageChangeListener pageChangeListener;
    LinearLayout tabsContainer;
    private ViewPager viewPager;
    private int tabCount;
    private int currentPosition = 0;
    /**
     * Fraction of the swipe from currentPosition toward the next page, 0 at rest; written by
     * PageListener and read by onDraw.
     */
    float positionOffset = 0.0F;
    /**
     * Set once onMeasure has decided whether to stretch the tabs; addTabs clears it so new tabs
     * are checked again.
     */
    private boolean tabsMeasured = false;
    private Paint rectPaint;
    private Paint dividerPaint;
    private int indicatorColor = Color.rgb(237, 88, 98);
    private int underlineColor = Color.LTGRAY;
    private int dividerColor = Color.argb(0x1A, 0x00, 0x00, 0x00);
    private boolean shouldExpand = false;
    /**
     * When true, scrollToChild never reads or recolors a third tab, which lets the strip work with
     * only two pages.
     */
    private boolean tabsFixed = false;
    /**
     * These defaults are in dp, and tabTextSize in sp; the constructor converts them to pixels
     * before layout attributes may replace them.
     */
    private int scrollOffset = 52;
    private int indicatorHeight = 0;
    private int underlineHeight = 0;
    private int dividerPadding = 4;
    private int tabPadding = 5;
    private int dividerWidth = 0;
    private int tabTextSize = 16;
    /**
     * This is the color every tab gets in updateTabStyles and it can come from android:textColor;
     * scrollToChild later gives the unselected tabs unselectedTextColor.
     */
    private int selectedTextColor = Color.WHITE;
    private int unselectedTextColor = Color.rgb(102, 102, 102);
    private Typeface tabTypeface = null;
    private int tabTypefaceStyle = Typeface.NORMAL;
    /**
     * Last scroll position applied, so scrollToChild skips scrollTo when nothing has moved.
     */
    private int lastScrollX = 0;
    private int tabBackgroundRes = R.color.find_pager_tab_bg;
    private LinearLayout.LayoutParams defaultTabLayoutParams;
    private LinearLayout.LayoutParams expandedTabLayoutParams;
    /**
     * Taken from the Activity's default display, so tab width follows the whole screen, not this
     * view's own width.
     */
    private int screenWidth;
    private int screenHeight;

    public PagerSlidingTabStripForFeed(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripForFeed(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStripForFeed(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor no tabs or paints are created; onDraw checks isInEditMode as well,
        // so it never touches them there.
        if(this.isInEditMode()) {
            return;
        }

        // The context must be an Activity because its window manager supplies the screen size; any
        // other context makes the cast throw ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;

        this.setFillViewport(true);
        // A scroll view skips onDraw by default, and the indicator and underline are drawn there.
        this.setWillNotDraw(false);

        this.tabsContainer = new LinearLayout(context);
        this.tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        this.addView(this.tabsContainer);

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();

        // Example: the 52 dp scroll offset becomes 104 px at density 2.0; defaults of 0 stay 0.
        this.scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.scrollOffset,
                displayMetrics);
        this.indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.indicatorHeight,
                displayMetrics);
        this.underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.underlineHeight,
                displayMetrics);
        this.dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.dividerPadding,
                displayMetrics);
        this.tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.tabPadding, displayMetrics);
        this.dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.dividerWidth,
                displayMetrics);
        this.tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.tabTextSize,
                displayMetrics);

        // get system attrs (android:textSize and android:textColor)

        TypedArray a = context.obtainStyledAttributes(attrs, PagerSlidingTabStripForFeed.TAB_ATTRS);
        // Indices 0 and 1 follow TAB_ATTRS order, textSize then textColor; a text color from the
        // layout becomes the color of every tab.
        this.tabTextSize = a.getDimensionPixelSize(0, this.tabTextSize);
        this.selectedTextColor = a.getColor(1, this.selectedTextColor);
        a.recycle();

        // get custom attrs

        a = context.obtainStyledAttributes(attrs, StyleableIds.TAB_STRIP);
        // Indices follow the order of StyleableIds.TAB_STRIP; each call keeps the converted
        // default when the attribute is absent.
        this.indicatorColor = a.getColor(0, this.indicatorColor);
        this.underlineColor = a.getColor(1, this.underlineColor);
        this.dividerColor = a.getColor(2, this.dividerColor);
        this.indicatorHeight = a.getDimensionPixelSize(3, this.indicatorHeight);
        this.underlineHeight = a.getDimensionPixelSize(4, this.underlineHeight);
        this.dividerPadding = a.getDimensionPixelSize(5, this.dividerPadding);
        this.tabPadding = a.getDimensionPixelSize(6, this.tabPadding);
        this.tabBackgroundRes = a.getResourceId(8, this.tabBackgroundRes);
        this.shouldExpand = a.getBoolean(9, this.shouldExpand);
        this.scrollOffset = a.getDimensionPixelSize(7, this.scrollOffset);
        a.recycle();

        this.rectPaint = new Paint();
        this.rectPaint.setAntiAlias(true);
        this.rectPaint.setStyle(Paint.Style.FILL);

        this.dividerPaint = new Paint();
        this.dividerPaint.setAntiAlias(true);
        this.dividerPaint.setStrokeWidth(this.dividerWidth);

        this.defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // Width 0 with weight 1 makes tabs share the container equally; onMeasure sets this one
        // params object on every tab.
        this.expandedTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
    }

    /**
     * These static accessors let PageListener reach the private state.
     */
    public static ViewPager getViewPager(PagerSlidingTabStripForFeed tabStrip) {
        return tabStrip.viewPager;
    }

    public static void setCurrentPosition(PagerSlidingTabStripForFeed tabStrip, int position) {
        tabStrip.currentPosition = position;
    }

    public static int getCurrentPosition(PagerSlidingTabStripForFeed tabStrip) {
        return tabStrip.currentPosition;
    }

    /**
     * 初始化参数.
     */
    public final void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // An adapter is required because addTabs reads the page count and titles from it.
        if(viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        // This takes the pager's listener slot; code wanting pager callbacks must register through
        // the strip's setOnPageChangeListener instead.
        viewPager.setOnPageChangeListener(this.pageListener);

        this.addTabs();
    }

    /**
     * 设置页面改变监听器.
     */
    public final void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * 动态添加选项卡.
     */
    private void addTabs() {

        // Clearing first makes a repeated setViewPager replace the tabs instead of appending to
        // them.
        this.tabsContainer.removeAllViews();

        this.tabCount = this.viewPager.getAdapter().getCount();

        for(int i = 0; i < this.tabCount; i++) {
            // Each page title must be non-null because toString is called on it.
            final String title = this.viewPager.getAdapter().getPageTitle(i).toString();
            final TextView tabTextView = new TextView(this.getContext());
            tabTextView.setText(title);
            tabTextView.setFocusable(true);
            tabTextView.setGravity(Gravity.CENTER);
            tabTextView.setSingleLine();

            // The screen width is split with integer division, e.g. 1080 px over 3 tabs gives 360
            // px each, and any remainder is dropped.
            int eachTabWidth = this.screenWidth / this.tabCount;
            LinearLayout imageAndTextParent = new LinearLayout(this.getContext());
            LinearLayout.LayoutParams imageAndTextParentParam = new LinearLayout.LayoutParams(eachTabWidth, LayoutParams.MATCH_PARENT);
            imageAndTextParent.setLayoutParams(imageAndTextParentParam);
            imageAndTextParent.setGravity(Gravity.CENTER);

            // The 6 px right margin separates icon from title and is not converted from dp.
            android.view.ViewGroup.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            ((ViewGroup.MarginLayoutParams) imageLayoutParam).rightMargin = 6;
            ImageView tabImageView = new ImageView(this.getContext());
            tabImageView.setLayoutParams(imageLayoutParam);

            // Only the first three tabs get an icon; pages 1 and 2 start with the same icon, and
            // later tabs keep an empty image view.
            switch (i) {
                case 0:
                    tabImageView.setImageResource(R.drawable.navclass_location);
                    break;
                case 1:
                    tabImageView.setImageResource(R.drawable.navclass_hot);
                    break;
                case 2:
                    tabImageView.setImageResource(R.drawable.navclass_hot);
                    break;
            }

            // Child order matters: the image is child 0 and the title child 1, and updateTabStyles
            // and scrollToChild find them by those indices.
            imageAndTextParent.addView(tabImageView);
            imageAndTextParent.addView(tabTextView);

            imageAndTextParent.setOnClickListener(new TabClickListener(this, i));

            this.tabsContainer.addView(imageAndTextParent);
        }

        // Styling runs after all tabs exist because it walks tabsContainer by index.
        this.updateTabStyles();

        // Reset before the layout listener is added, so the next onMeasure re-evaluates stretching
        // for the new tabs.
        this.tabsMeasured = false;
        this.getViewTreeObserver().addOnGlobalLayoutListener(new TabLayoutListener(this));
    }

    /**
     * 更新选项卡样式.
     */
    private void updateTabStyles() {

        // Every tab gets the same color here; the selected and unselected colors are applied only
        // in scrollToChild.
        for(int i = 0; i < this.tabCount; i++) {
            LinearLayout tab = (LinearLayout) this.tabsContainer.getChildAt(i);
            tab.setBackgroundResource(this.tabBackgroundRes);
            // Stretched tabs get no side padding, since their width then comes from the weight.
            if(this.shouldExpand) {
                tab.setPadding(0, 0, 0, 0);
            }
            else {
                tab.setPadding(this.tabPadding, 0, this.tabPadding, 0);
            }
            ((TextView) tab.getChildAt(1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.tabTextSize);
            ((TextView) tab.getChildAt(1)).setTypeface(this.tabTypeface, this.tabTypefaceStyle);
            ((TextView) tab.getChildAt(1)).setTextColor(this.selectedTextColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Stretching is decided only when the width is constrained, using the tab widths
        // super.onMeasure has just measured.
        if(this.shouldExpand && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int myWidth = this.getMeasuredWidth();
            int childWidth = 0;
            for(int i = 0; i < this.tabCount; i++) {
                childWidth += this.tabsContainer.getChildAt(i).getMeasuredWidth();
            }
            // Runs once per addTabs; e.g. a 1080 px strip whose three tabs total 900 px switches
            // them all to weight 1, giving 360 px each, while tabs wider in total than the strip
            // keep their widths and scroll.
            if(!this.tabsMeasured && childWidth > 0 && myWidth > 0) {
                if(childWidth <= myWidth) {
                    for(int i = 0; i < this.tabCount; i++) {
                        this.tabsContainer.getChildAt(i).setLayoutParams(this.expandedTabLayoutParams);
                    }
                }
                this.tabsMeasured = true;
            }
        }
    }

    /**
     * Scrolls so the tab at position, moved right by offset pixels, sits scrollOffset from the
     * left edge, then recolors titles and swaps icons for the selected position; PageListener
     * calls it during swipes and when the pager settles.
     */
    public static void scrollToChild(PagerSlidingTabStripForFeed tabStrip, int position, int offset) {

        int newScrollX = tabStrip.tabsContainer.getChildAt(position).getLeft() + offset;

        // The first tab at rest stays flush at scroll 0; e.g. tab 1 at left 360 with offset 0 and
        // a 104 px scrollOffset scrolls to 256.
        if(position > 0 || offset > 0) {
            newScrollX -= tabStrip.scrollOffset;
        }

        if(newScrollX != tabStrip.lastScrollX) {
            tabStrip.lastScrollX = newScrollX;
            tabStrip.scrollTo(newScrollX, 0);

        }
        // Tabs 0 and 1 are read on every call, tab 2 only while tabsFixed is false.
        final ImageView tab1ImageView = (ImageView) ((LinearLayout) tabStrip.tabsContainer.getChildAt(0)).getChildAt(0);
        final ImageView tab2ImageView = (ImageView) ((LinearLayout) tabStrip.tabsContainer.getChildAt(1)).getChildAt(0);
        final ImageView tab3ImageView = tabStrip.tabsFixed ? null : (ImageView) ((LinearLayout) tabStrip.tabsContainer.getChildAt(2)).getChildAt(0);

        final TextView tab1TextView = (TextView) ((LinearLayout) tabStrip.tabsContainer.getChildAt(0)).getChildAt(1);
        final TextView tab2TextView = (TextView) ((LinearLayout) tabStrip.tabsContainer.getChildAt(1)).getChildAt(1);
        final TextView tab3TextView = tabStrip.tabsFixed ? null : (TextView) ((LinearLayout) tabStrip.tabsContainer.getChildAt(2)).getChildAt(1);


        // Position 3 or higher matches no case, so colors and icons stay as the previous call left
        // them.
        switch (position) {
            case 0:
                tab1TextView.setTextColor(tabStrip.selectedTextColor);
                tab2TextView.setTextColor(tabStrip.unselectedTextColor);
                tab1ImageView.setImageResource(R.drawable.navclass_locationcurrent);
                tab2ImageView.setImageResource(R.drawable.navclass_hot);
                if(!tabStrip.tabsFixed) {
                    tab3TextView.setTextColor(tabStrip.unselectedTextColor);
                    tab3ImageView.setImageResource(R.drawable.navclass_hot);
                }

                break;
            case 1:
                tab1TextView.setTextColor(tabStrip.unselectedTextColor);
                tab2TextView.setTextColor(tabStrip.selectedTextColor);
                tab1ImageView.setImageResource(R.drawable.navclass_location);
                tab2ImageView.setImageResource(R.drawable.navclass_hotcurrent);
                if(!tabStrip.tabsFixed) {
                    tab3TextView.setTextColor(tabStrip.unselectedTextColor);
                    tab3ImageView.setImageResource(R.drawable.navclass_hot);
                }

                break;
            case 2:
                tab1TextView.setTextColor(tabStrip.unselectedTextColor);
                tab2TextView.setTextColor(tabStrip.unselectedTextColor);
                tab1ImageView.setImageResource(R.drawable.navclass_location);
                tab2ImageView.setImageResource(R.drawable.navclass_hot);
                if(!tabStrip.tabsFixed) {
                    tab3TextView.setTextColor(tabStrip.selectedTextColor);
                    tab3ImageView.setImageResource(R.drawable.navclass_hotcurrent);
                }

                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // tabCount stays 0 until setViewPager adds tabs, so nothing is drawn before then.
        if(this.isInEditMode() || this.tabCount == 0) {
            return;
        }

        int height = this.getHeight();

        this.rectPaint.setColor(this.indicatorColor);
        View currentTab = this.tabsContainer.getChildAt(this.currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();

        // During a swipe the indicator edges move linearly toward the next tab; e.g. offset 0.25
        // from a tab spanning 0..360 toward one spanning 360..720 gives 90..450.
        if(this.positionOffset > 0.0f && this.currentPosition < this.tabCount - 1) {

            View nextTab = this.tabsContainer.getChildAt(this.currentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();

            lineLeft = this.positionOffset * nextTabLeft + (1.0f - this.positionOffset) * lineLeft;
            lineRight = this.positionOffset * nextTabRight + (1.0f - this.positionOffset) * lineRight;
        }

        // The indicator rises from the bottom edge; with the default height of 0 it is invisible
        // unless an attribute sets it.
        canvas.drawRect(lineLeft, height - this.indicatorHeight, lineRight, height, this.rectPaint);

        this.rectPaint.setColor(this.underlineColor);
        // The underline spans the whole tab row, not only the visible part, and is drawn after the
        // indicator, so where both overlap it covers the indicator's lower rows.
        canvas.drawRect(0, height - this.underlineHeight, this.tabsContainer.getWidth(), height, this.rectPaint);

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.currentPosition = savedState.scrollPosition;
        // Only the tab index is restored; the strip's scroll position and tab colors are not
        // reapplied here.
        this.requestLayout();

    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.scrollPosition = this.currentPosition;
        return savedState;
    }

    /**
     * Call before paging starts when the adapter has only two pages, so scrollToChild does not
     * read a third tab.
     */
    public final void setTabsFixed() {
        this.tabsFixed = true;
    }

    /**
     * A static nested class holding an explicit strip reference, updating the strip through its
     * static accessors and package-visible fields.
     */
    public static class PageListener implements ViewPager.OnPageChangeListener {

        final PagerSlidingTabStripForFeed tabStrip;

        public PageListener(PagerSlidingTabStripForFeed f) {
            tabStrip = f;
        }

        @Override
        public void onPageScrolled(int i, float f, int j) {
            // i is the page at the left edge and f the fraction toward i+1; e.g. f 0.5 on a 360 px
            // tab scrolls 180 px past its left edge.
            PagerSlidingTabStripForFeed.setCurrentPosition(tabStrip, i);
            tabStrip.positionOffset = f;
            PagerSlidingTabStripForFeed.scrollToChild(tabStrip, i, (int) (f * tabStrip.tabsContainer.getChildAt(i).getWidth()));
            // invalidate makes onDraw redraw the indicator at the new blended position.
            tabStrip.invalidate();
            if (tabStrip.pageChangeListener != null) {
                tabStrip.pageChangeListener.onPageScrolled(i, f, j);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // State 0 is ViewPager's idle state: when a swipe settles, the strip snaps to the
            // current page with no offset.
            if (i == 0) {
                PagerSlidingTabStripForFeed.scrollToChild(tabStrip, PagerSlidingTabStripForFeed.getViewPager(tabStrip).getCurrentItem(), 0);
            }
            if (tabStrip.pageChangeListener != null) {
                tabStrip.pageChangeListener.onPageScrollStateChanged(i);
            }
        }

        @Override
        public void onPageSelected(int i) {
            // Selection needs no work on the strip because onPageScrolled already tracks the
            // position.
            if (tabStrip.pageChangeListener != null) {
                tabStrip.pageChangeListener.onPageSelected(i);
            }
        }
    }

    /**
     * Adds currentPosition, as scrollPosition, to the superclass's saved view state.
     */
    public static class SavedState extends View.BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
        int scrollPosition;

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        private SavedState(Parcel parcel) {
            super(parcel);
            // Reads the int after the superclass's fields, matching the order writeToParcel writes
            // them.
            scrollPosition = parcel.readInt();
        }

        /**
         * The byte argument is unused; this public constructor delegates to the private one.
         */
        public SavedState(Parcel parcel, byte marker) {
            this(parcel);
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
            parcel.writeInt(scrollPosition);
        }
    }
}
