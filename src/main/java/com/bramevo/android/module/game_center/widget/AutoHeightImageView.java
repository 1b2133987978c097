/*
 * A rounded image view whose height follows its width through a width-to-height ratio read from
 * the wh_ratio XML attribute. Views built in code, or in XML without the attribute, keep the
 * field's initial ratio.
 */
package com.bramevo.android.module.game_center.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.module.game_center.R;

public class AutoHeightImageView extends RoundedImageView {

    /**
     * Width divided by height. A value below 1 makes the view taller than it is wide.
     */
    private double aspectRatio = 0.1;

    public AutoHeightImageView(Context context) {
        super(context);
    }

    public AutoHeightImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AutoHeightImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AutoHeightImageView);
            if (typedArray.hasValue(R.styleable.AutoHeightImageView_wh_ratio)) {
                // The fallback 1 is only a formality, because the value is read only when hasValue
                // is true.
                aspectRatio = typedArray.getFloat(R.styleable.AutoHeightImageView_wh_ratio, 1);
            }
            // TypedArray instances are pooled, so this one must be recycled after reading.
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();


        // Height follows the width and the width/height ratio
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) ((double)widthSize / aspectRatio +0.5), MeasureSpec.EXACTLY));
    }
}
