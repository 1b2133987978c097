/*
 * Clips its children to a rounded rectangle through a view outline provider. The outline is
 * rebuilt from the current width, height and radius whenever the framework asks for it.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose content is clipped to a rounded rectangle (corner radius 8dp unless set).
 */
public class RoundRectLayout extends FrameLayout {

    private float radius;

    public RoundRectLayout(Context context) {
        this(context, null);
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels, for example 16 px at density 2.
        radius = 8 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void setCornerRadius(float radius) {
        this.radius = radius;
        // Makes the framework ask the provider again, so the new radius, in pixels, shows.
        invalidateOutline();
    }
}
