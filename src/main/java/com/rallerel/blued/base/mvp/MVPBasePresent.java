package com.rallerel.blued.base.mvp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * A presenter bound to one screen. The screen is held weakly and dropped when the screen goes, so
 * getMvpView() is null once the screen is gone; callers check it after every asynchronous step.
 * The lifecycle hooks do nothing unless a presenter overrides them.
 */
public abstract class MVPBasePresent<V extends MVPIView> {

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = view == null ? null : new WeakReference<V>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getMvpView() {
        return viewRef == null ? null : viewRef.get();
    }

    /** The screen's views exist; bundle is the saved state, if any. */
    public void onCreate(Bundle bundle) {
    }

    public void onViewReady(Bundle savedInstanceState) {
    }

    public void initFromArguments(Bundle arguments) {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onSaveInstanceState(Bundle bundle) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRelease() {
    }

    public void onDestroy() {
    }
}
