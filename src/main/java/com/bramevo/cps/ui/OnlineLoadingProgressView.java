/*
 * Shows a spinning icon beside an optional message inside a LoadingLayout built in code.
 * Construction adds that layout, finds its icon and text children by id and prepares an endless
 * linear rotation. showLoading restarts the rotation and shows the view, hideLoading stops it and
 * sets the view gone, and stopLoading releases the inner layout.
 */
package com.bramevo.cps.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramevo.cps.LoadingLayout;

public class OnlineLoadingProgressView extends RelativeLayout {
    private Context context;
    private TextView textView;
    private View iconView;
    private Animation rotateAnimation;
    LoadingLayout layout;

    public void stopLoading(){
        if(layout != null){
            layout.release();
        }
    }

    public OnlineLoadingProgressView(Context context) {
        this(context, null);
    }

    public OnlineLoadingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnlineLoadingProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor init is skipped, so the icon, text and animation fields stay null
        // there.
        if(!isInEditMode()) {
            init(context);
        }
    }

    private void init(Context context){
        this.context = context;
        LoadingLayout loadingLayout = layout = new LoadingLayout(this.context);
        addView(loadingLayout);
        iconView = loadingLayout.findViewById(32785);
        textView = (TextView)loadingLayout.findViewById(32786);
        // The pivot sits at half the icon's own width and height, so it spins about its centre;
        // one turn takes 800 ms and repeats without end.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    public void showLoading(String text) {
        if(text != null){
            textView.setText(text);
        }
        // Resetting and clearing first makes a repeated call restart the turn from zero instead of
        // acting on an animation already running.
        rotateAnimation.reset();
        iconView.clearAnimation();
        iconView.startAnimation(rotateAnimation);
        setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        rotateAnimation.reset();
        iconView.clearAnimation();
        setVisibility(View.GONE);
    }
}
