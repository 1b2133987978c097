package com.bramevo.android.core.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the core framework's fragment activities; topFragmentName names the fragment shown
 * last (crash reports carry it).
 */
public class BaseFragmentActivity extends FragmentActivity {
    public static String topFragmentName = "";
}
