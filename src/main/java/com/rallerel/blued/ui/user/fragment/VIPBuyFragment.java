package com.rallerel.blued.ui.user.fragment;

import android.content.Context;

/**
 * The VIP buy page where the buy dialog is switched off: the same purchase as
 * {@link VIPBuyDialogFragment} (source: 1 VIP, 2 SVIP; from: where it started).
 */
public class VIPBuyFragment {

    public static void show(Context context, int source, String from) {
        VIPBuyDialogFragment.show(context, source, from);
    }
}
