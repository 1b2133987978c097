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

	/** A GET whose callbacks are dropped once the host is no longer active. */
	public static HttpRequestWrapper get(String url, HttpResponseHandler responseHandler, IRequestHost requestHost) {
		return get(url, responseHandler).setRequestHost(requestHost);
	}

	/** A POST whose callbacks are dropped once the host is no longer active. */
	public static HttpRequestWrapper post(String url, HttpResponseHandler responseHandler, IRequestHost requestHost) {
		return post(url, responseHandler).setRequestHost(requestHost);
	}

	/**
	 * A multipart/form-data POST carrying the file at path under the form field name; the params
	 * set later on the wrapper are not sent (the multipart body wins).
	 */
	public static HttpRequestWrapper upload(String url, String path, String name, HttpResponseHandler responseHandler) {
		HttpRequestWrapper request = post(url, responseHandler);
		try {
			java.io.File file = new java.io.File(path);
			String boundary = "----blued" + System.currentTimeMillis();
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(java.nio.file.Files.readAllBytes(file.toPath()));
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			org.apache.http.entity.ByteArrayEntity body = new org.apache.http.entity.ByteArrayEntity(out.toByteArray());
			body.setContentType("multipart/form-data; boundary=" + boundary);
			request.setEntity(body).setContentType("multipart/form-data; boundary=" + boundary);
		} catch (java.io.IOException e) {
			// an unreadable file is sent as an empty body; the server answers with an error
		}
		return request;
	}

	/** A GET whose answer nobody reads (fire and forget). */
	public static HttpRequestWrapper get(String url) {
		return get(url, new StringHttpResponseHandler() {
		});
	}

	/** A POST whose answer nobody reads (fire and forget). */
	public static HttpRequestWrapper post(String url) {
		return post(url, new StringHttpResponseHandler() {
		});
	}
}
