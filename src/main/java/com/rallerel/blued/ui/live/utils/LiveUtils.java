package com.rallerel.blued.ui.live.utils;

import android.content.Context;

import com.bramevo.android.utils.AppMethods;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.live.fragment.StartOnliveFragment;
import com.rallerel.blued.ui.live.model.BluedLiveState;

/** Live helpers. */
public class LiveUtils {

    /** True when the state lets the user go live (is_permission 1 or 2). */
    public static boolean canStartLive(BluedLiveState state) {
        return state != null && (state.is_permission == 1 || state.is_permission == 2);
    }

    /**
     * The "go live" button: without permission the user is told why (closed for applications, or
     * not yet allowed). With permission the start-live screen (StartOnliveFragment) opens.
     */
    public static boolean startLive(Context context, BluedLiveState state) {
        if (context == null) {
            return false;
        }
        if (!canStartLive(state)) {
            AppMethods.showToast(context.getString(state != null && state.allow_applied == 0
                    ? R.string.live_apply_closed : R.string.live_no_permission));
            return false;
        }
        StartOnliveFragment.show(context);
        return true;
    }
}
