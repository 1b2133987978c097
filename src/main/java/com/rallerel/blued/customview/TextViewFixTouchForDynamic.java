package com.rallerel.blued.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The feed text: folds like ExpandLongTextView, and a touch counts as handled only when a link
 * span took it (LinkMovementClickMethod sets touchConsumed), so a tap elsewhere reaches the row.
 */
public class TextViewFixTouchForDynamic extends ExpandLongTextView {
    public boolean touchConsumed;

    public TextViewFixTouchForDynamic(Context context) {
        super(context);
    }

    public TextViewFixTouchForDynamic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchForDynamic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean hasFocusable() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchConsumed = false;
        super.onTouchEvent(event);
        return touchConsumed;
    }
}
