/* Stand-in for the Umeng analytics SDK: nothing is sent; it keeps the debug flag. */
package com.umeng.analytics;

public class MobclickAgent {
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}
}
