/*
 * Switches between a loading panel and an error panel with a retry button, both inside a
 * LoadingContainer built in code. init finds the progress view, the error panel, its retry button,
 * image and text by id. showLoading and showError each make this view visible and show one panel
 * while hiding the other. Tapping retry, once a RetryListener is set, shows loading at once and
 * calls onRetry about 500 ms later. release frees the container and drops its reference.
 */
package com.bramevo.cps.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramevo.cps.LoadingContainer;
import com.bramevo.cps.ResourceLoader;

public class OnlineLoadingView extends RelativeLayout {

    LoadingContainer layout;
    private OnlineLoadingProgressView progressView = null;
    private String loadingText = null;
    private View  errorView = null;
    private View retryView = null;
    private ImageView errorImage = null;
    private TextView errorText = null;
    private RetryListener listener = null;
    public Context context = null;

    public OnlineLoadingView(Context context) {
        this(context, null);
    }

    public OnlineLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnlineLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public void init(Context context){
        this.context = context;
        layout = new LoadingContainer(this.context);
        addView(layout);
        // The container must hold an OnlineLoadingProgressView under this id, or the cast throws.
        progressView = (OnlineLoadingProgressView)layout.findViewById(32787);
        loadingText = "正在努力加载中......";
        errorView = layout.findViewById(32788);
        retryView = layout.findViewById(32789);
        errorImage = (ImageView)layout.findViewById(32790);
        errorText = (TextView)layout.findViewById(32791);
    }

    public void setRetryListener(RetryListener listener){
        this.listener = listener;
    }

    public void showLoading(boolean isWithWhiteBg) {
        setVisibility(View.VISIBLE);
        if (null != progressView) {
            // A white background covers whatever lies below; otherwise the background is fully
            // transparent so the spinner sits over the content.
            if(isWithWhiteBg) {
                progressView.setBackgroundColor(Color.parseColor("#ffffffff"));
            } else {
                progressView.setBackgroundColor(Color.parseColor("#00000000"));
            }
            progressView.setVisibility(View.VISIBLE);
            progressView.showLoading(loadingText);
        }
        if(null != errorView) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * True only while the progress panel is visible; showError and hideLoading both set that panel
     * gone, so each makes this false.
     */
    public boolean isLoading() {
        return null != progressView && progressView.getVisibility() == View.VISIBLE;
    }

    public void showError() {
        setVisibility(View.VISIBLE);
        if (null != progressView) {
            progressView.setVisibility(View.GONE);
            progressView.hideLoading();
        }
        if(null != errorView) {
            // The error image and text are set again on every call, and the retry click is wired
            // only here, so the retry button does nothing until an error has been shown.
            errorImage.setBackgroundDrawable(ResourceLoader.loadDrawable(context, "blued_res/res_cps_1.0.dat", 1073741825));
            errorText.setText("网络不给力，请稍后再试！");
            errorView.setVisibility(View.VISIBLE);
            retryView.setOnClickListener(retryClickListener);
        }
    }

    public void hideLoading() {
        setVisibility(View.GONE);
        if (null != progressView) {
            progressView.hideLoading();
        }
    }

    /**
     * After release the container reference is null, but the child view references found in init
     * are kept.
     */
    public void release() {
        if(null != layout) {
            layout.release();
            layout = null;
        }
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(null != listener) {
                // onRetry runs 500 ms after the tap on this view's handler, while showLoading with
                // a white background switches the panels at once; with no listener set the tap is
                // ignored.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRetry();
                    }
                }, 500);
                showLoading(true);
            }
        }
    };


    /**
     * Callback for the retry button, called through postDelayed on this view.
     */
    public interface RetryListener {
        public void onRetry();
    }


}
