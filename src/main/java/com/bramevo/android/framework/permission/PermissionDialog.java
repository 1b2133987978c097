package com.bramevo.android.framework.permission;

import android.content.Context;
import android.view.View;

import com.bramevo.android.customview.CustomDialog;

/**
 * The framework's permission dialog: the full-width dialog of com.bramevo.android.customview
 * showing a caller-built view, with the back key going to the caller's onBack.
 */
public class PermissionDialog extends CustomDialog {

    public PermissionDialog(Context context, int theme) {
        super(context, theme);
    }

    public void showContent(View contentView, final OnBackCallBack callBack) {
        showDialog(contentView, callBack == null ? null : new CustomDialog.OnBackCallBack() {
            @Override
            public void onBackPressed() {
                callBack.onBack();
            }
        });
    }

    public interface OnBackCallBack {
        void onBack();
    }
}
