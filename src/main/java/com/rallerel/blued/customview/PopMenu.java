package com.rallerel.blued.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A drop-down menu of a page's title bar: the given view shown under an anchor, closed by a tap outside. */
public class PopMenu {
    private final PopupWindow window;

    public PopMenu(Context context, View content) {
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
    }

    /** Shows the menu at the right end under anchor. */
    public void showMenu(View anchor) {
        window.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    public void dismissMenu() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }
}
