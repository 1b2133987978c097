package com.rallerel.blued.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.rallerel.blued.R;

/**
 * The two-sided vote bar of a viewpoint: the left part takes countA / (countA + countB) of the
 * width in the first colour, the rest the second colour; with no votes both halves are equal.
 */
public class VoteBar extends View {
    private final Paint paintA = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintB = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private long countA;
    private long countB;

    public VoteBar(Context context) {
        this(context, null);
    }

    public VoteBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintA.setColor(getResources().getColor(R.color.vote_a));
        paintB.setColor(getResources().getColor(R.color.vote_b));
    }

    public void setCounts(long countA, long countB) {
        this.countA = Math.max(0, countA);
        this.countB = Math.max(0, countB);
        invalidate();
    }

    /** The share of side A, 0..1 (0.5 when nobody voted). */
    public float getRatioA() {
        long total = countA + countB;
        return total == 0 ? 0.5f : (float) countA / total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float split = w * getRatioA();
        float r = h / 2;
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paintB);
        if (split > 0) {
            rect.set(0, 0, split, h);
            canvas.drawRoundRect(rect, r, r, paintA);
            if (split > r && split < w) {
                canvas.drawRect(split - r, 0, split, h, paintA);
            }
        }
    }
}
