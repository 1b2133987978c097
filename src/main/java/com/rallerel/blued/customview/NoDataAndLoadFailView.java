package com.rallerel.blued.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.R;

/**
 * The placeholder a list or page shows instead of its content: "no data" (an image and a line of
 * text) or "load failed" (the same with a reload action that calls the listener). Hidden until a
 * show call.
 */
public class NoDataAndLoadFailView extends LinearLayout {

    public interface NoDataViewListener {
        void onReload();
    }

    private final ImageView imageView;
    private final TextView textView;
    private final TextView reloadView;
    private final View topSpace;
    private int noDataImg = R.drawable.icon_no_data_common;
    private CharSequence noDataStr;
    private NoDataViewListener listener;

    public NoDataAndLoadFailView(Context context) {
        this(context, null);
    }

    public NoDataAndLoadFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        topSpace = new View(context);
        addView(topSpace, new LayoutParams(1, dp(80)));
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GRAY);
        textView.setPadding(0, dp(12), 0, 0);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        reloadView = new TextView(context);
        reloadView.setText(R.string.common_reload);
        reloadView.setPadding(dp(16), dp(12), dp(16), dp(12));
        reloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReload();
                }
            }
        });
        addView(reloadView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        noDataStr = context.getString(R.string.common_nodata);
        setVisibility(GONE);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setListener(NoDataViewListener listener) {
        this.listener = listener;
    }

    public void setNoDataImg(int resId) {
        noDataImg = resId;
    }

    public void setNoDataStr(int resId) {
        noDataStr = getContext().getString(resId);
    }

    public void setNoDataStr(CharSequence text) {
        noDataStr = text;
    }

    /** The text shown while the view is in its no-data state. */
    public void setText(int resId) {
        setNoDataStr(resId);
        textView.setText(noDataStr);
    }

    public void setText(CharSequence text) {
        setNoDataStr(text);
        textView.setText(noDataStr);
    }

    /** Scales the image (1 is its own size). */
    public void setImageScale(float scale) {
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
    }

    /** Space above the image, in pixels. */
    public void setTopSpace(int px) {
        LayoutParams lp = (LayoutParams) topSpace.getLayoutParams();
        lp.height = px;
        topSpace.setLayoutParams(lp);
    }

    public void showNoData() {
        imageView.setImageResource(noDataImg);
        textView.setText(noDataStr);
        reloadView.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public void showLoadFail() {
        imageView.setImageResource(R.drawable.icon_load_fail_common);
        textView.setText(R.string.common_net_error);
        reloadView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void showFail() {
        showLoadFail();
    }

    public boolean isReloadShown() {
        return getVisibility() == VISIBLE && reloadView.getVisibility() == VISIBLE;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void hideView() {
        hide();
    }

    public void hideAll() {
        hide();
    }
}
