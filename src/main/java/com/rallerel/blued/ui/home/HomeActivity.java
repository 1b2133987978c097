package com.rallerel.blued.ui.home;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The newer home shell. instance is the one currently created (null when none is), so pages shown
 * over it can reach it.
 */
public class HomeActivity extends FragmentActivity {
    public static HomeActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
