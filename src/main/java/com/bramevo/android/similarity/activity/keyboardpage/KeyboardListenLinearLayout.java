package com.bramevo.android.similarity.activity.keyboardpage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The similarity-package name of the layout that reports the soft keyboard showing and hiding; the
 * work is done by {@link com.rallerel.blued.ui.live.view.KeyboardListenLinearLayout}, which
 * KeyBoardFragment listens to.
 */
public class KeyboardListenLinearLayout extends com.rallerel.blued.ui.live.view.KeyboardListenLinearLayout {
    public KeyboardListenLinearLayout(Context context) {
        super(context);
    }

    public KeyboardListenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
