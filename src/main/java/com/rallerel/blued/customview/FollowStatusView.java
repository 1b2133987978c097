/*
 * Draws a rounded pill button from a relationship string and keeps that string for getRelationShip
 * and isFollowing. Each setRelationShip call builds a fresh background and picks one of two looks.
 * The following look is an outlined, transparent pill in the follow_done color. The follow look is
 * a filled follow_add pill with white text. The constructor starts it in state "0".
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.rallerel.blued.R;

/**
 * The follow button of a feed row, drawn from the viewer's relationship to the author:
 * "0" (none) and "2" (the author follows me) offer Follow; "1" shows Following; "3" shows Mutual.
 */
public class FollowStatusView extends TextView {
    private String relationship = "0";

    public FollowStatusView(Context context) {
        this(context, null);
    }

    public FollowStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // The padding is 8dp on the sides and a quarter of that above and below, rounded down by
        // integer division. At density 2.0, pad is 16 and the vertical padding is 4.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 4, pad, pad / 4);
        setRelationShip("0");
    }

    public void setRelationShip(String relationship) {
        // Null is stored as "0". Any string other than "1" or "3", such as "2" or an unknown
        // value, falls to the Follow look below.
        this.relationship = relationship == null ? "0" : relationship;
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(12 * getResources().getDisplayMetrics().density);
        if (isFollowing()) {
            setText("3".equals(this.relationship) ? R.string.follow_mutual : R.string.follow_following);
            // The stroke width of 1 is in raw pixels, not dp.
            bg.setStroke(1, getResources().getColor(R.color.follow_done));
            bg.setColor(Color.TRANSPARENT);
            setTextColor(getResources().getColor(R.color.follow_done));
        } else {
            setText(R.string.follow_add);
            bg.setColor(getResources().getColor(R.color.follow_add));
            setTextColor(Color.WHITE);
        }
        setBackground(bg);
    }

    public String getRelationShip() {
        return relationship;
    }

    public boolean isFollowing() {
        // "2" does not count: the author follows the viewer but the viewer does not follow back.
        return "1".equals(relationship) || "3".equals(relationship);
    }
}
