/*
 * Thin gate over android.util.Log: every logging call prefixes the tag with PREFIX and is skipped,
 * returning 0, while ENABLE is false; toast is gated the same way.
 */
package com.meltavex.mobile.android.shortvideo.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogUtils {
	public static final String PREFIX = "rsv_";
	/**
	 * Off by default and read on each call, so setting it takes effect at once for all callers.
	 */
	public static boolean ENABLE = false;

	/**
	 * Same values as the android.util.Log priority constants, for use with println.
	 */
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int ASSERT = 7;

	/**
	 * Returns Log's count of bytes written, or 0 when disabled.
	 */
	public static int v(String tag, String msg) {
		return (!ENABLE) ? 0 : Log.v(PREFIX + tag, msg);
	}

	public static int v(String tag, String msg, Throwable tr) {
		return (!ENABLE) ? 0 : Log.v(PREFIX + tag, msg, tr);
	}

	public static int d(String tag, String msg) {
		return (!ENABLE) ? 0 : Log.d(PREFIX + tag, msg);
	}

	public static int d(String tag, String msg, Throwable tr) {
		return (!ENABLE) ? 0 : Log.d(PREFIX + tag, msg, tr);
	}

	public static int i(String tag, String msg) {
		return (!ENABLE) ? 0 : Log.i(PREFIX + tag, msg);
	}

	public static int i(String tag, String msg, Throwable tr) {
		return (!ENABLE) ? 0 : Log.i(PREFIX + tag, msg, tr);
	}

	public static int w(String tag, String msg) {
		return (!ENABLE) ? 0 : Log.w(PREFIX + tag, msg);
	}

	public static int w(String tag, String msg, Throwable tr) {
		return (!ENABLE) ? 0 : Log.w(PREFIX + tag, msg, tr);
	}

	public static int w(String tag, Throwable tr) {
		return (!ENABLE) ? 0 : Log.w(PREFIX + tag, tr);
	}

	public static int e(String tag, String msg) {
		return (!ENABLE) ? 0 : Log.e(PREFIX + tag, msg);
	}

	public static int e(String tag, String msg, Throwable tr) {
		return (!ENABLE) ? 0 : Log.e(PREFIX + tag, msg, tr);
	}

	public static int wtf(String tag, String msg) {
		return (!ENABLE) ? 0 : Log.wtf(PREFIX + tag, msg);
	}

	public static int wtf(String tag, Throwable tr) {
		return (!ENABLE) ? 0 : Log.wtf(PREFIX + tag, tr);
	}

	public static int wtf(String tag, String msg, Throwable tr) {
		return (!ENABLE) ? 0 : Log.wtf(PREFIX + tag, msg, tr);
	}

	/**
	 * Not gated by ENABLE, so it formats the trace even when logging is off.
	 */
	public static String getStackTraceString(Throwable tr) {
		return Log.getStackTraceString(tr);
	}

	/**
	 * Unlike the other calls, the tag is passed without PREFIX.
	 */
	public static int println(int priority, String tag, String msg) {
		return (!ENABLE) ? 0 : Log.println(priority, tag, msg);
	}
	public static void toast(Context context, String message){
		if (ENABLE){
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

}
