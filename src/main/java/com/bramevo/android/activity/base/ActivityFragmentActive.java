package com.bramevo.android.activity.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bramevo.android.net.IRequestHost;

/**
 * The request host of a page: a request's result is delivered only while its fragment is still
 * attached to a running activity.
 */
public class ActivityFragmentActive implements IRequestHost {

    private final Fragment fragment;

    public ActivityFragmentActive(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        if (fragment == null || !fragment.isAdded() || fragment.isDetached() || fragment.isRemoving()) {
            return false;
        }
        FragmentActivity activity = fragment.getActivity();
        return activity != null && !activity.isFinishing();
    }
}
