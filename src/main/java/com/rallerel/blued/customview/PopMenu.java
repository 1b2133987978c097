package com.rallerel.blued.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A drop-down menu of a page's title bar: the given view shown under an anchor, closed by a tap
 * outside. dismissMenu fades the menu out first, so the dismiss listener runs after the click that
 * closed it has finished.
 */
public class PopMenu {
    private static final long FADE_MS = 150;
    private final PopupWindow window;
    private final View content;
    private boolean closing;

    public PopMenu(Context context, View content) {
        this.content = content;
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
    }

    /** Shows the menu at the right end under anchor. */
    public void showMenu(View anchor) {
        content.animate().cancel();
        content.setAlpha(1f);
        closing = false;
        window.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    public void dismissMenu() {
        if (!window.isShowing() || closing) {
            return;
        }
        closing = true;
        content.animate().alpha(0f).setDuration(FADE_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                closing = false;
                if (window.isShowing()) {
                    window.dismiss();
                }
                content.setAlpha(1f);
            }
        });
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }
}
