/*
 * Shows a dialog that sends the user to the app's system settings page when runtime permissions
 * are still missing, then reports the outcome through PermissionHelper.pendingCallbacks and closes
 * its host activity. show() launches the fragment inside a transparent activity, onCreate reads
 * the bundle built by PermissionHelper.showRationaleDialog, and onCreateView builds the dialog
 * once. Tapping OK opens settings with request code 999. The return is detected either in
 * onActivityResult or by the delayed resumeCheck posted from the second onResume. Each finish
 * method invokes the pending callback, clears it so a later finish call only closes the activity,
 * and finishes the host without a transition animation.
 */
package com.bramevo.android.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.TransparentActivity;
import com.bramevo.android.framework.R;

import java.util.Arrays;

public class PermissionDialogFragment extends BaseFragment {
    private String title = "";
    private String content = "";
    private String keyword = "";
    private String okText = "";
    private String cancelText = "";
    private int requestCode = -1;
    private String[] permissions = new String[]{};

    private Context context;
    private PermissionDialog dialog;
    private View rootView;


    /**
     * Posts the launch 300 ms later on the app's UI handler, so callers on other threads or in the
     * middle of a permission result can call this directly.
     */
    public static void show(final Context context, final Bundle bundle) {
        AppInfo.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TerminalActivity.prepareArguments(bundle);
                TransparentActivity.showFragment(context, PermissionDialogFragment.class, bundle);
            }
        }, 300);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("PermissionDialog", "onCreate");
        // The host activity is kept because buildDialog inflates the dialog and creates
        // PermissionDialog with it.
        context = getActivity();
        // Suppresses the window transition so the transparent host appears without animation.
        getActivity().overridePendingTransition(0, 0);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // These keys must match the ones written in PermissionHelper.showRationaleDialog. A
            // missing key makes getString return null, which replaces the empty-string defaults.
            title = bundle.getString("title");
            content = bundle.getString("content");
            keyword = bundle.getString("keyword");
            okText = bundle.getString("okstr");
            cancelText = bundle.getString("cancelstr");
            requestCode = bundle.getInt("request_code", -1);
            permissions = bundle.getStringArray("permission");
        } else {
            // Without arguments there is nothing to show, so the request is reported as denied at
            // once, with requestCode still -1 and an empty permission array.
            finishDenied();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment view is inflated only once. When the view is requested again, it is
        // detached from its old parent first, because a view can have only one parent. buildDialog
        // therefore runs only on the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_permission, container, false);
            buildDialog();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    private void buildDialog() {
        // Prevents a second dialog from stacking on one that is still visible.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // This local rootView is the dialog's own content, separate from the fragment layout held
        // in the field of the same name. It stays hidden until the dialog shows it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_permission, null);
        rootView.setVisibility(View.GONE);

        TextView titleTv = rootView.findViewById(R.id.tv_title);
        titleTv.setText(title);

        TextView cancelTv = rootView.findViewById(R.id.tv_cancel);
        cancelTv.setText(cancelText);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishCancelled();
            }
        });

        TextView confirmTv = rootView.findViewById(R.id.tv_ok);
        confirmTv.setText(okText);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before settings open. resumeCheck only decides the
                // result while no dialog is showing, so this lets it run once the user comes back.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                PermissionHelper.PermissionCallbacks callbacks = PermissionHelper.pendingCallbacks;
                // Open the app's system settings page so the user can grant the permission manually
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                // Request code 999 is the only value onActivityResult acts on.
                startForResult(PermissionDialogFragment.this, intent, 999);
            }
        });

        TextView desTv = rootView.findViewById(R.id.tv_des);
        // Colours the first occurrence of keyword inside content. For example, with content "Foo
        // needs Camera access" and keyword " Camera ", indexOf returns 9, and the span covers
        // characters 9 to 17 (exclusive). If either string is empty or the keyword is not found,
        // plain text is shown.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(keyword)) {
            int keywordIndex = -1;
            keywordIndex = content.indexOf(keyword);
            if (keywordIndex >= 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#2593f4"));
                builder.setSpan(span, keywordIndex, keywordIndex + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                desTv.setText(builder);
            } else {
                desTv.setText(content);
            }
        } else {
            desTv.setText(content);
        }

        // A back press on the dialog is treated like the cancel button.
        dialog = new PermissionDialog(context, R.style.TranslucentBackground);
        dialog.showContent(rootView, new PermissionDialog.OnBackCallBack() {
            @Override
            public void onBack() {
                finishCancelled();
            }
        });

        // Fades the content in over 300 ms. Fill-after is off, so nothing of the animation is kept
        // once it ends at full opacity.
        rootView.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setDuration(300);
        rootView.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    /**
     * Counts onResume calls. The first one is the initial display, so only later ones mean the
     * user came back from elsewhere.
     */
    private int resumeCount;

    @Override
    public void onResume() {
        super.onResume();

        resumeCount++;

        Log.i("PermissionDialog", "onResume times:" + resumeCount);
        // From the second resume on (e.g. back from settings), re-check the permissions after a delay
        if (resumeCount >= 2) {
            // Removing the callback before posting it again keeps only one pending check, even
            // when onResume fires several times within 800 ms.
            handler.removeCallbacks(resumeCheck);
            handler.postDelayed(resumeCheck, 800);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(resumeCheck);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Log.i("PermissionDialog", "onDestroy");
    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler();
    Runnable resumeCheck = new Runnable() {
        @Override
        public void run() {
            // While the dialog is still showing, the user has not gone to settings yet, so no
            // result is reported.
            if (dialog != null && dialog.isShowing()) {
                handler.removeCallbacks(resumeCheck);
            } else {
                Log.v("PermissionDialog", "onResume finish");
                if (PermissionHelper.hasPermissions(permissions)) {
                    finishGranted();
                } else {
                    finishDenied();
                }
            }
        }
    };

    /**
     * Dispatches on the host type. A host of any other type starts nothing and gets no result.
     */
    private static void startForResult(Object host, Intent intent, int requestCode) {
        if (host instanceof Activity) {
            ((Activity) host).startActivityForResult(intent, requestCode);
        } else if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, requestCode);
        } else if (host instanceof android.app.Fragment) {
            ((android.app.Fragment) host).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public boolean onBackPressed() {
        // A hardware back press reports the same outcome as the cancel button before the base
        // class handles it.
        finishCancelled();
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("PermissionDialog", "requestCode:" + requestCode);
        // The pending resumeCheck is dropped so that the result for code 999 is decided here only
        // once.
        handler.removeCallbacks(resumeCheck);
        if (requestCode == 999) {
            if (PermissionHelper.hasPermissions(permissions)) {
                finishGranted();
            } else {
                finishDenied();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports every permission from the arguments as granted, not only the ones just changed. Like
     * the other finish methods, it is synchronized on the fragment and clears the shared callback
     * after one use.
     */
    private synchronized void finishGranted() {
        handler.removeCallbacks(resumeCheck);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (PermissionHelper.pendingCallbacks != null) {
            Log.v("PermissionDialog", "blued permission setting Granted, requestCode:" + requestCode);
            PermissionHelper.pendingCallbacks.onGranted(requestCode, Arrays.asList(permissions));
            PermissionHelper.pendingCallbacks = null;
        }
        getActivity().overridePendingTransition(0, 0);
        getActivity().finish();
    }

    /**
     * Same sequence as finishGranted but calls onDenied. It is also used when arguments are
     * missing or when settings return without the permissions.
     */
    private synchronized void finishDenied() {
        handler.removeCallbacks(resumeCheck);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (PermissionHelper.pendingCallbacks != null) {
            Log.v("PermissionDialog", "blued permission setting Denied, requestCode:" + requestCode);
            PermissionHelper.pendingCallbacks.onDenied(requestCode, Arrays.asList(permissions));
            PermissionHelper.pendingCallbacks = null;
        }
        getActivity().overridePendingTransition(0, 0);
        getActivity().finish();
    }

    /**
     * Reports through onDenied exactly like finishDenied; only the log message differs, so callers
     * cannot tell cancel from denial.
     */
    private synchronized void finishCancelled() {
        handler.removeCallbacks(resumeCheck);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (PermissionHelper.pendingCallbacks != null) {
            Log.v("PermissionDialog", "blued permission setting Denied and cancel, requestCode:" + requestCode);
            PermissionHelper.pendingCallbacks.onDenied(requestCode, Arrays.asList(permissions));
            PermissionHelper.pendingCallbacks = null;
        }
        getActivity().overridePendingTransition(0, 0);
        getActivity().finish();
    }
}
