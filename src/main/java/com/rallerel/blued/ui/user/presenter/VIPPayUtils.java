package com.rallerel.blued.ui.user.presenter;

import android.content.Context;

import com.rallerel.blued.ui.user.fragment.VIPCenterFragment;

/** Asking a user to become a member: opens the VIP center, where membership is bought. */
public class VIPPayUtils {

    /** from: the entry that asked (e.g. 9 the feed's "stay on top"), detail: the feature wanted. */
    public static void showVipPay(Context context, int from, String detail) {
        VIPCenterFragment.open(context);
    }
}
