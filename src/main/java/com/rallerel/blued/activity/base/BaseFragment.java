package com.rallerel.blued.activity.base;

/**
 * Base of the app's TerminalActivity pages; the shared module's page base (fragmentActive,
 * onBackPressed).
 */
public class BaseFragment extends com.bramevo.android.activity.base.BaseFragment {
}
