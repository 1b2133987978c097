/* Stand-in for the Umeng analytics SDK: nothing is sent; it keeps the debug flag and the page shown. */
package com.umeng.analytics;

public class MobclickAgent {
	private static boolean debugMode;
	private static String currentPage;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void onPageStart(String page) {
		currentPage = page;
	}

	public static void onPageEnd(String page) {
		if (page.equals(currentPage)) {
			currentPage = null;
		}
	}
}
