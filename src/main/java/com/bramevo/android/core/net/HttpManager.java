package com.bramevo.android.core.net;

/**
 * Entry point of the core HTTP stack: builds HttpRequestWrapper objects (nothing is sent before
 * execute) and holds the global switches.
 */
public class HttpManager {

	private static boolean logEnabled = false;
	private static boolean okHttpEnabled = false;
	private static boolean httpDnsEnabled = false;
	private static boolean httpDnsFallbackEnabled = true;

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static boolean isLogEnabled() {
		return logEnabled;
	}

	/** Send requests with OkHttp instead of HttpURLConnection where OkHttp supports them. */
	public static void setOkHttpEnabled(boolean enabled) {
		okHttpEnabled = enabled;
	}

	public static boolean isOkHttpEnabled() {
		return okHttpEnabled;
	}

	/** New requests resolve their host through HTTP DNS (HttpDnsUtils). */
	public static void setHttpDnsEnabled(boolean enabled) {
		httpDnsEnabled = enabled;
	}

	public static boolean isHttpDnsEnabled() {
		return httpDnsEnabled;
	}

	/** A request that fails over HTTP DNS is sent again directly. */
	public static boolean isHttpDnsFallbackEnabled() {
		return httpDnsFallbackEnabled;
	}

	public static HttpRequestWrapper get(String url, HttpResponseHandler responseHandler) {
		return new HttpRequestWrapper(HttpRequestWrapper.HttpType.Get, url).setResponseHandler(responseHandler);
	}

	public static HttpRequestWrapper post(String url, HttpResponseHandler responseHandler) {
		return new HttpRequestWrapper(HttpRequestWrapper.HttpType.Post, url).setResponseHandler(responseHandler);
	}
}
