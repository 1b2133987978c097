package com.bramevo.android.customview.SuperToast;

import android.view.View;

/** A toast shown inside an activity's own view tree; AnimationUtils animates its view in and out. */
public class SuperActivityToast {
    private final View view;

    public SuperActivityToast(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
