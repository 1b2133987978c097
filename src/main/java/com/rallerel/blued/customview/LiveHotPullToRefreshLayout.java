package com.rallerel.blued.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshBase;

/**
 * The pull-to-refresh frame of the live list host. Its children from the layout (banner, tabs and
 * the pager of lists) live in one vertical content column; a pull refreshes only while every
 * shown scrolling view inside it (the current tab's list) is at its top.
 */
public class LiveHotPullToRefreshLayout extends PullToRefreshBase<View> {

    public LiveHotPullToRefreshLayout(Context context) {
        super(context);
    }

    public LiveHotPullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        return content;
    }

    /** The layout's children move into the content column. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewGroup content = (ViewGroup) getRefreshableView();
        while (getChildCount() > 1) {
            View child = getChildAt(1);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            removeViewAt(1);
            content.addView(child, params);
        }
    }

    @Override
    protected boolean isReadyForPull() {
        return !canAnyScrollUp(getRefreshableView());
    }

    static boolean canAnyScrollUp(View view) {
        if (view.getVisibility() != VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canAnyScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Puts the content back at its top, as before the pull. */
    public void resetHeader() {
        getRefreshableView().scrollTo(0, 0);
    }
}
