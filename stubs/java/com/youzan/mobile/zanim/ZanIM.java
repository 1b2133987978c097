/* Stand-in for the YouZan ZanIM SDK: the SDK entry class, here only its log tag. */
package com.youzan.mobile.zanim;

public final class ZanIM {
    public static final String TAG = "ZanIM";

    private ZanIM() {
    }
}
