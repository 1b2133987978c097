package com.rallerel.blued.customview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space around each item of a RecyclerView (left, top, right, bottom in pixels). A vertical list
 * (orientation 1) leaves the space below the last item out; a horizontal one (0) the space right
 * of the last item.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int left, top, right, bottom;
    private int orientation = 1;

    public SpacesItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean last = state.getItemCount() > 0 && position == state.getItemCount() - 1;
        outRect.set(left, top, right, bottom);
        if (last && spaceMode == 1) {
            if (orientation == 1) {
                outRect.bottom = 0;
            } else {
                outRect.right = 0;
            }
        }
    }

    /** 1: a list, no space after its last item (the default); any other mode: a grid, every item keeps its space. */
    private int spaceMode = 1;

    public void setSpaceMode(int mode) {
        this.spaceMode = mode;
    }
}
