package com.bramevo.android.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bramevo.android.utils.ActivityStack;

/**
 * Base of the shared module's activities: keeps ActivityStack up to date.
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
