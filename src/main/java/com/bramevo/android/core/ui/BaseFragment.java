package com.bramevo.android.core.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.similarity.utils.PermissionHelper;

/**
 * Base of the screens shown in TerminalActivity / TransparentActivity. The host gives it the back
 * key (onBackPressed) and other keys (handleKeyEvent) first; requests made with its request host
 * drop their results once the screen is gone, and the run-on-UI helpers skip work after that too.
 */
public class BaseFragment extends Fragment {

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private final IRequestHost fragmentActive = new IRequestHost() {
        @Override
        public boolean isActive() {
            return isFragmentActive();
        }
    };

    /** Attached to a living activity. */
    private boolean isFragmentActive() {
        Activity activity = getActivity();
        return isAdded() && !isDetached() && activity != null && !activity.isFinishing();
    }

    /** The request host as the screens name it in their calls. */
    protected final IRequestHost requestHost = fragmentActive;

    public IRequestHost getFragmentActive() {
        return fragmentActive;
    }

    public IRequestHost getRequestHost() {
        return fragmentActive;
    }

    /** The shrunk name of getFragmentActive. */
    public IRequestHost ai_() {
        return fragmentActive;
    }

    /** The back key while this screen is in front; true when it was used here. */
    public boolean onBackPressed() {
        return false;
    }

    /** A key pressed while this screen is in front; true when it was used here. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return onKeyDown(keyCode, event);
    }

    /** Runs the task on the UI thread while the screen is still active (at once when already there). */
    public void runOnUiThread(final Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (isFragmentActive()) {
                task.run();
            }
        } else {
            postOnUiThread(task);
        }
    }

    public void runOnUiThreadSafely(Runnable task) {
        runOnUiThread(task);
    }

    /** Queues the task on the UI thread; it is skipped if the screen is gone by then. */
    public void postOnUiThread(Runnable task) {
        postDelayed(task, 0);
    }

    public void runOnUiThreadDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public void postDelayed(final Runnable task, long delayMillis) {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFragmentActive()) {
                    task.run();
                }
            }
        }, delayMillis);
    }

    /** Results of requests made through PermissionHelper with this fragment go back to it. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
