package com.rallerel.blued.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rallerel.blued.activity.MainActivity;

/** Goes back to the home screen (MainActivity), optionally to a tab and with arguments for it. */
public class HomeArgumentHelper {

    /** Home, on the tab it was on; the screen leaving finishes. */
    public static void goHome(Activity activity) {
        goHomeWithArgs(activity, null, null);
        if (activity != null) {
            activity.finish();
        }
    }

    /** Home on tab (null: as it was), args handed on in the intent's extras. */
    public static void goHomeWithArgs(Context context, String tab, Bundle args) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (tab != null) {
            intent.putExtra(MainActivity.CURRENT_TAB_EXTRA, tab);
        }
        if (args != null) {
            intent.putExtras(args);
        }
        context.startActivity(intent);
    }
}
