package com.rallerel.blued.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A tappable text row (a label that leads somewhere, as in the VIP center's footer links). */
public class LabeledTextView extends TextView {

    public LabeledTextView(Context context) {
        super(context);
    }

    public LabeledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
