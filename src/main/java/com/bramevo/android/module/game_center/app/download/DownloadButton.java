/*
 * Shows a download state as a label over a progress bar. Each status maps to a fixed string, and
 * the downloading and failed states also show partial progress, converted from hundredths of a
 * percent to whole percent. The constructor inflates the layout and paints the NONE state, and
 * callers then push changes through updateStatus.
 */
package com.bramevo.android.module.game_center.app.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramevo.android.module.game_center.R;

public class DownloadButton extends FrameLayout {

    private ProgressBar progressBar;
    private TextView textView;

    public DownloadButton(Context context) {
        this(context, null);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.gc_layout_download_button, this);
        progressBar = layout.findViewById(R.id.gc_pb_download_button_progress);
        textView = layout.findViewById(R.id.gc_tv_download_button_text);
        // Starts in the NONE state so the button has a label before the first real update.
        updateStatus(DownloadStatus.DOWNLOAD_STATUS_NONE, 0);
    }

    public void updateStatus(int status, int progress) {
        // progress arrives in hundredths of a percent
        if (progress > 0) {
            // Integer division drops the remainder, so 4567 becomes 45; zero and negative values
            // are passed on unchanged.
            progress = progress / 100;
        }
        // A status without a case leaves the bar and text as they were.
        switch (status) {
            case DownloadStatus.DOWNLOAD_STATUS_NONE:
                showStatusText(R.string.gc_download_status_start_now);
                break;
            case DownloadStatus.DOWNLOAD_STATUS_INSTALLED:
                showStatusText(R.string.gc_download_status_open);
                break;
            case DownloadStatus.DOWNLOAD_STATUS_UPDATE:
                showStatusText(R.string.gc_download_status_upgrade);
                break;
            case DownloadStatus.DOWNLOAD_STATUS_WAITING:
                showStatusText(R.string.gc_download_status_waiting);
                break;
            case DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING:
                showProgress(progress + "%", progress);
                break;
            case DownloadStatus.DOWNLOAD_STATUS_DOWNLOAD_FAILED:
                // The failed state keeps the last progress on the bar but replaces the percent
                // text with the continue label.
                showProgress(getResources().getString(R.string.gc_download_status_continue), progress);
                break;
            case DownloadStatus.DOWNLOAD_STATUS_DOWNLOADED:
                showStatusText(R.string.gc_download_status_install);
                break;
        }
    }

    private void showProgress(String text, int progress) {
        progressBar.setProgress(progress);
        textView.setText(text);
    }

    private void showStatusText(int resId) {
        // Label-only states fill the bar to 100, so no partial progress lingers behind the text.
        progressBar.setProgress(100);
        textView.setText(resId);
    }
}
