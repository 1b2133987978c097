package com.bramevo.android.activity.base;

/**
 * Base of the shared module's pages, on the host framework's BaseFragment (back presses from the
 * host). fragmentActive tells requests whether the page is still there.
 */
public class BaseFragment extends com.bramevo.android.core.ui.BaseFragment {

    public final ActivityFragmentActive fragmentActive = new ActivityFragmentActive(this);
}
