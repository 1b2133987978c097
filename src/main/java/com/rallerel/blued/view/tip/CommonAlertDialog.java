package com.rallerel.blued.view.tip;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.similarity.view.CustomDialog;

/**
 * The app's alert dialogs.
 */
public class CommonAlertDialog {

    /** Ids of the dialog's parts, for finding them in the dialog's window. */
    public static final int ID_TITLE = 0x7e0a0001;
    public static final int ID_MESSAGE = 0x7e0a0002;
    public static final int ID_OK = 0x7e0a0003;
    public static final int ID_CANCEL = 0x7e0a0004;

    /**
     * A two-button dialog, built but not shown; show it (again) with show(). An empty title or
     * cancel text leaves that part out. The listeners decide themselves whether to dismiss.
     */
    public static CustomDialog createDialog(Context context, String title, String message, String okText,
                                            String cancelText, View.OnClickListener okListener,
                                            View.OnClickListener cancelListener) {
        CustomDialog dialog = new CustomDialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setId(ID_TITLE);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.BLACK);
            root.addView(titleView);
        }
        TextView messageView = new TextView(context);
        messageView.setId(ID_MESSAGE);
        messageView.setText(message);
        messageView.setPadding(0, pad / 2, 0, pad);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (!TextUtils.isEmpty(cancelText)) {
            TextView cancel = new TextView(context);
            cancel.setId(ID_CANCEL);
            cancel.setText(cancelText);
            cancel.setPadding(pad, pad / 2, pad, pad / 2);
            cancel.setOnClickListener(cancelListener);
            buttons.addView(cancel);
        }
        TextView ok = new TextView(context);
        ok.setId(ID_OK);
        ok.setText(okText);
        ok.setPadding(pad, pad / 2, pad, pad / 2);
        ok.setOnClickListener(okListener);
        buttons.addView(ok);
        root.addView(buttons);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return dialog;
    }
}
