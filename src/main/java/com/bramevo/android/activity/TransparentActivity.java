/*
 * Hosts a fragment like TerminalActivity, but its newWrapIntent and its result helper target this
 * class. It logs creation and destruction under the tag PendingActivity. A single load-finished
 * listener, set by either setter, is told of every window focus change.
 */
package com.bramevo.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;

public class TransparentActivity extends TerminalActivity {
    private Handler mHandler = new Handler();
    private ILoadFinishedListener loadFinishedListener;

    public void setLoadFinishedListener(ILoadFinishedListener listener) {
        loadFinishedListener = listener;
    }

    public static TerminalActivity.WrapIntent newWrapIntent(Context context, Class<? extends Fragment> cls, Bundle args) {
        return new TerminalActivity.WrapIntent(context, cls, args, TransparentActivity.class);
    }

    public static void showFragment(Context context, Class<? extends Fragment> cls, Bundle args) {
        newWrapIntent(context, cls, args).show();
    }

    public static void showFragmentForResult(Fragment fragment, Class<? extends Fragment> cls, Bundle args, int requestCode) {
        newWrapIntent(fragment.getActivity(), cls, args).showForResultFromFragment(requestCode, fragment);
    }

    /**
     * Alias of setLoadFinishedListener; both setters write the same single field.
     */
    public void setOnLoadFinishedListener(ILoadFinishedListener listener) {
        setLoadFinishedListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("PendingActivity", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Log.i("PendingActivity", "onDestory");
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fires on both gaining and losing focus, and again on each later change, so the listener
        // may run several times. It is called only after super has handled the change.
        if (null != loadFinishedListener) {
            loadFinishedListener.onLoadFinished();
        }
    }

    public interface ILoadFinishedListener {
        void onLoadFinished();
    }
}
