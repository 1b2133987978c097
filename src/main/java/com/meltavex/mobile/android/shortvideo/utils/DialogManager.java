/*
 * Keeps at most one horizontal progress dialog in a static field and changes it only from
 * runnables posted to the given handler. Callers on any thread can therefore drive it, and the
 * steps run in posting order. A title or progress posted while no dialog exists is dropped.
 */
package com.meltavex.mobile.android.shortvideo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

/**
 * The module's one progress dialog (0..max), built, updated and dismissed on the ui handler's thread.
 */
public class DialogManager {
    /** Dialog theme resource id; 0 uses the activity's theme. */
    public static int theme = 0;
    private static ProgressDialog dialog;

    public static void buildDialog(final Activity activity, Handler ui, final int max, final boolean cancelable) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                // The previous dialog is closed first, even when no new one can be shown, so two
                // dialogs never stack.
                dismiss();
                // A finishing activity cannot host a new window, so in that case the call only
                // leaves no dialog.
                if (activity == null || activity.isFinishing()) return;
                dialog = theme != 0 ? new ProgressDialog(activity, theme) : new ProgressDialog(activity);
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setMax(max);
                dialog.setCancelable(cancelable);
                dialog.show();
            }
        });
    }

    public static void setTitle(final String title, Handler ui) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                // The title goes into the dialog's message line, not its window title.
                if (dialog != null) dialog.setMessage(title);
            }
        });
    }

    public static void setProgress(final int progress, Handler ui) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) dialog.setProgress(progress);
            }
        });
    }

    public static void dismissAllDialog(Handler ui) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // the window is already gone
            }
            dialog = null;
        }
    }
}
