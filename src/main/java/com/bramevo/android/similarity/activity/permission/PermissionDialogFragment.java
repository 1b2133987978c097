/*
 * Shows an explanation dialog for permissions the user must grant from the system's app settings
 * page, and reports the outcome to the static PermissionHelper.callbacks. show opens a
 * TransparentActivity with this fragment and the bundle after 300 ms on the UI handler. onCreate
 * reads the title, content, keyword, button texts, request code and permission names, and
 * onCreateView builds and shows the dialog once. OK opens the settings page under request code
 * 999, while cancel or back end the flow as cancelled. onActivityResult decides the outcome, or
 * checkPermissionTask does on a later resume, and each finish path reports once, clears the
 * callback and closes the host.
 */
package com.bramevo.android.similarity.activity.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.bramevo.android.utils.AppInfo;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.TransparentActivity;
import com.bramevo.android.similarity.utils.PermissionHelper;
import com.bramevo.android.similarity.view.CustomDialog;
import com.bramevo.similarity.R;

import java.util.Arrays;

public class PermissionDialogFragment extends BaseFragment {

    private CustomDialog dialog;

    private int resumeCount;

    private String title = "";
    private String content = "";
    private String keyword = "";
    private String okText = "";
    private String cancelText = "";
    private Context context;
    private int requestCode = -1;
    private String[] permissions = new String[0];
    private View rootView;

    /**
     * TerminalActivity.prepareArgs runs on the bundle before TransparentActivity receives it.
     */
    public static void show(final Context context, final Bundle bundle) {
        AppInfo.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TerminalActivity.prepareArgs(bundle);
                TransparentActivity.showFragment(context, PermissionDialogFragment.class, bundle);
            }
        },300);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("PermissionDialog", "onCreate");
        context = getActivity();
        getActivity().overridePendingTransition(0, 0);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            content = bundle.getString("content");
            keyword = bundle.getString("keyword");
            okText = bundle.getString("okstr");
            cancelText = bundle.getString("cancelstr");
            requestCode = bundle.getInt("request_code", -1);
            permissions = bundle.getStringArray("permission");
        } else {
            // Without arguments there is nothing to show, so the request is reported as denied
            // with the empty permission list and the host closes.
            finishDenied();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and the dialog are built once. A later call reuses rootView and first detaches
        // it from its old parent, because a view can't be added to a second parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_permission, container, false);
            showDialog();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    private void showDialog() {

        if (dialog == null || !dialog.isShowing()) {

            final View mView= LayoutInflater.from(context).inflate(R.layout.similary_common_dialog,null);
            // Kept hidden until it is handed to the dialog, then revealed with a 300 ms fade from
            // alpha 0 to 1.
            mView.setVisibility(View.GONE);

            TextView tvTitle = (TextView) mView.findViewById(R.id.tv_title);
            tvTitle.setText(title);

            TextView tvCancel = (TextView) mView.findViewById(R.id.tv_cancel);
            tvCancel.setText(cancelText);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishCancelled();
                }
            });


            TextView tvOk = (TextView) mView.findViewById(R.id.tv_ok);
            tvOk.setText(okText);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (PermissionHelper.callbacks != null) {
                    }
                    // Opens this app's page in system settings; the data URI is "package:"
                    // followed by this app's package name.
                    final String INTENT_ACTION_PERMISSION_SETTINGS = "android.settings.APPLICATION_DETAILS_SETTINGS";
                    Intent intent = new Intent(INTENT_ACTION_PERMISSION_SETTINGS);
                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                    startActivityForResultCompat(PermissionDialogFragment.this, intent, 999);
                }
            });

            TextView tvDes = (TextView) mView.findViewById(R.id.tv_des);
            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(keyword)) {
                // Only the first occurrence of keyword is coloured: content "Allow camera access"
                // with keyword "camera" colours characters 6 to 12. If the keyword is not found,
                // or either string is empty, content is shown plainly.
                int start = content.indexOf(keyword);
                if (start >= 0) {
                    SpannableStringBuilder style = new SpannableStringBuilder(content);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#2593f4"));// 定义前景色
                    style.setSpan(colorSpan, start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvDes.setText(style);
                } else {
                    tvDes.setText(content);
                }
            } else {
                tvDes.setText(content);
            }

            dialog = new CustomDialog(context, R.style.TranslucentBackground);

            // Back pressed while the dialog is up ends the flow as cancelled.
            dialog.showContent(mView, new CustomDialog.OnBackCallBack() {
                @Override
                public void onBack() {
                    PermissionDialogFragment.this.finishCancelled();
                }
            });

            mView.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0F, 1F);//透明度变化0-1
            animation.setFillAfter(false);
            animation.setDuration(300);
            mView.setAnimation(animation);
            animation.start();
        }
    }

    Handler handler = new Handler();
    Runnable checkPermissionTask = new Runnable() {
        @Override
        public void run() {
            // While the dialog is still showing, no outcome is reported; the task removes itself
            // and waits for a button press.
            if (dialog!=null&&dialog.isShowing()){
                handler.removeCallbacks(checkPermissionTask);
                return;
            }

            Log.v("PermissionDialog", "onResume finish");
            if (PermissionHelper.checkPermissions(permissions)) {
                PermissionDialogFragment.this.finishGranted();
            } else {
                PermissionDialogFragment.this.finishDenied();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is the initial display and schedules nothing. From the second on, for
        // example on return from settings, the check is posted again after 800 ms, and
        // removeCallbacks keeps at most one pending.
        resumeCount++;
        Log.i("PermissionDialog", "onResume times:" + resumeCount);
        if (resumeCount >= 2) {
            handler.removeCallbacks(checkPermissionTask);
            handler.postDelayed(checkPermissionTask, 800);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending check so it can't run after the fragment is destroyed.
        handler.removeCallbacks(checkPermissionTask);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Log.i("PermissionDialog", "onDestroy");
    }

    /**
     * Calls whichever startActivityForResult fits the runtime type; any other object starts
     * nothing.
     */
    private static void startActivityForResultCompat(Object object, Intent intent, int requestCode) {
        if (object instanceof Activity) {
            ((Activity) object).startActivityForResult(intent, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).startActivityForResult(intent, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public boolean onBackPressed() {
        finishCancelled();
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("PermissionDialog", "requestCode:" + requestCode);
        // Cancels the fallback check so this result alone decides the outcome of the settings
        // visit; other request codes report nothing.
        handler.removeCallbacks(checkPermissionTask);
        if (requestCode == 999) {
            if (PermissionHelper.checkPermissions(permissions)) {
                PermissionDialogFragment.this.finishGranted();
            } else {
                PermissionDialogFragment.this.finishDenied();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each finish path removes the pending check, dismisses the dialog, reports at most once by
     * nulling the shared PermissionHelper.callbacks, and closes the host with no transition. A
     * later finish call reports nothing because callbacks is already null.
     */
    private synchronized void finishGranted() {
        handler.removeCallbacks(checkPermissionTask);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (PermissionHelper.callbacks != null) {
            Log.v("PermissionDialog", "blued permission setting Granted, requestCode:" + requestCode);
            PermissionHelper.callbacks.onPermissionsGranted(requestCode, Arrays.asList(permissions));
            PermissionHelper.callbacks = null;
        }
        getActivity().overridePendingTransition(0, 0);
        getActivity().finish();
    }

    private synchronized void finishDenied() {
        handler.removeCallbacks(checkPermissionTask);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (PermissionHelper.callbacks != null) {
            Log.v("PermissionDialog", "blued permission setting Denied, requestCode:" + requestCode);
            PermissionHelper.callbacks.onPermissionsDenied(requestCode, Arrays.asList(permissions));
            PermissionHelper.callbacks = null;

        }
        getActivity().overridePendingTransition(0, 0);
        getActivity().finish();
    }

    /**
     * Cancel is reported through onPermissionsDenied, the same as a denial; only the log line
     * differs.
     */
    private synchronized void finishCancelled() {
        handler.removeCallbacks(checkPermissionTask);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (PermissionHelper.callbacks != null) {
            Log.v("PermissionDialog", "blued permission setting Denied and cancel, requestCode:" + requestCode);
            PermissionHelper.callbacks.onPermissionsDenied(requestCode, Arrays.asList(permissions));
            PermissionHelper.callbacks = null;
        }
        getActivity().overridePendingTransition(0, 0);
        getActivity().finish();
    }
}
