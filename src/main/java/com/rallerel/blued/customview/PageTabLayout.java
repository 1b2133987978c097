package com.rallerel.blued.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable row of tabs tied to a ViewPager: one tab per page titled with the adapter's page
 * title, a tab click selects its page, and paging selects (and scrolls to) its tab. A tab can
 * take a custom view (setCustomView), which then replaces the title text inside the tab's frame.
 */
public class PageTabLayout extends HorizontalScrollView {

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private int selected = -1;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromAdapter();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public PageTabLayout(Context context) {
        this(context, null);
    }

    public PageTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Builds the tabs from the pager's adapter and keeps tabs and pages in step from now on. */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
        }
        viewPager = pager;
        adapter = pager == null ? null : pager.getAdapter();
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        populateFromAdapter();
    }

    private void populateFromAdapter() {
        tabs.clear();
        strip.removeAllViews();
        selected = -1;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Tab tab = new Tab(i);
            tab.setText(adapter.getPageTitle(i));
            tabs.add(tab);
            strip.addView(tab.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        selectTab(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    public int getTabCount() {
        return tabs.size();
    }

    /** The tab at index, or null outside 0..count-1. */
    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    private void selectTab(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        selected = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).view.setSelected(i == position);
        }
        final View tabView = tabs.get(position).view;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(Math.max(0, tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2), 0);
            }
        });
    }

    /** One tab: a frame holding the title text or the custom view. */
    public class Tab {
        private final int position;
        final FrameLayout view;
        private final TextView textView;
        private View customView;

        Tab(final int position) {
            this.position = position;
            // A click on the frame always selects the tab, even when a caller puts its own click
            // listener on it (as on the frame holding a custom view).
            view = new FrameLayout(getContext()) {
                @Override
                public boolean performClick() {
                    boolean handled = super.performClick();
                    select();
                    return handled;
                }
            };
            textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            textView.setPadding(pad, 0, pad, 0);
            view.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            view.setClickable(true);
        }

        public int getPosition() {
            return position;
        }

        public CharSequence getText() {
            return textView.getText();
        }

        public Tab setText(CharSequence text) {
            textView.setText(text);
            return this;
        }

        /** Shows the view in place of the title text; its parent is the tab's frame. */
        public Tab setCustomView(View custom) {
            if (customView != null) {
                view.removeView(customView);
            }
            customView = custom;
            if (custom != null) {
                if (custom.getParent() instanceof ViewGroup) {
                    ((ViewGroup) custom.getParent()).removeView(custom);
                }
                view.addView(custom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            textView.setVisibility(custom == null ? View.VISIBLE : View.GONE);
            return this;
        }

        public View getCustomView() {
            return customView;
        }

        public boolean isSelected() {
            return selected == position;
        }

        /** Selects this tab and turns the pager to its page. */
        public void select() {
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }
            selectTab(position);
        }
    }
}
