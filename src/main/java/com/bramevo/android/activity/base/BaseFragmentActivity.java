package com.bramevo.android.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.similarity.utils.PermissionHelper;
import com.bramevo.android.utils.ActivityStack;
import com.bramevo.android.utils.AppInfo;

import java.util.List;

/**
 * Base of the shared module's activities: keeps ActivityStack up to date and gives the back and
 * other keys to the fragment in front first.
 */
public class BaseFragmentActivity extends FragmentActivity {

    /** Class name of the fragment in front of the activity resumed last (for crash reports). */
    public static String topFragmentName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's size, measured by the first screen of the process.
        AppInfo.initScreenInfo(this);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Fragment top = getTopFragment();
        topFragmentName = top == null ? getClass().getName() : top.getClass().getName();
    }

    /** The last added fragment that is shown, or null. */
    protected Fragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment top = getTopFragment();
        if (top instanceof BaseFragment && ((BaseFragment) top).handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Fragment top = getTopFragment();
        if (top instanceof BaseFragment && ((BaseFragment) top).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Results of requests made through PermissionHelper with this activity go back to it; those of
     * a fragment's own requests (fragment index in the upper bits) reach the fragment instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode & 0xffff0000) == 0) {
            PermissionHelper.onPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
