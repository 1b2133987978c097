/*
 * Horizontal scroll view that lets its first child be dragged past either end while the user
 * drags, and springs it back on release. onLayout records the child's laid-out bounds as the rest
 * position. dispatchTouchEvent decides at touch-down whether the view sits at its left end, its
 * right end or both, shifts the child by half the finger distance, and animates it back on up or
 * cancel. The event is always passed on so normal scrolling still works.
 */
package com.bramevo.android.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;

/**
 * 弹性ScrollView
 * 可满足向左滑或向右滑
 */
public class ResilienceHorizontalScrollView extends HorizontalScrollView {
    /**
     * Only the first child is tracked; with no child, touches are handled as in a plain
     * HorizontalScrollView.
     */
    private View contentView;
    private Rect originalRect = new Rect();// 用于记录开始时的位置
    private float startX;
    private boolean isMoved = false;// 判断是否移动
    private boolean canPullLeftwards = false;// 判断是否能向左滑
    private boolean canPullRightwards = false;// 判断是否能向右滑

    public ResilienceHorizontalScrollView(Context context) {
        super(context);
    }

    public ResilienceHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView != null) {
            // These bounds are the reference for every drag offset and the target of the
            // springback.
            originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
                    contentView.getBottom());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null)
            return super.dispatchTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Edge state is captured at touch-down and measured from the finger position at
                // that moment.
                canPullRightwards = canPullRightwards();
                canPullLeftwards = canPullLeftwards();
                startX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float nowX = 0;
                int deltaX = 0;

                // While neither edge is reached, the drag origin and edge flags are refreshed on
                // each move. Reaching an edge mid-gesture then starts the pull from that point
                // rather than from the original touch-down.
                if (!canPullRightwards && !canPullLeftwards) {// 既不能向左滑又不能向右滑
                    startX = ev.getX();
                    canPullRightwards = canPullRightwards();
                    canPullLeftwards = canPullLeftwards();
                    break;
                } else {
                    nowX = ev.getX();
                    deltaX = (int) (nowX - startX);
                }
                boolean shouldMove = false;

                if (canPullRightwards && deltaX > 0) {// 向右滑
                    shouldMove = true;
                } else if (canPullLeftwards && deltaX < 0) {// 向左滑
                    shouldMove = true;
                } else if (canPullLeftwards && canPullRightwards) {// 既能向左滑又能向右滑
                    shouldMove = true;
                }

                if (shouldMove) {
                    // 阻力效果,滑动距离小于实际距离
                    int offset = (int) (deltaX * 0.5f);
                    contentView.layout(originalRect.left + offset, originalRect.top,
                            originalRect.right + offset, originalRect.bottom);
                    isMoved = true;
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isMoved) {
                    // 回弹动画效果
                    contentView.animate().setDuration(200).setInterpolator(new OvershootInterpolator(1.5f)).x(originalRect.left).start();
                    // The flags are cleared so the next gesture re-evaluates the edges from
                    // scratch.
                    contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);// 复位
                    canPullRightwards = false;
                    canPullLeftwards = false;
                    isMoved = false;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否能向左滑（已滚动到最右端）
     */
    private boolean canPullLeftwards() {
        // True once the right edge of the content is in view. Example: content 1000 wide, view 400
        // wide and scrollX 600 gives 1000 <= 1000.
        return contentView.getWidth() <= getWidth() + getScrollX();
    }

    /**
     * 是否能向右滑（已滚动到最左端）
     */
    private boolean canPullRightwards() {
        // Zero scroll means the left end of the content is showing.
        return getScrollX() == 0;
    }
}
