package com.rallerel.blued.utils;

import android.content.Context;
import android.graphics.Color;

import com.rallerel.blued.customview.PopMenuFromCenter;

/** The pages' checks on the pop menu (PopMenuFromCenter). */
public class PopMenuUtils {

    /** Whether a pop menu is open, without closing it. */
    public static boolean isAnyShowing() {
        return PopMenuFromCenter.isAnyShowing();
    }

    /** true (and the menu closed) when a pop menu is open on this page. */
    public static boolean isShowing(Context context) {
        return PopMenuFromCenter.isShowing(context);
    }

    public static boolean isPopMenuShowing(Context context) {
        return PopMenuFromCenter.isShowing(context);
    }

    /**
     * Shows the "VIP is active" notice over the page (an Activity); the listener hears when it is
     * closed by its button or a tap outside.
     */
    public static void showVipActivated(Context context, PopMenuFromCenter.DismissListner listener) {
        final android.widget.TextView notice = new android.widget.TextView(context);
        notice.setText(com.rallerel.blued.R.string.vip_activated);
        notice.setGravity(android.view.Gravity.CENTER);
        notice.setBackgroundColor(Color.WHITE);
        int pad = Math.round(24 * context.getResources().getDisplayMetrics().density);
        notice.setPadding(pad, pad, pad, pad);
        android.widget.FrameLayout frame = new android.widget.FrameLayout(context);
        frame.addView(notice, new android.widget.FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        final PopMenuFromCenter menu = new PopMenuFromCenter(context, frame);
        menu.setDismissListener(listener);
        notice.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                menu.dismiss();
            }
        });
        if (context instanceof android.app.Activity) {
            menu.show(((android.app.Activity) context).getWindow().getDecorView());
        }
    }
}
