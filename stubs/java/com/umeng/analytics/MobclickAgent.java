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

	private static boolean catchUncaughtExceptions = true;
	private static UMAnalyticsConfig config;

	/**
	 * The flag is only stored here, while Umeng's own agent uses it to decide whether crashes are
	 * recorded.
	 */
	public static void setCatchUncaughtExceptions(boolean enabled) {
		catchUncaughtExceptions = enabled;
	}

	public static void startWithConfigure(UMAnalyticsConfig configure) {
		config = configure;
	}

	public static class UMAnalyticsConfig {
		public final String appKey;
		public final String channelId;

		public UMAnalyticsConfig(android.content.Context context, String appKey, String channelId) {
			this.appKey = appKey;
			this.channelId = channelId;
		}
	}
}
