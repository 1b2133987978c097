/*
 * Shows a dialog asking the user to grant permissions, then sends them to this app's system
 * settings page and reports the outcome to the static callback held by PermissionHelper. onCreate
 * reads the texts, request code and permission list from the intent extras, and onAttachedToWindow
 * builds the dialog from them. On return from settings the result is decided in one of two ways.
 * Either onActivityResult for request 999 checks it, or onResume from its second call onward
 * schedules a check after 800 ms. Each of the three finish methods cancels that check, notifies
 * the callback at most once by clearing it, and finishes.
 */
package com.bramevo.android.activity.permission;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.bramevo.android.activity.base.BaseFragmentActivity;
import com.bramevo.android.customview.CustomDialog;
import com.bramevo.android.utils.PermissionHelper;
import com.bramevo.similarity.R;

import java.util.Arrays;

public class PermissionDialogActivity extends BaseFragmentActivity {
    /**
     * These defaults are replaced by the bundle values in onCreate, and Bundle.getString gives
     * null for any key that is absent.
     */
    private String mTitle = "";
    private String mContent = "";
    private String mKeyword = "";
    private String okStr = "";
    private String cancelStr = "";
    private CustomDialog mDialog;
    /**
     * Counts onResume calls. The first is the initial showing, and any later one means the user
     * came back from another screen such as settings.
     */
    private int mResumeTimes;
    /**
     * Stays -1 when no request_code extra is given, and is echoed back to the callback unchanged.
     */
    private int requestCode = -1;
    private String[] permissions = new String[]{};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("PermissionDialog", "onCreate");
        // Extras are read before super.onCreate, so the fields are set before any lifecycle work.
        // Without an intent or extras the activity reports denial and finishes at once.
        if (getIntent()!=null) {
            Bundle bundle =getIntent().getExtras();
            if (bundle!=null) {
                mTitle = bundle.getString("title");
                mContent = bundle.getString("content");
                mKeyword = bundle.getString("keyword");
                okStr = bundle.getString("okstr");
                cancelStr = bundle.getString("cancelstr");
                requestCode = bundle.getInt("request_code", -1);
                permissions = bundle.getStringArray("permission");
            } else {
                doFinishForDenied();
            }
        } else {
            doFinishForDenied();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        mResumeTimes++;
        Log.i("PermissionDialog", "onResume times:" + mResumeTimes);
        // Example: the first resume gives count 1 and no check; coming back from settings gives 2
        // and schedules the check. Removing first keeps only one pending check across repeated
        // resumes.
        if (mResumeTimes >= 2) {
            mHandler.removeCallbacks(runable);
            mHandler.postDelayed(runable, 800);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending check so the runnable cannot finish or notify after the activity is
        // destroyed.
        mHandler.removeCallbacks(runable);
        Log.i("PermissionDialog", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        // Guards against building and showing a second dialog if this is called again while one is
        // already visible.
        if (mDialog == null || !mDialog.isShowing()) {
            final LayoutInflater inflater = LayoutInflater.from(this);
            View rootview = inflater.inflate(R.layout.similary_common_dialog, null);
            // The root stays hidden until the dialog is shown; it is then made visible and faded
            // in over 300 ms.
            rootview.setVisibility(View.GONE);

            TextView titleView = (TextView) rootview.findViewById(R.id.tv_title);
            titleView.setText(mTitle);

            TextView cancelView = (TextView) rootview.findViewById(R.id.tv_cancel);
            cancelView.setText(cancelStr);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doFinishForCancel();
                }
            });

            TextView continueView = (TextView) rootview.findViewById(R.id.tv_ok);
            continueView.setText(okStr);
            continueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null && mDialog.isShowing()) {
                        // The dialog must be dismissed here, because the delayed check after
                        // returning from settings only decides when no dialog is showing.
                        mDialog.dismiss();
                    }
                    if (PermissionHelper.mPermissionCallBack != null) {
                    }
                    // Opens this app's details page in system settings; request code 999 is the
                    // one onActivityResult acts on.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startForResult(PermissionDialogActivity.this, intent, 999);
                }
            });

            TextView msgTv = (TextView)rootview.findViewById(R.id.tv_des);
            // Only the first occurrence of the keyword is coloured. Example: content "Allow camera
            // access" with keyword "camera" gives index 6, so characters 6 to 12 get the colour
            // span. If the keyword is not found, the text is shown plain.
            if (!TextUtils.isEmpty(mContent) && !TextUtils.isEmpty(mKeyword)) {
                int index = mContent.indexOf(mKeyword);
                if (index>=0) {
                    SpannableStringBuilder style1 = new SpannableStringBuilder(mContent);
                    style1.setSpan(new ForegroundColorSpan(Color.parseColor("#2593f4")), index, index + mKeyword.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msgTv.setText(style1);
                } else {
                    msgTv.setText(mContent);
                }
            } else {
                msgTv.setText(mContent);
            }

            mDialog = new CustomDialog(this, R.style.TranslucentBackground);
            // Pressing back while the dialog has focus is treated the same as the cancel button.
            mDialog.showDialog(rootview, new CustomDialog.OnBackCallBack() {
                @Override
                public void onBackPressed() {
                    doFinishForCancel();
                }
            });

            rootview.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setFillAfter(false);
            alphaAnimation.setDuration(300);
            rootview.setAnimation(alphaAnimation);
            alphaAnimation.start();
            super.onAttachedToWindow();
        }
    }

    /**
     * Calls startActivityForResult on whichever activity or fragment type is passed; any other
     * object is ignored without starting anything.
     */
    private static void startForResult(Object object, Intent intent, int requestCode) {
        if (object instanceof Activity) {
            ((Activity)object).startActivityForResult(intent, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment)object).startActivityForResult(intent, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment)object).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is reported to the callback as a denial before the default handling.
        doFinishForCancel();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("PermissionDialog", "requestCode:" + requestCode);
        // A result has arrived, so the delayed check from onResume is no longer needed. Only
        // request 999 is evaluated.
        mHandler.removeCallbacks(runable);
        if (requestCode == 999) {
            // The outcome comes from the current permission state, not from resultCode, since the
            // settings page does not return a meaningful result.
            if (PermissionHelper.hasPermissions(this, permissions)) {
                doFinishForGranted();
            } else {
                doFinishForDenied();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    Handler mHandler = new Handler();
    /**
     * Runs 800 ms after a later resume and decides from the current permission state. It does
     * nothing while the dialog is still up, because the user has not chosen yet.
     */
    Runnable runable = new Runnable() {
        @Override
        public void run() {
            if (mDialog != null && mDialog.isShowing()) {
                mHandler.removeCallbacks(runable);
            } else {
                Log.v("PermissionDialog", "onResume finish");
                if (PermissionHelper.hasPermissions(PermissionDialogActivity.this, permissions)) {
                    doFinishForGranted();
                } else {
                    doFinishForDenied();
                }
            }
        }
    };

    /**
     * Cancels the pending check and closes the dialog, then tells the callback the permissions
     * were granted. Nulling the callback keeps any later path from notifying a second time.
     */
    private synchronized void doFinishForGranted() {
        mHandler.removeCallbacks(runable);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (PermissionHelper.mPermissionCallBack != null) {
            Log.v("PermissionDialog", "blued permission setting Granted, requestCode:" + requestCode);
            PermissionHelper.mPermissionCallBack.onPermissionsGranted(requestCode, Arrays.asList(permissions));
            PermissionHelper.mPermissionCallBack = null;
        }
        finish();
    }

    /**
     * Same sequence as the granted case, but calls onPermissionsDenied.
     */
    private synchronized void doFinishForDenied() {
        mHandler.removeCallbacks(runable);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (PermissionHelper.mPermissionCallBack != null) {
            Log.v("PermissionDialog", "blued permission setting Denied, requestCode:" + requestCode);
            PermissionHelper.mPermissionCallBack.onPermissionsDenied(requestCode, Arrays.asList(permissions));
            PermissionHelper.mPermissionCallBack = null;
        }
        finish();
    }

    /**
     * Cancel is reported to the callback as a denial; it differs from doFinishForDenied only in
     * its log text.
     */
    private synchronized void doFinishForCancel() {
        mHandler.removeCallbacks(runable);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (PermissionHelper.mPermissionCallBack != null) {
            Log.v("PermissionDialog", "blued permission setting Denied and cancel, requestCode:" + requestCode);
            PermissionHelper.mPermissionCallBack.onPermissionsDenied(requestCode, Arrays.asList(permissions));
            PermissionHelper.mPermissionCallBack = null;
        }
        finish();
    }
}
