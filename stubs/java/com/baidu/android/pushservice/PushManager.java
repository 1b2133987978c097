/* Stand-in for Baidu Cloud Push SDK: PushManager, records the calls instead of binding a push channel. */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	private static boolean started;
	private static int loginType;
	private static String apiKey;
	private static boolean lbsEnabled;

	public static void startWork(Context context, int loginValue, String key) {
		started = true;
		loginType = loginValue;
		apiKey = key;
	}

	public static void enableLbs(Context context) {
		lbsEnabled = true;
	}

	public static boolean isStarted() {
		return started;
	}

	public static int getLoginType() {
		return loginType;
	}

	public static String getApiKey() {
		return apiKey;
	}

	public static boolean isLbsEnabled() {
		return lbsEnabled;
	}
}
