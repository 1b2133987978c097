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
}
