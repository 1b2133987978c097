package com.bramevo.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.List;

/**
 * Runtime permission checks. PermissionDialogActivity reports the outcome of its settings page
 * to mPermissionCallBack once and then clears it.
 */
public class PermissionHelper {

	/** The caller waiting for the permission dialog's result; cleared after one report. */
	public static PermissionCallbacks mPermissionCallBack;

	public interface PermissionCallbacks {
		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}

	/** True when every permission is granted (always true before Android 6). */
	public static boolean hasPermissions(Context context, String... perms) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		if (context == null || perms == null) {
			return false;
		}
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Camera and microphone: granted ones answer at once; otherwise PermissionDialogActivity asks
	 * and reports to callbacks.
	 */
	public static void checkCameraAndMIC(Context context, PermissionCallbacks callbacks) {
		String[] perms = { android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO };
		if (hasPermissions(context, perms)) {
			callbacks.onPermissionsGranted(0, java.util.Arrays.asList(perms));
			return;
		}
		mPermissionCallBack = callbacks;
		android.content.Intent intent = new android.content.Intent(context, com.bramevo.android.activity.permission.PermissionDialogActivity.class);
		intent.putExtra("permission", perms);
		intent.putExtra("request_code", 0);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
