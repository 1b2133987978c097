/*
 * Draws a circular progress indicator in four layers: a full rim, a bar arc, a filled inner circle
 * and centered multi-line text. The bar fills clockwise from the top by progress degrees or, while
 * spinning, shows a fixed-length arc that starts at the progress angle. Sizes, colors, speed and
 * delay come from styled attributes in the constructor, but the paints and bounds are built only
 * in onAttachedToWindow, from the layout params' width and height. setProgress and spin change the
 * state and post message 0 to a WheelHandler bound to this view, and static accessors hand that
 * handler and the animation settings to other classes.
 */
package com.rallerel.blued.chat.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import unnamed.StyleableIds;
import unnamed.WheelHandler;

public class ProgressWheel extends View {
    //Sizes (with defaults)
    private int barWidth = 20;
    private int rimWidth = 20;
    private int textSize = 20;

    //Padding (with defaults)
    private int paddingTop = 5;
    private int paddingBottom = 5;
    private int paddingLeft = 5;
    private int paddingRight = 5;

    //Colors (with defaults)
    private int barColor = 0xAA000000;
    private int circleColor = Color.TRANSPARENT;
    private int rimColor = 0xAADDDDDD;
    private int textColor = Color.BLACK;

    //Paints
    private Paint barPaint = new Paint();
    private Paint circlePaint = new Paint();
    private Paint rimPaint = new Paint();
    private Paint textPaint = new Paint();

    //Rectangles
    private RectF circleBounds = new RectF();
    private RectF outerBounds = new RectF();

    //Animation
    private int spinSpeed = 2;
    private int progressDelay = 0;
    //The sweep angle of the arc while spinning
    private int spinSweepAngle = 60;

    /**
     * Created during field initialization and bound to this view; spin and setProgress post to it.
     */
    private Handler repaintHandler = new WheelHandler(ProgressWheel.this);

    //Other
    //The amount of progress as a number from 0 to 360
    public int progress = 0;
    public boolean spinning = false;
    private String text = "";
    private String[] textLines = {};

    /**
     * The constructor for the ProgressWheel
     */
    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        parseAttributes(context.obtainStyledAttributes(attrs,
                StyleableIds.ProgressWheel));
    }

    private void parseAttributes(TypedArray a) {
        // Each index of the ProgressWheel styleable array falls back to the field's current
        // default. getDimension converts units to pixels, and the cast truncates.
        barWidth = (int) a.getDimension(10,
                barWidth);

        rimWidth = (int) a.getDimension(5,
                rimWidth);

        // spinSpeed is read as a dimension, so it is scaled like a size before truncation.
        spinSpeed = (int) a.getDimension(6, spinSpeed);

        progressDelay = a.getInteger(
                7,
                progressDelay);
        // Negative delays are clamped to 0.
        if (progressDelay < 0) progressDelay = 0;

        barColor = a.getColor(3,
                barColor);

        spinSweepAngle = (int) a
                .getDimension(11, spinSweepAngle);

        textSize = (int) a.getDimension(2,
                textSize);

        textColor = a.getColor(1,
                textColor);

        // setText is always called, so textLines holds at least one entry after construction: an
        // empty one when no text attribute is given.
        setText(a.getString(0) != null ? a.getString(0) : text);

        rimColor = a.getColor(4,
                rimColor);

        circleColor = a.getColor(8,
                circleColor);

        // The TypedArray is returned to the pool here and must not be read afterwards.
        a.recycle();
    }

    public static int getSpinSpeed(ProgressWheel ps) {
        return ps.spinSpeed;
    }

    public static int getProgressDelay(ProgressWheel ps) {
        return ps.progressDelay;
    }

    public static Handler getRepaintHandler(ProgressWheel ps) {
        return ps.repaintHandler;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Padding is read through super so the overridden getters below can return these cached
        // copies.
        paddingTop = super.getPaddingTop();
        paddingBottom = super.getPaddingBottom();
        paddingLeft = super.getPaddingLeft();
        paddingRight = super.getPaddingRight();

        // Bounds come straight from the layout params, so the view needs exact pixel sizes. For
        // width 200, padding 5 and barWidth 20, outerBounds is (5,5,195,195) and circleBounds is
        // (25,25,175,175).
        outerBounds = new RectF(paddingLeft, paddingTop, getLayoutParams().width
                - paddingRight, getLayoutParams().height - paddingBottom
        );

        circleBounds = new RectF(paddingLeft + barWidth, paddingTop
                + barWidth, getLayoutParams().width - paddingRight
                - barWidth, getLayoutParams().height - paddingBottom - barWidth
        );
        // Integer math: with the same numbers, radius is (200-5-20)/2 = 87 and innerRadius is
        // 87-20+1 = 68.
        radius = (getLayoutParams().width - paddingRight - barWidth) / 2;
        innerRadius = radius - barWidth + 1;

        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);

        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);

        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        // Requests a redraw with the new paints and bounds.
        invalidate();
    }

    /**
     * Placeholders until attach. innerRadius is computed during field initialization, while
     * rimWidth still holds its default of 20, giving 80.
     */
    private int radius = 100;
    private int innerRadius = radius - rimWidth;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //Draw the rim
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);

        //Draw the bar
        if (spinning) {
            // Angle -90 is twelve o'clock; while spinning, an arc of spinSweepAngle degrees starts
            // progress degrees past it.
            canvas.drawArc(circleBounds, progress - 90, spinSweepAngle, false,
                    barPaint);
        } else {
            // In the filling case, progress 90 draws a quarter arc from twelve to three o'clock.
            canvas.drawArc(circleBounds, -90, progress, false, barPaint);
        }

        //Draw the inner circle
        canvas.drawCircle(circleBounds.width() / 2 + rimWidth + paddingLeft,
                circleBounds.height() / 2 + rimWidth + paddingTop, innerRadius,
                circlePaint);

        //Draw the text (attempts to center it horizontally and vertically)
        for (int i = 0; i < textLines.length; i++) {
            // Each line is centered by subtracting half its measured width. Baselines sit textSize
            // apart around the middle, so two lines at textSize 20 land at height/2 - 10 and
            // height/2 + 10.
            float xOffset = textPaint.measureText(textLines[i]) / 2;
            canvas.drawText(
                    textLines[i],
                    getWidth() / 2 - xOffset,
                    getHeight() / 2 + (i * textSize) - ((textLines.length - 1) * (textSize / 2)),
                    textPaint);
        }
    }

    public final void spin() {
        spinning = true;
        repaintHandler.sendEmptyMessage(0);
    }

    /**
     * progress is in degrees (0 to 360) and the label shows its rounded percentage: 180 gives
     * "50%" and 90 gives "25%".
     */
    public final void setProgress(final int i) {
        spinning = false;
        progress = i;
        setText(Math.round((float) progress / 360 * 100) + "%");
        repaintHandler.sendEmptyMessage(0);
    }

    private void setText(final String text) {
        this.text = text;
        // Splitting on newlines lets onDraw stack the lines; an empty string yields one empty
        // line.
        this.textLines = this.text.split("\n");
    }

	/**
	 * These return the padding cached at attach time, or 5 before attachment, rather than the
	 * View's live values.
	 */
	@Override
	public int getPaddingTop() {
		return paddingTop;
	}

	@Override
	public int getPaddingBottom() {
		return paddingBottom;
	}

	@Override
	public int getPaddingLeft() {
		return paddingLeft;
	}

	@Override
	public int getPaddingRight() {
		return paddingRight;
	}

}
