/*
 * Shows toasts through a handler wrapper that catches exceptions thrown while the toast's internal
 * handler processes messages. On API 25 to 27, showSafely first reaches the toast's mTN object by
 * reflection and swaps its mHandler for a SafelyHandlerWarpper that delegates to the old handler.
 * The two Field objects are looked up once and cached in static fields for later toasts.
 */
package com.bramevo.android.core.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastUtils {
    public ToastUtils() {
    }

    static class SafelyHandlerWarpper extends Handler {
        private Handler delegate;
        private Toast toast;

        public SafelyHandlerWarpper(Handler delegate, Toast toast) {
            this.delegate = delegate;
            this.toast = toast;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Catching here also covers Runnables posted to the handler, which the base dispatch
            // runs without going through handleMessage.
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            //需要委托给原Handler执行
            try {
                delegate.handleMessage(msg);
            } catch (Exception e) {//捕获异常
                e.printStackTrace();
                // On API 26 and 27 a failed message also removes the toast's view from the window
                // manager at once, so the view does not stay attached. The application context is
                // used when present, and the view's own context otherwise.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                    try {
                        Context context = toast.getView().getContext();
                        Context applicationContext = context.getApplicationContext();
                        if (applicationContext == null) {
                            applicationContext = context;
                        }
                        WindowManager windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
                        windowManager.removeViewImmediate(toast.getView());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }


    private static Field toastTnField;
    private static Field toastHandlerField;

    private static void hookSafeHandler(Toast toast) {
        try {
            // The lookups run only on the first call. A failure anywhere, such as a missing field,
            // is printed and leaves the toast's original handler in place.
            if (null == toastTnField) {
                toastTnField = Toast.class.getDeclaredField("mTN");
                toastTnField.setAccessible(true);
            }
            Object mTN = toastTnField.get(toast);
            if (null == toastHandlerField) {
                toastHandlerField = toastTnField.getType().getDeclaredField("mHandler");
                toastHandlerField.setAccessible(true);
            }
            Handler mHandler = (Handler) toastHandlerField.get(mTN);
            toastHandlerField.set(mTN, new SafelyHandlerWarpper(mHandler, toast));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //API 25~27 上先替换 Toast 内部的 Handler 再显示
    public static void showSafely(Toast toast) {

        try {
            // Outside API 25 to 27 the toast is shown unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                hookSafeHandler(toast);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
