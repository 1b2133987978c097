package com.bramevo.android.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bramevo.android.utils.AppInfo;

/**
 * Status bar of a screen's window: transparent with the content drawn under it (immersive), dark
 * or light icons, and the padding that keeps a title bar below it.
 */
public class StatusBarHelper {

    /** Tag key marking a view that already got the status bar height added. */
    private static final int PADDED_TAG = 0x7f5b0001;

    /** Windows can be made translucent under the status bar (KitKat and later). */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isTranslucentStatusSupported() {
        return isSupported();
    }

    /** The app draws its screens under a translucent status bar. */
    public static boolean isTranslucentStatusBar() {
        return isSupported() && AppInfo.isStatusBarEnabled();
    }

    /** Height of the system status bar in pixels (25dp when the system does not say). */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            int height = context.getResources().getDimensionPixelSize(id);
            if (height > 0) {
                return height;
            }
        }
        return (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Makes the status bar transparent with the window content laid out under it. */
    public static void setTranslucentStatus(Activity activity) {
        if (activity == null || !isSupported()) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Transparent status bar over the content, with dark icons when lightMode (light content
     * behind) and light icons otherwise.
     */
    public static void setStatusBar(Activity activity, boolean lightMode) {
        setTranslucentStatus(activity);
        setLightStatusBar(activity, lightMode);
    }

    public static void setStatusBarStyle(Activity activity, boolean lightMode) {
        setStatusBar(activity, lightMode);
    }

    /** Dark status bar icons (for a light background) when lightMode, light icons otherwise. */
    public static void setLightStatusBar(Activity activity, boolean lightMode) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarMode(Activity activity, boolean lightMode) {
        setLightStatusBar(activity, lightMode);
    }

    /**
     * Moves a view that sits at the top of a screen drawn under the status bar down by the status
     * bar height: top padding grows, and a fixed height grows with it. Done once per view.
     */
    public static void addStatusBarPadding(Context context, View view) {
        if (context == null || view == null || !isTranslucentStatusBar() || view.getTag(PADDED_TAG) != null) {
            return;
        }
        int height = getStatusBarHeight(context);
        view.setTag(PADDED_TAG, Boolean.TRUE);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += height;
            view.setLayoutParams(params);
        }
    }
}
