package com.bramevo.android.similarity.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs a search for the text typed last, once typing has paused (each new text replaces the waiting one). */
public class SearchTaskTool {

    public interface TaskListener {
        void onSearch(String text);
    }

    public static final long DELAY_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TaskListener listener;
    private Runnable pending;

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /** Waits DELAY_MS, then searches for text unless another text came in meanwhile. */
    public void search(final String text) {
        cancel();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (listener != null) {
                    listener.onSearch(text);
                }
            }
        };
        handler.postDelayed(pending, DELAY_MS);
    }

    /** Searches for text at once (the keyboard's search key). */
    public void searchNow(String text) {
        cancel();
        if (listener != null) {
            listener.onSearch(text);
        }
    }

    public void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
