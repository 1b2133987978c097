/*
 * Adds spacing around RecyclerView items. For VERTICAL or HORIZONTAL each item gets a full gap
 * after it, and the first item also gets one before it. Any other orientation value is treated as
 * a grid with spanCount columns, where edges get full gaps and inner sides get half gaps.
 */
package com.rallerel.blued.ui.video.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;

    private int spacing;

    private int orientation;

    public SpaceItemDecoration(int spanCount, int spacing, int orientation) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (orientation == LinearLayout.VERTICAL) {//为竖直方向的时候
            outRect.bottom = spacing;
            if (position == 0) {
                outRect.top = spacing;
            }
        } else if (orientation == LinearLayout.HORIZONTAL) {//为水平方向的时候
            outRect.right = spacing;
            if (position == 0) {
                outRect.left = spacing;
            }
        } else {
            // Column test uses position+1 modulo spanCount; with spanCount 3, positions 0, 3 and 6
            // give 1 (first column) and 2 and 5 give 0 (last column), so outer edges get full
            // spacing and inner sides half, and two neighbouring halves add up to one gap.
            if ((position + 1) % spanCount == 1) {//第一列
                outRect.left = spacing;
            } else {
                outRect.left = spacing / 2;
            }
            if ((position + 1) % spanCount == 0) {//最后一列
                outRect.right = spacing;
            } else {
                outRect.right = spacing / 2;
            }
            // The first spanCount positions form the first row and get full top spacing; later
            // rows get half, which adds to every item's half bottom to make a full gap between
            // rows.
            if (position < spanCount) {//第一行
                outRect.top = spacing;
            } else {
                outRect.top = spacing / 2;
            }
            outRect.bottom = spacing / 2;
        }
    }
}
