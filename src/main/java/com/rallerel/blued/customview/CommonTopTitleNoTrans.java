/*
 * Builds a 48dp top bar entirely in code. A left row holds a back image and a hidden text, a title
 * is centred over the whole width, a right row holds text, image and a small dot, and a 1px
 * divider runs along the bottom. The setters toggle visibility so that at most one of the
 * right-hand text and image shows. Clicks reach callers through shared ids and the two listener
 * setters.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The screens' top bar (not translucent): a back control on the left, a centred title, an image or
 * text action on the right, an unread dot by the right action and a divider along the bottom.
 * The views are built in code, so the bar needs no layout of its own.
 */
public class CommonTopTitleNoTrans extends FrameLayout {

    /**
     * These fields keep the child views built in the constructor, so every setter works on the
     * same instances.
     */
    private final ImageView leftImg;
    private final TextView leftText;
    private final TextView centerText;
    private final ImageView rightImg;
    private final TextView rightText;
    private final View dot;
    private final View divider;

    public CommonTopTitleNoTrans(Context context) {
        this(context, null);
    }

    public CommonTopTitleNoTrans(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Padding and height are converted from dp once and reused by every child below.
        int pad = dp(12);
        int height = dp(48);

        LinearLayout left = new LinearLayout(context);
        left.setId(com.rallerel.blued.R.id.ctt_left);
        left.setGravity(Gravity.CENTER_VERTICAL);
        leftImg = new ImageView(context);
        // The left image starts as a stock back arrow and stays visible until setLeftText or
        // hideLeft replaces it.
        leftImg.setImageResource(android.R.drawable.ic_media_previous);
        leftImg.setPadding(pad, 0, pad, 0);
        leftText = new TextView(context);
        leftText.setVisibility(GONE);
        // The ids callers' click switches test (R.id.ctt_left / R.id.ctt_right).
        leftImg.setId(com.rallerel.blued.R.id.ctt_left);
        leftText.setId(com.rallerel.blued.R.id.ctt_left);
        left.addView(leftImg, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
        left.addView(leftText);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.START | Gravity.CENTER_VERTICAL));

        centerText = new TextView(context);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        centerText.setTextColor(Color.BLACK);
        centerText.setSingleLine(true);
        // The title is centred on the full bar width, independent of how wide the left and right
        // rows are.
        addView(centerText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        rightText = new TextView(context);
        rightText.setPadding(pad, 0, pad, 0);
        rightText.setVisibility(GONE);
        rightImg = new ImageView(context);
        rightImg.setPadding(pad, 0, pad, 0);
        // Both right actions start hidden, so the right side stays empty until a setter shows one.
        rightImg.setVisibility(GONE);
        dot = new View(context);
        dot.setBackgroundColor(Color.RED);
        dot.setVisibility(GONE);
        rightText.setId(com.rallerel.blued.R.id.ctt_right);
        rightImg.setId(com.rallerel.blued.R.id.ctt_right);
        right.addView(rightText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
        right.addView(rightImg, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
        // The dot sits after the right image and is hidden until showDot is called.
        right.addView(dot, new LinearLayout.LayoutParams(dp(6), dp(6)));
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.END | Gravity.CENTER_VERTICAL));

        divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        // The divider is one raw pixel tall, not 1dp.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        setMinimumHeight(height);
    }

    private int dp(int v) {
        // The 0.5 rounds to the nearest pixel. At density 2.625, dp(12) gives 31.5 + 0.5 = 32.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** White bar, dark title, divider shown: the look most screens use. */
    public void applyDefaultStyle() {
        setBackgroundColor(Color.WHITE);
        centerText.setTextColor(Color.BLACK);
        divider.setVisibility(VISIBLE);
    }

    /** The default look with a back control that closes the screen's activity. */
    public void init() {
        // Uses the default look, then makes the back control close the activity.
        applyDefaultStyle();
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the view's context is not an Activity (for example a wrapper), a back tap
                // does nothing.
                if (getContext() instanceof android.app.Activity) {
                    ((android.app.Activity) getContext()).finish();
                }
            }
        });
    }

    public void setCenterText(int resId) {
        centerText.setText(resId);
    }

    public void setCenterText(CharSequence text) {
        centerText.setText(text);
    }

    public TextView getCenterTextView() {
        return centerText;
    }

    public void setTitleColor(int resId) {
        // The argument is a color resource id, not a color value; it is resolved through the
        // resources.
        centerText.setTextColor(getResources().getColor(resId));
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        // One listener goes on both left views, so it fires for whichever one is visible.
        leftImg.setOnClickListener(listener);
        leftText.setOnClickListener(listener);
    }

    /** A text left action replaces the back image. */
    public void setLeftText(int resId) {
        setLeftText(getResources().getString(resId));
    }

    public void setLeftText(CharSequence text) {
        leftText.setText(text);
        leftText.setVisibility(VISIBLE);
        leftImg.setVisibility(GONE);
    }

    public void setLeftImg(int resId) {
        // Shows the image but leaves leftText as it is, so after setLeftText both can show at
        // once.
        leftImg.setImageResource(resId);
        leftImg.setVisibility(VISIBLE);
    }

    public void hideLeft() {
        leftImg.setVisibility(GONE);
        leftText.setVisibility(GONE);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightImg.setOnClickListener(listener);
        rightText.setOnClickListener(listener);
    }

    /** An image right action replaces the text one. */
    public void setRightImg(int resId) {
        rightImg.setImageResource(resId);
        rightImg.setVisibility(VISIBLE);
        rightText.setVisibility(GONE);
    }

    public void setRightText(int resId) {
        setRightText(getResources().getString(resId));
    }

    /** A text right action replaces the image one. */
    public void setRightText(CharSequence text) {
        rightText.setText(text);
        // Showing the text also hides the image, keeping a single right action.
        showRightText();
    }

    public void showRightText() {
        rightText.setVisibility(VISIBLE);
        rightImg.setVisibility(GONE);
    }

    public void setRightTextColor(int resId) {
        // Like setTitleColor, this expects a color resource id.
        rightText.setTextColor(getResources().getColor(resId));
    }

    public ImageView getRightImg() {
        // Returned so callers can adjust the image directly. Its visibility is still driven by
        // setRightImg and setRightText.
        return rightImg;
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public void hideRight() {
        // Hides the dot as well, since it belongs to the right action.
        rightImg.setVisibility(GONE);
        rightText.setVisibility(GONE);
        dot.setVisibility(GONE);
    }

    public void showDot() {
        // The dot's visibility is independent of which right action shows.
        dot.setVisibility(VISIBLE);
    }

    public void hideDot() {
        dot.setVisibility(GONE);
    }

    public void hideDivider() {
        // Nothing here shows the divider again except applyDefaultStyle.
        divider.setVisibility(GONE);
    }
}
