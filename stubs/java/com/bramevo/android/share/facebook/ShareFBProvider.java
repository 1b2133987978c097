/* Stand-in for the Facebook SDK share dialog behind ShareFBProvider: Facebook can't be reached here, so every share ends in shareFBFail. */
package com.bramevo.android.share.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps one share callback at a time. As with the real dialog, the outcome arrives later on the
 * main thread (after the caller registered its callback); here it is always a failure.
 */
public class ShareFBProvider {
    private static final ShareFBProvider INSTANCE = new ShareFBProvider();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IFBShareCallback callback;

    public static ShareFBProvider getInstance() {
        return INSTANCE;
    }

    public void shareTo(Context context, ShareFBBean bean) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IFBShareCallback current = callback;
                if (current != null) {
                    current.shareFBFail();
                }
            }
        });
    }

    public void registerCallback(IFBShareCallback callback) {
        this.callback = callback;
    }

    public void unregisterCallback() {
        this.callback = null;
    }

    public interface IFBShareCallback {
        void shareFBSuccess(FBLoginBean model);

        void shareFBFail();

        void shareFBCancel();
    }
}
