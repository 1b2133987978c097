/* Stand-in for Baidu Cloud Push SDK: PushSettings, records the debug-mode switch. */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {
	private static boolean debugMode;

	public static void enableDebugMode(Context context, boolean enabled) {
		debugMode = enabled;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}
}
