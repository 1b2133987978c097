package com.rallerel.blued.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rallerel.blued.customview.photoview.HackyViewPager;

/**
 * A ViewPager that leaves horizontal swipes starting inside one child view (setChildId) to that
 * child, so a horizontal list inside a page can scroll without the pager turning the page.
 * setChildId(-1) gives every swipe back to the pager.
 */
public class CustomViewPager extends HackyViewPager {

    private int childId = -1;
    private final Rect childRect = new Rect();
    private final int[] childLocation = new int[2];
    private final int[] pagerLocation = new int[2];

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The id of the view whose own horizontal scrolling wins over page swipes; -1 for none. */
    public void setChildId(int childId) {
        this.childId = childId;
    }

    public int getChildId() {
        return childId;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (childId != -1 && touchesChild(ev)) {
            return false;
        }
        // HackyViewPager: a pointer index out of range on multi-touch is not a page swipe
        return super.onInterceptTouchEvent(ev);
    }

    /** True when the event lies inside the shown child view with childId on the current page. */
    boolean touchesChild(MotionEvent ev) {
        View current = currentPageView();
        View child = current == null ? null : current.findViewById(childId);
        if (child == null || !child.isShown()) {
            return false;
        }
        child.getLocationOnScreen(childLocation);
        getLocationOnScreen(pagerLocation);
        int left = childLocation[0] - pagerLocation[0];
        int top = childLocation[1] - pagerLocation[1];
        childRect.set(left, top, left + child.getWidth(), top + child.getHeight());
        return childRect.contains((int) ev.getX(), (int) ev.getY());
    }

    /** The page view on screen: the child whose left edge is the current scroll position. */
    private View currentPageView() {
        int scrollX = getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            if (page.getLeft() <= scrollX && scrollX < page.getRight()) {
                return page;
            }
        }
        return null;
    }
}
