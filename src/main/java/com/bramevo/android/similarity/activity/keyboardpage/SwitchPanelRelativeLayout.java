package com.bramevo.android.similarity.activity.keyboardpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The panel that takes the soft keyboard's place below an input (the emoticon pages). */
public class SwitchPanelRelativeLayout extends RelativeLayout {
    public SwitchPanelRelativeLayout(Context context) {
        super(context);
    }

    public SwitchPanelRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
