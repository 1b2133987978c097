/*
 * Draws a rounded download button with two looks. In progress states the bar is visible with a
 * clipped fill, and the text is white on a transparent background. In label states the bar is
 * hidden, and the text sits on a white rounded background in the button's color. setBgColor
 * supplies that color and the bar's background. updateStatus picks the look from a literal status
 * code and converts progress from hundredths of a percent to whole percent.
 */
package com.bramevo.android.module.game_center.app.download;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramevo.android.module.game_center.R;
import com.bramevo.android.module.game_center.util.Utils;

public class DownloadRoundButton extends FrameLayout {
    /**
     * Stays 0, a fully transparent text color, until setBgColor is called; label states use it as
     * the text color.
     */
    private int bgColor;
    private float cornerRadius;

    private PaintDrawable textBackground;
    private ClipDrawable progressDrawable;
    private GradientDrawable progressBgDrawable;

    private ProgressBar progressBar;
    private TextView textView;

    public DownloadRoundButton(Context context) {
        this(context, null);
    }

    public DownloadRoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadRoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.gc_layout_download_round_button, this);
        progressBar = layout.findViewById(R.id.gc_pb_download_button_progress);
        textView = layout.findViewById(R.id.gc_tv_download_button_text);

        cornerRadius = getResources().getDimension(R.dimen.gc_download_button_corner);
        textBackground = Utils.createRoundedDrawable(cornerRadius, Color.WHITE);

        initProgressDrawable();
        // Code -1 shows the start label before the first real update.
        updateStatus(-1, 0);
    }

    public void setBgColor(int color) {
        // Runs before bgColor is assigned because it compares the new color against the old one to
        // skip rebuilding. Text already on screen keeps its old color until the next label state.
        setProgressBGDrawable(color);
        bgColor = color;
    }

    public void updateStatus(int status, int progress) {
        // progress arrives in hundredths of a percent
        if (progress > 0) {
            // For example 6789 becomes 67; non-positive values are kept.
            progress = progress / 100;
        }
        // Codes not listed leave the view as it was.
        switch (status) {
            case -1:
                showStatusText(R.string.gc_download_status_start);
                break;
            case 2:
                showStatusText(R.string.gc_download_status_open);
                break;
            case 3:
                showStatusText(R.string.gc_download_status_upgrade);
                break;
            case 11:
                showStatusText(R.string.gc_download_status_waiting);
                break;
            case 12:
                showProgress(progress + "%", progress);
                break;
            case 13:
                showProgress(getResources().getString(R.string.gc_download_status_continue), progress);
                break;
            case 14:
                showStatusText(R.string.gc_download_status_install);
                break;
        }
    }

    private void showProgress(String text, int progress) {
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgress(progress);
        // Clears the rounded white background so the fill behind the text shows through.
        textView.setBackground(getResources().getDrawable(android.R.color.transparent));
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
    }

    private void showStatusText(int resId) {
        progressBar.setVisibility(GONE);
        textView.setBackground(textBackground);
        textView.setTextColor(bgColor);
        textView.setText(resId);
    }

    private void initProgressDrawable() {
        if (progressDrawable == null) {
            // The ClipDrawable reveals its gradient from the left in proportion to its level,
            // which the ProgressBar sets from the progress; the null check builds it only once.
            progressDrawable = new ClipDrawable(Utils.
                    createGradientDrawable(cornerRadius, 0xFFF6C972, Color.WHITE,
                            (int) getResources().getDimension(R.dimen.gc_download_progress_stroke_width)),
                    Gravity.LEFT, ClipDrawable.HORIZONTAL);
            progressBar.setProgressDrawable(progressDrawable);
        }
    }

    private void setProgressBGDrawable(int color) {
        // Rebuilt only when the color changes or on the first call.
        if (color != bgColor || progressBgDrawable == null) {
            progressBgDrawable = Utils.createGradientDrawable(cornerRadius, color, Color.WHITE,
                    (int) getResources().getDimension(R.dimen.gc_download_progress_stroke_width));
            progressBar.setBackground(progressBgDrawable);
        }
    }
}
