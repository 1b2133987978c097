/*
 * Adds spacing around RecyclerView items from each item's adapter position: a vertical list, a
 * horizontal list, or, for any other orientation value, a grid of spanCount columns.
 */
package com.bramevo.android.module.shortvideo.widget;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int orientation = LinearLayoutManager.VERTICAL;

    // 默认为4列
    private int spanCount = 4;

    private int space;

    /**
     * 构造函数
     * @param orientation, LinearLayoutManager.HORIZONTAL,
     *                     LinearLayoutManager.VERTICAL,
     *                     -1,GridLayoutManager
     * @param space, 每项左右的宽度
     */
    public SpaceItemDecoration(int orientation, int space) {
        this.orientation = orientation;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // In list mode each item gets space after it, and the first item also gets space before
        // it, so every gap, ends included, equals space.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.bottom = space;
            if (pos == 0) {
                outRect.top = space;
            }
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.right = space;
            if (pos == 0) {
                outRect.left = space;
            }
        } else {
            // 四个item间隔距离相等，修复宽度小于竖向两个item间距
            if ((pos + 1) % spanCount == 1) {
                // 第一列
                outRect.left = space;
            } else {
                // Grid with space 20: the first column gets left 20 and right 10, middle columns
                // 10 and 10, and the last column 10 and 20, so neighbouring cells sit 20 apart and
                // the outer edges are 20.
                outRect.left = space / 2;
            }
            if ((pos + 1) % spanCount == 0) {
                // 最后一列
                outRect.right = space;
            } else {
                outRect.right = space / 2;
            }

            // The first row gets top space and other rows space/2; since every bottom is space/2,
            // rows also sit space apart.
            if (pos / spanCount == 0) {
                // 第一排
                outRect.top = space;
            } else {
                outRect.top = space / 2;
            }
            outRect.bottom = space / 2;
        }
    }
}
