/*
 * Builds a pull-to-refresh header in code: a horizontal row of an icon, a hidden spinner and a
 * column of label and sub-label, placed at the bottom of this frame. The state calls swap the
 * label text, and refreshing and reset also swap the icon for the spinner and back; onPull turns
 * the icon as the header opens. getContentSize gives the height at which the header counts as
 * fully open.
 */
package com.bramevo.android.ui.view.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header of a PullToRefreshBase: an icon, a spinner and the label of the current state
 * (pull / release / refreshing), with an optional last-updated line. Its content keeps its natural
 * height while the header itself is only as tall as it has been pulled open.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private final LinearLayout content;
    private final ImageView iconView;
    private final ProgressBar progressView;
    private final TextView labelView;
    private final TextView subLabelView;

    /**
     * Default texts for the pull, release and refreshing states; the setters replace them, but the
     * shown label changes only at the next state call.
     */
    private CharSequence pullLabel = "下拉刷新";
    private CharSequence releaseLabel = "松开刷新";
    private CharSequence refreshingLabel = "正在刷新...";

    public LoadingLayout(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        // 16 dp of vertical padding in pixels: at a density of 2 it is 32 pixels.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(0, padding, 0, padding);
        iconView = new ImageView(context);
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        labelView = new TextView(context);
        subLabelView = new TextView(context);
        subLabelView.setVisibility(GONE);
        texts.addView(labelView);
        texts.addView(subLabelView);
        content.addView(iconView);
        content.addView(progressView);
        content.addView(texts);
        // Gravity BOTTOM keeps the content against the bottom edge, so while the header is shorter
        // than its content the lower part shows first.
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with an unspecified height so the content gets its natural height,
        // then this layout's height is resolved against the parent's spec, which lets the parent
        // make the header shorter than its content.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), resolveSize(getMeasuredHeight(), heightMeasureSpec));
    }

    /** The height at which the header is fully open; pulling past it arms the refresh. */
    public int getContentSize() {
        int h = content.getMeasuredHeight();
        // Before the first measure the content height is 0, so 60 dp is used instead.
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    public CharSequence getLabel() {
        return labelView.getText();
    }

    public void reset() {
        labelView.setText(pullLabel);
        iconView.setVisibility(VISIBLE);
        progressView.setVisibility(GONE);
    }

    public void pullToRefresh() {
        labelView.setText(pullLabel);
    }

    public void releaseToRefresh() {
        labelView.setText(releaseLabel);
    }

    public void refreshing() {
        labelView.setText(refreshingLabel);
        iconView.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
    }

    /** Turns the icon with the pull (scale 1 = fully open). */
    public void onPull(float scale) {
        // Clamped so pulling beyond full open stops at 180 degrees: scale 0.5 turns the icon 90
        // degrees, scale 1.4 turns it 180.
        iconView.setRotation(Math.min(1f, scale) * 180f);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    @Override
    public void setPullLabel(CharSequence label) {
        pullLabel = label;
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        subLabelView.setText(label);
        // A null or empty text hides the sub-label line instead of leaving an empty row.
        subLabelView.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
    }
}
