/*
 * Swipe-to-reveal row built on a horizontal scroll view whose single LinearLayout child holds the
 * content first and action buttons after it. When the size changes, it sums the button widths. On
 * release it snaps fully open to show the buttons or back to closed, and reports 2 or 0 to the
 * listener. A touch-down on the content while open reports 1.
 */
package com.bramevo.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SlideView extends HorizontalScrollView {
    private OnSlideListener mOnSlideListener;
    /**
     * Set to 2 when the row snaps open and 0 when it snaps closed.
     */
    private int status;
    private int mBunttonsWidth;
    private LinearLayout childView;
    private View contentView;

    public SlideView(Context context) {
        super(context);
    }

    public SlideView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Sums the measured widths of all children after the first. Example: buttons 120 and 80 wide
     * give 200; with a single child the width is 0.
     */
    private void initView() {
        if (null != this.childView) {
            this.mBunttonsWidth = 0;
            int childrenCount = this.childView.getChildCount();
            if (childrenCount > 1) {
                this.contentView = this.childView.getChildAt(0);
                for (int index = 1; index < childrenCount; index++) {
                    mBunttonsWidth = (mBunttonsWidth + childView.getChildAt(index).getMeasuredWidth());
                }
            } else
                this.mBunttonsWidth = 0;
        }
    }

    public void setOnSlideListener(OnSlideListener onSlideListener)
    {
        this.mOnSlideListener = onSlideListener;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // The first child is cast to LinearLayout, so the layout must put one there.
            childView = ((LinearLayout) getChildAt(0));
            return;
        }

    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Widths are taken on size change, when child measurements are available.
        initView();

    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (childView == null) {
            return super.dispatchTouchEvent(ev);
        }

        int x = (int) ev.getX();
        int scrollX = getScrollX();
        switch (ev.getAction())
        {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                if ((mOnSlideListener != null) && (status == 2)) {
                    // x is relative to this view. Example: content 720 wide with 200 of buttons
                    // means a touch at x below 520 while open notifies 1, and touches further
                    // right do not.
                    if (contentView == null ||
                            x >= -this.mBunttonsWidth + this.contentView.getWidth())
                        break;
                    mOnSlideListener.onSlide(this, 1);
                }
                break;

            case MotionEvent.ACTION_UP:
                int newScrollX = 0;
                // Snaps open once more than half the buttons are revealed. With 200 of buttons,
                // scrollX 101 opens and 100 closes.
                if (scrollX - 0.5D * mBunttonsWidth > 0.0D) {
                    smoothScrollTo(mBunttonsWidth, 0);
                    status = 2;
                    newScrollX = mBunttonsWidth;
                }else {
                    smoothScrollTo(0, 0);
                    status = 0;
                }
                if(mOnSlideListener != null){
                    mOnSlideListener.onSlide(this, newScrollX != 0 ? 2 : 0);
                }
                break;


        }

        // The event is still passed on, so the scroll view keeps handling the drag itself.
        return super.dispatchTouchEvent(ev);

    }

    public void shrink()
    {
        // Scrolls back to closed only if open; status is not changed and the listener is not
        // called.
        if (getScrollX() != 0)
            smoothScrollTo(0, 0);
    }

    public static abstract interface OnSlideListener
    {
        public abstract void onSlide(View view, int status);
    }
}
