/*
 * Shows a non-negative number of up to seven digits as a row of per-digit slots. Each slot is
 * inflated from claw_game_text_number and holds a NumberScrollTextView with id scroll_text. The
 * constructor adds all seven slots hidden, and setNumber then walks them left to right. It
 * animates each used slot from the digit it now shows to the new one and hides the rest.
 */
package com.rallerel.blued.ui.claw_game.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rallerel.blued.R;

public class ClawGameNumberView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;

    public ClawGameNumberView(Context context) {
        this(context, null);
    }

    public ClawGameNumberView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClawGameNumberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // The slot count of 7 matches the length limit in setNumber; slots are reused across calls
        // and never added or removed later.
        for (int i = 0; i < 7; i++) {
            View view = inflater.inflate(R.layout.claw_game_text_number, null);
            view.setVisibility(View.GONE);
            addView(view);
        }
    }

    public void setNumber(final String number) {
        int length = number.length();
        // Input that is empty, longer than seven characters or starts with '-' is ignored, and the
        // display keeps its last value; any other non-digit character makes Integer.parseInt
        // throw.
        if (length > 7 || length <= 0 || number.charAt(0) == '-') {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            NumberScrollTextView scrollText = child.findViewById(R.id.scroll_text);
            // Digits fill slots from the left: for "305", slots 0 to 2 animate toward 3, 0 and 5,
            // and slots 3 to 6 are hidden.
            if (length > i) {
                //每次要动画更新，必须要先获取当前的值
                String frageText = scrollText.getText().toString();
                // A slot that has never been set has empty text, so its first animation starts
                // from 0.
                if (TextUtils.isEmpty(frageText)) {
                    frageText = "0";
                }
                String endText = String.valueOf(number.charAt(i));
                scrollText.animateNumber(Integer.valueOf(frageText), Integer.parseInt(endText));
                child.setVisibility(VISIBLE);
            } else {
                child.setVisibility(GONE);
            }
        }
    }
}
