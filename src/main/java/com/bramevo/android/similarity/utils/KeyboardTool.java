package com.bramevo.android.similarity.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The keyboard helpers under the names the similarity-era screens call; the work is done by
 * {@link com.bramevo.android.utils.KeyboardTool}.
 */
public class KeyboardTool extends com.bramevo.android.utils.KeyboardTool {

    /** Forces the soft keyboard up for the focused view, even when it was not showing. */
    public static void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                imm.showSoftInput(focus, InputMethodManager.SHOW_FORCED);
            } else {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyboard(Activity activity) {
        closeKeyboard(activity);
    }

    /** Whether the soft keyboard is up over the activity's window. */
    public static boolean isKeyboardShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        View root = activity.getWindow().getDecorView();
        android.graphics.Rect visible = new android.graphics.Rect();
        root.getWindowVisibleDisplayFrame(visible);
        return root.getBottom() - visible.bottom > 100 * root.getResources().getDisplayMetrics().density;
    }
}
