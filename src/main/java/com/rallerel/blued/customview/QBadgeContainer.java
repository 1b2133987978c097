/*
 * Shows a pill-shaped white-on-red badge as the first child of this FrameLayout, placed by default
 * at the end edge and centred vertically. Callers set either a number or a text. A null or empty
 * text hides the badge, and getBadgeText reads back only what is visible. The bound target view is
 * only stored and handed back.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red badge laid over its children (the bound target sits inside it): a number, a text, or
 * nothing (hidden) for an empty text. Numbers above 99 show as "99+".
 */
public class QBadgeContainer extends FrameLayout {
    /**
     * Created in the constructor before any inflated children, so setBadgeText brings it to the
     * front to keep it drawn over them.
     */
    private final TextView badge;
    private View target;

    public QBadgeContainer(Context context) {
        this(context, null);
    }

    public QBadgeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        // A radius far larger than the badge's height rounds both ends fully into a pill.
        bg.setCornerRadius(100f);
        badge.setBackground(bg);
        badge.setVisibility(GONE);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void bindTarget(View view) {
        target = view;
    }

    public View getTarget() {
        return target;
    }

    /**
     * The cast holds because the badge was added with FrameLayout params, and the new gravity
     * applies on the next layout pass.
     */
    public void setBadgeGravity(int gravity) {
        ((LayoutParams) badge.getLayoutParams()).gravity = gravity;
        badge.requestLayout();
    }

    public void setBadgeText(String text) {
        badge.setText(text == null ? "" : text);
        badge.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
        badge.bringToFront();
    }

    public void setBadgeNumber(int number) {
        // Zero or below gives an empty text and so hides the badge; 100 shows as 99+ and 7 as 7.
        setBadgeText(number <= 0 ? "" : number > 99 ? "99+" : String.valueOf(number));
    }

    public String getBadgeText() {
        return badge.getVisibility() == VISIBLE ? badge.getText().toString() : "";
    }
}
