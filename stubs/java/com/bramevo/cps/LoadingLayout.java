/* Stand-in for the Baidu CPS lite-app SDK core (renamed com.bramevo.cps; only its UI wrappers are in the tree): the views the loading overlay builds on. */
package com.bramevo.cps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A spinner icon (id 32785) above a caption (id 32786), built in code. */
public class LoadingLayout extends LinearLayout {

    public static final int ID_ICON = 32785;
    public static final int ID_TEXT = 32786;

    public LoadingLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;

        ImageView icon = new ImageView(context);
        icon.setId(ID_ICON);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke((int) (3 * density), Color.parseColor("#2593F4"));
        icon.setImageDrawable(ring);
        int size = (int) (32 * density);
        addView(icon, new LayoutParams(size, size));

        TextView text = new TextView(context);
        text.setId(ID_TEXT);
        text.setTextColor(Color.parseColor("#778190"));
        text.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (8 * density);
        addView(text, textParams);
    }

    /** Stops the spinner and drops the children; the layout is not used again. */
    public void release() {
        View icon = findViewById(ID_ICON);
        if (icon != null) {
            icon.clearAnimation();
        }
        removeAllViews();
    }
}
