package com.bramevo.android.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that shows a caller-built view full width, with no title, and reports the back key to
 * the caller instead of just closing.
 */
public class CustomDialog extends Dialog {

	private OnBackCallBack onBackCallBack;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/** Shows contentView as the whole dialog; the back key goes to callBack when one is given. */
	public void showDialog(View contentView, OnBackCallBack callBack) {
		this.onBackCallBack = callBack;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(contentView);
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);
		}
		show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && onBackCallBack != null) {
			onBackCallBack.onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public interface OnBackCallBack {
		void onBackPressed();
	}
}
