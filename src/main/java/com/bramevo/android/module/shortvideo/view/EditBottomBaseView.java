package com.bramevo.android.module.shortvideo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.module.shortvideo.R;

/**
 * A bottom panel of the video editor: a bar with cancel, a title and a confirm button over the panel's own content.
 * Cancel hides the panel; confirm saves the panel's edit and starts its job.
 */
public abstract class EditBottomBaseView extends FrameLayout {
    protected TextView titleView;
    protected TextView confirmView;
    protected TextView cancelView;

    public EditBottomBaseView(Context context) {
        this(context, null);
    }

    public EditBottomBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditBottomBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    private void build() {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        cancelView = new TextView(getContext());
        cancelView.setText(R.string.stv_edit_cancel);
        cancelView.setTextColor(Color.WHITE);
        cancelView.setPadding(pad, pad, pad, pad);
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        confirmView = new TextView(getContext());
        confirmView.setText(R.string.stv_edit_content_save);
        confirmView.setTextColor(Color.WHITE);
        confirmView.setPadding(pad, pad, pad, pad);
        bar.addView(cancelView);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirmView);

        initContentView();
        if (getTitleId() > 0) {
            titleView.setText(getTitleId());
        }
        titleView.setVisibility(isTitleEnabled() ? VISIBLE : INVISIBLE);
        column.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View content = getContentV();
        if (content != null) {
            // the content sits in a frame of its own, so it keeps frame layout params
            FrameLayout holder = new FrameLayout(getContext());
            holder.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            column.addView(holder, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
                onTrimStart();
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
        onShow();
    }

    public void hide() {
        setVisibility(GONE);
        onHide();
    }

    /** The panel's content under the bar; made in initContentView. */
    protected abstract View getContentV();

    /** The title's string id, or -1 when the panel sets its title itself. */
    protected abstract int getTitleId();

    protected abstract boolean isTitleEnabled();

    /** Makes the content views; runs while the panel is being built. */
    public abstract void initContentView();

    protected abstract void onHide();

    public void onShow() {
    }

    /** Confirm: keep the panel's edit. */
    protected abstract void onSave();

    /** Confirm: start the panel's job (after onSave). */
    protected abstract void onTrimStart();
}
