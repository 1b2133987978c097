/*
 * Plain load-more footer: one hint label inflated from a layout, shown or hidden on request, with
 * the whole footer acting as the click target after a failure.
 */
package com.rallerel.blued.customview.refresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.customview.refresh.ILoadMoreView;

public class SimpleLoadMoreView extends FrameLayout implements ILoadMoreView {

    private View contentView;

    private TextView hintText;

    public SimpleLoadMoreView(Context context) {
        this(context, null);
    }

    public SimpleLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a non-null root, inflate attaches the layout and returns the root itself, so
        // contentView is this FrameLayout, not the inflated child.
        contentView = inflate(context, R.layout.default_load_more, this);
        hintText = contentView.findViewById(R.id.tv_hit_content);
    }

    @Override
    public void hideHint() {
        // INVISIBLE keeps the label's space, so the footer height does not change. The text is
        // also reset, so the next showHint starts from the same loading text.
        hintText.setVisibility(View.INVISIBLE);
        hintText.setText("正在加载...");
    }

    @Override
    public void showHint() {
        hintText.setVisibility(View.VISIBLE);
        hintText.setText("正在加载...");
    }

    @Override
    public View getCanClickFailView() {
        // Returns the whole footer, so a click listener set on it covers the entire area.
        return contentView;
    }
}
