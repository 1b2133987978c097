package com.bramevo.android.similarity.view;

import android.content.Context;
import android.view.View;

/**
 * The similarity module's name for the full-width dialog of com.bramevo.android.customview: shows
 * a caller-built view and gives the back key to the caller's onBack.
 */
public class CustomDialog extends com.bramevo.android.customview.CustomDialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public void showContent(View contentView, final OnBackCallBack callBack) {
        showDialog(contentView, callBack == null ? null : new com.bramevo.android.customview.CustomDialog.OnBackCallBack() {
            @Override
            public void onBackPressed() {
                callBack.onBack();
            }
        });
    }

    public void show(View contentView, OnBackCallBack callBack) {
        showContent(contentView, callBack);
    }

    public interface OnBackCallBack {
        void onBack();
    }
}
