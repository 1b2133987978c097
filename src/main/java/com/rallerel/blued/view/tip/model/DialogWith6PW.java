package com.rallerel.blued.view.tip.model;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

/** A shown six-digit pay-password dialog: its tip line and its input field. */
public class DialogWith6PW {

    /** The six-digit input. */
    public static class PasswordView extends EditText {
        public PasswordView(Context context) {
            super(context);
        }

        /** Empties the input for another try. */
        public void clearPassword() {
            setText("");
        }
    }

    public Dialog alertDialog;
    public TextView tipView;
    public PasswordView passwordView;

    public void dismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
