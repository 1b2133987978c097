package com.rallerel.blued.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/**
 * A pop menu that grows from the middle of the screen over a page (the post menu). One menu is
 * open at a time; isShowing(context) closes the one open on that page and answers whether there was one,
 * so a page's buttons do nothing while the menu is up (the tap just closes it).
 */
public class PopMenuFromCenter {
    private static WeakReference<PopMenuFromCenter> showing;

    private final Context context;
    private final PopupWindow window;

    public PopMenuFromCenter(Context context, View content) {
        this.context = context;
        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0x99000000));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (showing != null && showing.get() == PopMenuFromCenter.this) {
                    showing = null;
                }
            }
        });
    }

    public void show(View anchor) {
        PopMenuFromCenter current = showing == null ? null : showing.get();
        if (current != null && current != this) {
            current.dismiss();
        }
        window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        showing = new WeakReference<>(this);
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
        if (showing != null && showing.get() == this) {
            showing = null;
        }
    }

    public boolean isShowingMenu() {
        return window.isShowing();
    }

    /** true (and the menu closed) when a pop menu is open on this page. */
    public static boolean isShowing(Context context) {
        PopMenuFromCenter current = showing == null ? null : showing.get();
        if (current == null || !current.isShowingMenu()) {
            return false;
        }
        if (context != null && !sameScreen(context, current.context)) {
            return false;
        }
        current.dismiss();
        return true;
    }


    /** Whether any pop menu is open, without closing it. */
    public static boolean isAnyShowing() {
        PopMenuFromCenter current = showing == null ? null : showing.get();
        return current != null && current.isShowingMenu();
    }

    private static boolean sameScreen(Context a, Context b) {
        if (a == b) {
            return true;
        }
        return a instanceof Activity && b instanceof Activity && a == b;
    }

    /** Hears that a pop menu was closed; done is true when it was closed by its own button. */
    public interface DismissListner {
        void onDismiss(boolean done);
    }

    /** Tells the listener when this menu closes. */
    public void setDismissListener(final DismissListner listener) {
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (showing != null && showing.get() == PopMenuFromCenter.this) {
                    showing = null;
                }
                if (listener != null) {
                    listener.onDismiss(true);
                }
            }
        });
    }
}
