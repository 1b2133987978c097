package com.rallerel.blued.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.R;

/**
 * The placeholder a list shows in its place: "no data" or "failed to load" (tap to retry through
 * the listener), or nothing.
 */
public class NoDataAndLoadFailView extends LinearLayout {

    public interface NoDataViewListener {
        void onRetry();
    }

    private final TextView textView;
    private String noDataStr;
    private NoDataViewListener listener;
    private boolean failShown;

    public NoDataAndLoadFailView(Context context) {
        this(context, null);
    }

    public NoDataAndLoadFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
        noDataStr = context.getString(R.string.live_no_data);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (failShown && listener != null) {
                    listener.onRetry();
                }
            }
        });
        setVisibility(GONE);
    }

    public void setListener(NoDataViewListener listener) {
        this.listener = listener;
    }

    public void setNoDataStr(String text) {
        this.noDataStr = text;
    }

    public void setNoDataStr(int resId) {
        this.noDataStr = getContext().getString(resId);
    }

    public void showNoData() {
        failShown = false;
        textView.setText(noDataStr);
        setVisibility(VISIBLE);
    }

    /** The load failed: shows the retry text. */
    public void showFail() {
        failShown = true;
        textView.setText(R.string.live_load_fail);
        setVisibility(VISIBLE);
    }

    public void showLoadFail() {
        showFail();
    }

    public void hide() {
        failShown = false;
        setVisibility(GONE);
    }

    public void hideView() {
        hide();
    }

    public boolean isFailShown() {
        return failShown && getVisibility() == VISIBLE;
    }

    public CharSequence getText() {
        return textView.getText();
    }
}
