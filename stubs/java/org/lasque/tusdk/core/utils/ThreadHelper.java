/* Stand-in for TuSDK: thread helpers (main-thread posting, background runs). */
package org.lasque.tusdk.core.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs the task later on the main thread. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Runs the task on a new background thread. */
    public static void runThread(Runnable task) {
        new Thread(task, "TuSdkThread").start();
    }
}
