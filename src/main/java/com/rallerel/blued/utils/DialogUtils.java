package com.rallerel.blued.utils;

import android.app.Dialog;
import android.content.Context;

/** The loading dialog helpers under the utils package; the dialogs themselves are unnamed.DialogUtils'. */
public class DialogUtils {

    /** A new loading dialog for the page (not shown yet). */
    public static Dialog getLoadingDialog(Context context) {
        return unnamed.DialogUtils.getLoadingDialog(context);
    }

    public static void showDialog(Dialog dialog) {
        unnamed.DialogUtils.showDialog(dialog);
    }

    public static void closeDialog(Dialog dialog) {
        unnamed.DialogUtils.dismissDialog(dialog);
    }
}
