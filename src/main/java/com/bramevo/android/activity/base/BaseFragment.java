package com.bramevo.android.activity.base;

import android.support.v4.app.Fragment;

/**
 * Base of the shared module's pages. fragmentActive tells requests whether the page is still there.
 */
public class BaseFragment extends Fragment {

    public final ActivityFragmentActive fragmentActive = new ActivityFragmentActive(this);

    /** Called on back while this page is in front; true when the page consumed it. */
    public boolean onBackPressed() {
        return false;
    }
}
