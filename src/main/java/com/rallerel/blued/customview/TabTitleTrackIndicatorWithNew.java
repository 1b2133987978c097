package com.rallerel.blued.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tab titles over a ViewPager whose tabs can be marked new. selectTab marks a tab as new (it holds
 * content the user has not seen); choosing the tab (updateSelectedTab) takes the mark off.
 */
public class TabTitleTrackIndicatorWithNew extends TabTitleIndicator {
    private final java.util.Set<Integer> newTabs = new java.util.HashSet<>();

    public TabTitleTrackIndicatorWithNew(Context context) {
        super(context);
    }

    public TabTitleTrackIndicatorWithNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Marks tab position as new. */
    public void selectTab(int position) {
        newTabs.add(position);
        refreshMarks();
    }

    /** The user chose tab position: it is no longer new. */
    public void updateSelectedTab(int position) {
        newTabs.remove(position);
        refreshMarks();
    }

    public boolean isTabNew(int position) {
        return newTabs.contains(position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        refreshMarks();
    }

    private void refreshMarks() {
        if (getChildCount() == 0) {
            return;
        }
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setActivated(newTabs.contains(i));
        }
    }
}
