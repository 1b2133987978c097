/*
 * Short-lived activity that asks for one permission group chosen by the integer "action" extra,
 * then closes itself. onCreate maps actions 1 to 12 onto a PermissionHelper request with a null
 * callback. Any other value finishes at once, including 0 for a missing key and the default -1
 * when there are no extras. onRequestPermissionsResult then finishes the activity half a second
 * later through a Handler bound to the thread that built the activity.
 */
package com.bramevo.android.similarity.activity.permission;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.bramevo.android.utils.AppInfo;
import com.bramevo.android.activity.base.BaseFragmentActivity;
import com.bramevo.android.core.ui.StatusBarHelper;
import com.bramevo.android.similarity.utils.PermissionHelper;

public class PermissionActivity extends BaseFragmentActivity {

    private int action = -1;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle bundle) {
        Log.i("PermissionActivity", "onCreate");

        if (AppInfo.isStatusBarEnabled()) {
            StatusBarHelper.setStatusBar(this, false);
        }

        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // getInt returns 0 when the key is absent, which falls to the finish branch.
                action = extras.getInt("action");
            }
        }

        // Action 8 requests sending SMS and 9 reading SMS; 11 and 12 request combined groups.
        if (action == 1) {
            PermissionHelper.requestCalendar(this, null);
        } else if (action == 2) {
            PermissionHelper.requestCamera(this, null);
        } else if (action == 3) {
            PermissionHelper.requestContacts(this, null);
        } else if (action == 4) {
            PermissionHelper.requestLocation(this, null);
        } else if (action == 5) {
            PermissionHelper.requestRecordAudio(this, null);
        } else if (action == 6) {
            PermissionHelper.requestReadPhoneState(this, null);
        } else if (action == 7) {
            PermissionHelper.requestBodySensors(this, null);
        } else if (action == 9) {
            PermissionHelper.requestReadSms(this, null);
        } else if (action == 8) {
            PermissionHelper.requestSendSms(this, null);
        } else if (action == 10) {
            PermissionHelper.requestStorage(this, null);
        } else if (action == 11) {
            PermissionHelper.requestCameraAndAudio(this, null);
        } else if (action == 12) {
            PermissionHelper.requestPhoneAndStorage(this, null);
        } else {
            this.finish();
        }

        super.onCreate(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("PermissionActivity", "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every permission result ends the activity, granted or not; grantResults is never read
        // here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionActivity.this.finish();
                Log.i("PermissionActivity", "finish");

            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        Log.i("PermissionActivity", "onDestroy");
        super.onDestroy();
    }
}
