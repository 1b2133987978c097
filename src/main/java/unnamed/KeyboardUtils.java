/*
 * Closes the soft keyboard of an activity through KeyboardTool, ignoring a null activity.
 */
package unnamed;

import android.app.Activity;

import com.bramevo.android.utils.KeyboardTool;

/** The soft keyboard. */
public class KeyboardUtils {
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            KeyboardTool.closeKeyboard(activity);
        }
    }
}
