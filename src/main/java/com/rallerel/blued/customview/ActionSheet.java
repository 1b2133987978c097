/*
 * Builds its rows in code: one white 50 dp row per entry of items, then a Cancel row 6 dp lower.
 * The cancelled flag starts true and is the value passed to onDismiss. Only a tap on a choice sets
 * it false, before onItemClick runs and the dialog is dismissed; every other way of closing leaves
 * it true.
 */
package com.rallerel.blued.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.R;

/**
 * A bottom sheet of choices with a Cancel row. A tap on a choice reports its index and closes the
 * sheet (onDismiss with isCancel false); Cancel, back or a tap outside close it with isCancel true.
 */
public class ActionSheet extends Dialog {

    /**
     * onItemClick forwards by default to onOtherButtonClick, whose default does nothing, so a
     * listener that overrides neither ignores taps.
     */
    public interface ActionSheetListener {
        /** Older screens name it onOtherButtonClick: either one may be implemented. */
        default void onItemClick(ActionSheet actionSheet, int index) { onOtherButtonClick(actionSheet, index); }

        default void onOtherButtonClick(ActionSheet actionSheet, int index) { }

        /**
         * This is the only method without a default, because every close of the sheet ends here.
         */
        void onDismiss(ActionSheet actionSheet, boolean isCancel);
    }

    private final String[] items;
    private final ActionSheetListener listener;
    /**
     * The dismiss listener reads this flag; it is true unless a choice row was tapped.
     */
    private boolean cancelled = true;

    public ActionSheet(Context context, String[] items, ActionSheetListener listener) {
        super(context);
        // A null array becomes an empty one, so the sheet then shows only Cancel and the index
        // checks below need no null test.
        this.items = items == null ? new String[0] : items;
        this.listener = listener;
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent(context));
        setCanceledOnTouchOutside(true);
        // The window is made full width, pinned to the bottom and transparent, so only the rows'
        // own colors show.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (ActionSheet.this.listener != null) {
                    ActionSheet.this.listener.onDismiss(ActionSheet.this, cancelled);
                }
            }
        });
    }

    private View buildContent(Context context) {
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The light gray root shows through the 1 px margins between rows as dividers, and through
        // the gap above Cancel.
        root.setBackgroundColor(0xFFF2F2F2);
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            TextView row = row(context, items[i], d);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the listener runs and before dismiss(), because dismiss triggers
                    // onDismiss, which reads this flag.
                    cancelled = false;
                    if (listener != null) {
                        listener.onItemClick(ActionSheet.this, index);
                    }
                    dismiss();
                }
            });
            // 50 dp converted to pixels: at density 2.0 each row is 100 px high.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * d));
            lp.bottomMargin = 1;
            root.addView(row, lp);
        }
        TextView cancel = row(context, context.getString(R.string.sheet_cancel), d);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() closes through the dialog's cancel path, so cancelled stays true.
                cancel();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * d));
        lp.topMargin = (int) (6 * d);
        root.addView(cancel, lp);
        return root;
    }

    private static TextView row(Context context, String text, float d) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16);
        row.setBackgroundColor(Color.WHITE);
        return row;
    }

    public String[] getItems() {
        return items;
    }

    /** The text of the choice at index (null outside the list). */
    public String getItemTitle(int index) {
        // An index outside the list, for example -1 or items.length, gives null instead of
        // throwing.
        return index >= 0 && index < items.length ? items[index] : null;
    }

    /**
     * Same result as getItemTitle for every index.
     */
    public String getItemText(int index) {
        return getItemTitle(index);
    }
}
