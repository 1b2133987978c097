/*
 * Hosts a fragment like TerminalActivity, but its own newWrapIntent and showFragment target this
 * class. The inherited static result and transition helpers still launch TerminalActivity.
 */
package com.bramevo.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FullScreenTerminalActivity extends TerminalActivity {
    public static WrapIntent newWrapIntent(Context context, Class<? extends Fragment> cls, Bundle args) {
        return new WrapIntent(context, cls, args, FullScreenTerminalActivity.class);
    }

    public static void showFragment(Context context, Class<? extends Fragment> cls, Bundle args) {
        newWrapIntent(context, cls, args).show();
    }
}
