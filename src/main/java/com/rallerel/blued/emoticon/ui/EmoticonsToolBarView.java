/*
 * Lays out one text tab for each package in a row that scrolls sideways, and keeps one tab marked
 * as selected. A tap first marks that tab and then reports its position, so the bar is already
 * right when the listener reacts. Outside code can also move the mark through setToolBtnSelect,
 * for example when swiping reaches another package. Visibility is worked out again whenever the
 * data or the hide flag changes.
 */
package com.rallerel.blued.emoticon.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.emoticon.model.EmoticonPackageModel;

import java.util.List;

/** The tabs under the emoticon pages, one a package; tapping one shows that package. */
public class EmoticonsToolBarView extends HorizontalScrollView {
    /**
     * The scroll view's single child; every tab is added to and looked up in it, never in the
     * scroll view directly.
     */
    private final LinearLayout tabs;
    private OnToolBarItemClickListener listener;
    private boolean hideSingle;
    private int selected;

    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(int position);
    }

    public EmoticonsToolBarView(Context context) {
        this(context, null);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs);
    }

    /** With true the bar stays hidden while there is only one package (nothing to switch to). */
    public void setModel(boolean hideSingle) {
        this.hideSingle = hideSingle;
        updateVisibility();
    }

    public void setData(List<EmoticonPackageModel> packages) {
        tabs.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        // A null list leaves the bar with no tabs.
        for (int i = 0; packages != null && i < packages.size(); i++) {
            // A final copy of the index is needed so each click listener reports its own tab's
            // position.
            final int position = i;
            TextView tab = new TextView(getContext());
            EmoticonPackageModel p = packages.get(i);
            // The package's icon text is shown when it has one, else its name.
            tab.setText(p.icon != null ? p.icon : p.name);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setToolBtnSelect(position);
                    if (listener != null) {
                        listener.onToolBarItemClick(position);
                    }
                }
            });
            tabs.addView(tab);
        }
        // Resets to the first tab. With no tabs setToolBtnSelect returns early, and selected is
        // still left at 0.
        selected = 0;
        setToolBtnSelect(0);
        updateVisibility();
    }

    /** Marks the package's tab as the one shown. */
    public void setToolBtnSelect(int position) {
        // An out-of-range position changes nothing, including the stored selection.
        if (position < 0 || position >= tabs.getChildCount()) {
            return;
        }
        selected = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == position);
            tabs.getChildAt(i).setBackgroundColor(i == position ? 0xffe6e6e6 : Color.TRANSPARENT);
        }
    }

    public int getSelected() {
        return selected;
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.listener = listener;
    }

    private void updateVisibility() {
        // Hidden only when hideSingle is set and there are zero or one tabs; otherwise always
        // shown.
        setVisibility(hideSingle && tabs.getChildCount() <= 1 ? View.GONE : View.VISIBLE);
    }
}
