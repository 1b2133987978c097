/*
 * Lets the user resize a single frame horizontally by dragging either of its edges, and reports
 * the new span to an ITrimDragScaleVListener. setRange must run first: it supplies the total width
 * and the minimum and maximum frame width that every drag is clamped against, and it places the
 * frame through its layout margins. A gesture goes DOWN, where getTouchZone picks the left or
 * right edge; then MOVE, where dragLeftEdge or dragRightEdge move the frame's bounds directly and
 * call onRangeChanged; then UP or CANCEL, where the final bounds are written back into the layout
 * params and onDragEnd fires. leftEdge, rightEdge, edgeInOffset and the drag flags are the state
 * these steps share.
 */
package com.bramevo.android.module.shortvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.module.shortvideo.contract.ITrimDragScaleVListener;
import com.bramevo.android.module.shortvideo.utils.StvLogUtils;
import com.bramevo.android.similarity.utils.DensityUtils;

/**
 * 拖动修改大小View，可拖动改变整个view的大小
 */
public class DragScaleView extends FrameLayout {

    private static final String logTag = DragScaleView.class.getSimpleName();

    /**
     * 拖动边缘纠错范围(外)
     */
    private int edgeOuterRange = 30;

    /**
     * 拖动边缘纠错范围(内)
     */
    private int edgeInOffset = 50;

    /**
     * 当前触摸区域
     */
    private int touchZone;

    /**
     * 记录左边缘位置
     */
    private int leftEdge;

    /**
     * 记录右边缘位置
     */
    private int rightEdge;

    /**
     * 记录最大宽度(biggest)
     */
    private int maxWidth;

    /**
     * 记录最小宽度(smallest)
     */
    private int minWidth;

    /**
     * 总长度, 用于边缘修正
     */
    protected int totalWidth;

    /**
     * 是否在拖动状态
     */
    private boolean isDragging = false;

    /**
     * 是否拖动的左滑块
     */
    private boolean isDraggingLeft = false;

    /**
     * 是否拖动的右滑块
     */
    private boolean isDraggingRight = false;

    /**
     * 记录开始拖动时点击位置与边缘的位置的差
     */
    private int touchOffset;

    /**
     * Raw X of the last MOVE that counted as movement; hasMoved compares against it to skip events
     * at the same position.
     */
    private float lastRawX;

    /**
     * The resizable frame; its left and right bounds are the values passed to the listener.
     */
    private View frameView;

    private ITrimDragScaleVListener listener;

    public DragScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Starts 30dp wide and full height; setRange later gives it its real position and width.
        frameView = new View(context);
        frameView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtils.dip2px(getContext(), 30.0F), LayoutParams.MATCH_PARENT));
        frameView.setBackgroundResource(R.drawable.trim_selected_video_bg);
        addView(frameView);
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragScaleView(Context context) {
        this(context, null);
    }

    public void setCallback(ITrimDragScaleVListener cb) {
        this.listener = cb;
    }

    /**
     * 设置总长及当前默认区域
     * @param totalValue
     * @param leftEdge
     * @param rightEdge
     * @param maxValue
     * @param minValue
     */
    public void setRange(int totalValue, int leftEdge, int rightEdge, int maxValue, int minValue) {
        // Stored so drags can clamp: rightEdge never passes totalWidth, and the width stays
        // between minWidth and maxWidth.
        totalWidth = totalValue;
        maxWidth = maxValue;
        minWidth = minValue;

        // Only rightEdge moves to fit the width into [minValue, maxValue]. For example, left 100,
        // right 150 and min 100 give right 200; left 100, right 600 and max 300 give right 400.
        int w = rightEdge - leftEdge;
        if (w < minValue) {
            rightEdge = leftEdge + minValue;
        } else if (w > maxValue) {
            rightEdge = leftEdge + maxValue;
        }
        updateLayout(leftEdge, rightEdge);

        // Half the width sets how far inside the frame a touch still grabs an edge; w is the width
        // passed in, taken before the clamp above.
        edgeInOffset = w / 2;   // 更新拖动范围为当前宽度的一半

        StvLogUtils.log(logTag + " maxWidth:" + maxValue + " | minWidth:" + minValue, new Object[0]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * DOWN and MOVE return true, so the view keeps getting the rest of the gesture; UP, CANCEL and
     * other actions return FrameLayout's result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean flag = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Takes the edges from the frame's current bounds, so each gesture starts from
                // what is on screen.
                leftEdge = frameView.getLeft();
                rightEdge = frameView.getRight();
                touchZone = getTouchZone(event);
                StvLogUtils.log(logTag + " down" + " left:" + leftEdge + " | right:" + rightEdge, new Object[0]);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only a gesture that actually grabbed an edge ends a drag and notifies the
                // listener; a tap, or a move outside both edge zones, does nothing here.
                if (isDragging) {
                    if (isDraggingLeft || isDraggingRight) {
                        StvLogUtils.log(logTag + " Up" + " left:" + leftEdge + " | right:" + rightEdge, new Object[0]);
                        isDragging = false;
                        isDraggingLeft = false;
                        isDraggingRight = false;
                        // setLeft and setRight during MOVE last only until the next layout pass;
                        // writing the width and margins into the layout params keeps the final
                        // span.
                        updateLayout(leftEdge, rightEdge);
                        if (listener != null) {
                            listener.onDragEnd();
                        }
                    }
                }
                flag = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // 22 is the left-edge zone from getTouchZone; any other value, 23 included, drives
                // the right edge.
                if (touchZone == 22) {
                    dragLeftEdge(event);
                } else {
                    dragRightEdge(event);
                }
                break;
            default:
                flag = super.onTouchEvent(event);
                break;
        }
        return flag;
    }

    /**
     * Example: totalWidth 1000, left 100 and right 400 give width 300, leftMargin 100 and
     * rightMargin 600.
     */
    private void updateLayout(int left, int right) {
        FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) frameView.getLayoutParams();
        layoutparams.width = right - left;
        layoutparams.leftMargin = left;
        layoutparams.rightMargin = totalWidth - right;
        frameView.setLayoutParams(layoutparams);
    }

    /**
     * 检测view是否移动
     */
    private boolean hasMoved(MotionEvent event) {
        float curRawX = event.getRawX();
        boolean moved = true;

        // Uses exact float equality: a MOVE at the same raw X as the last counted one is ignored,
        // and lastRawX stays unchanged.
        if (lastRawX == curRawX) {
            // don't move
            moved = false;
        } else {
            lastRawX = curRawX;
        }
        return moved;
    }

    /**
     * 拖动滑块右边缘
     * @param event
     */
    private void dragRightEdge(MotionEvent event) {
        if (hasMoved(event)) {
            // The drag starts only when a moved position lies in (rightEdge - edgeInOffset,
            // rightEdge + edgeOuterRange]. For example, rightEdge 400, edgeInOffset 150 and
            // edgeOuterRange 30 accept 251 to 430.
            float rawX = event.getRawX();
            // 评估是否处于拖拽右边缘状态
            if (rawX > rightEdge - edgeInOffset && rawX <= rightEdge + edgeOuterRange) {
                if (!isDragging) {
                    // Keeps the grab point's distance from the edge, so the edge follows the
                    // finger without jumping to it.
                    touchOffset = (int) (rawX - frameView.getRight());
                    isDraggingRight = true;
                    isDragging = true;
                    if (listener != null) {
                        listener.onDragStart();
                    }
                }
            }

            if (isDraggingRight) {
                rightEdge = (int) rawX - touchOffset;

                // Clamps in this order: right to totalWidth, then the minimum width by pushing
                // left (no lower than 0), then the maximum width by pulling left along.
                if (rightEdge >= totalWidth) {
                    rightEdge = totalWidth;
                }

                // Too narrow: left is pushed to keep minWidth, so right 180 with min 100 gives
                // left 80. If that reaches 0 or below, left pins to 0 and right to minWidth.
                if (rightEdge <= leftEdge + minWidth) {
                    // 当前拖动宽度太小，触碰window最左边
                    leftEdge = rightEdge - minWidth;
                    if (leftEdge <= 0) {
                        leftEdge = 0;
                        rightEdge = leftEdge + minWidth;
                    }
                    frameView.setLeft(leftEdge);
                }

                // Too wide: left follows so the width equals maxWidth; left 100, max 300 and right
                // 450 give left 150.
                if (rightEdge >= leftEdge + maxWidth) {
                    // 当前拖动宽度太大，超过边界
                    leftEdge = rightEdge - maxWidth;
                    frameView.setLeft(leftEdge);
                }

                frameView.setRight(rightEdge);

                if (listener != null) {
                    // Reported on every counted move, not only when the drag ends.
                    listener.onRangeChanged(leftEdge, rightEdge);
                }

                // Refreshed after each step, so the next DOWN splits the frame at its current
                // midpoint.
                updateEdgeOffset();
            }
        }
    }

    /**
     * 拖动滑块左边缘
     */
    private void dragLeftEdge(MotionEvent event) {
        if (hasMoved(event)) {
            float rawX = event.getRawX();

            // Mirrors the right edge: the drag starts when raw X lies in [leftEdge -
            // edgeOuterRange, leftEdge + edgeInOffset).
            if (rawX >= leftEdge - edgeOuterRange && rawX < leftEdge + edgeInOffset) {
                if (!isDragging) {
                    touchOffset = (int) (rawX - frameView.getLeft());
                    isDragging = true;
                    isDraggingLeft = true;
                    if (listener != null) {
                        listener.onDragStart();
                    }
                }
            }

            if (isDraggingLeft) {
                leftEdge = (int) rawX - touchOffset;

                // Left never goes below 0, including when the finger itself is at or left of raw X
                // 0.
                if (rawX <= 0 || leftEdge <= 0) {
                    leftEdge = 0;
                }

                // Too narrow: right is pushed to keep minWidth. If it would pass totalWidth, right
                // pins there and left becomes totalWidth - minWidth, so total 1000 and min 100
                // give 900 to 1000.
                if (leftEdge >= rightEdge - minWidth) {
                    // 当前拖动宽度太小，触碰window最右边
                    rightEdge = leftEdge + minWidth;
                    if (rightEdge >= totalWidth) {
                        rightEdge = totalWidth;
                        leftEdge = rightEdge - minWidth;
                    }
                    frameView.setRight(rightEdge);
                }

                // Too wide: right follows, so left 50 with max 300 gives right 350.
                if (leftEdge <= rightEdge - maxWidth) {
                    // 当前拖动宽度太大，超过边界
                    rightEdge = leftEdge + maxWidth;
                    frameView.setRight(rightEdge);
                }

                frameView.setLeft(leftEdge);

                if (listener != null) {
                    listener.onRangeChanged(leftEdge, rightEdge);
                }

                updateEdgeOffset();
            }
        }
    }

    /**
     * 拖动中会更新拖动范围
     */
    private void updateEdgeOffset() {
        // Half of the current width; edges 100 and 400 give 150.
        edgeInOffset = (rightEdge - leftEdge) / 2;
    }

    /**
     * 取得当前点击拖动区域
     * @param event
     * @return  22，  左边缘拖动区域
     *          23，  右边缘拖动区域
     */
    protected int getTouchZone(MotionEvent event) {
        // Returns 22 when raw X is left of the frame's midpoint (leftEdge + edgeInOffset), else
        // 23; raw X beyond totalWidth always gives 23. With leftEdge 100 and edgeInOffset 150, raw
        // X 200 gives 22 and raw X 260 gives 23.
        float f = event.getRawX();
        int ret = 23;
        if (f > this.totalWidth) {
            // 超过整个控件范围
        } else if (f < (leftEdge + edgeInOffset)) {
            StvLogUtils.log(logTag + " left | " + "rawx:" + f + " | " + "edgeInOffset:" + edgeInOffset, new Object[0]);
            ret = 22;
        } else {
            StvLogUtils.log(logTag + " right | " + "rawx:" + f + " | " + "edgeInOffset:" + edgeInOffset, new Object[0]);
        }
        return ret;
    }

}
