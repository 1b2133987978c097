/*
 * Runs one HttpRequestWrapper request over HttpURLConnection and hands the outcome to the
 * wrapper's HttpResponseHandler. execute(wrapper) submits executeSync to the pool picked by the
 * wrapper's priority. executeSync builds the URL and sends start, then the response or the
 * failure, then finish. The lower execute may swap the host for an address from
 * HttpManager.dnsManager, writes the body for POST and PUT, and wraps status, body stream and
 * headers into a BasicHttpResponse.
 */
package com.bramevo.android.net.http;

import android.text.TextUtils;
import android.util.Log;

import com.bramevo.android.net.HttpManager;
import com.bramevo.android.net.HttpRequestWrapper;
import com.bramevo.android.net.HttpResponseHandler;
import com.bramevo.android.net.exception.HttpDnsException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.util.EntityUtils;

/**
 * Sends HttpRequestWrapper requests with HttpURLConnection, on the priority's thread pool or on
 * the caller's thread.
 */
public class HttpUrlConnectionUtils {

	private static final String TAG = "HttpManager";

	/** Queues the request on the thread pool of its priority. */
	public static void execute(final HttpRequestWrapper requestWrapper) {
		Future<?> future = HttpClientFactory.getThreadPoolExecutor(requestWrapper.getPriority()).submit(new Runnable() {
			@Override
			public void run() {
				executeSync(requestWrapper);
			}
		});
		// The Future is kept on the wrapper; interrupting the task's thread, as
		// Future.cancel(true) does, makes executeSync consume the response without delivering it.
		requestWrapper.setRequestFuture(future);
	}

	/**
	 * Sends the request on the caller's thread and reports start, the response or the failure, and
	 * finish to the wrapper's handler. A failure over HTTP DNS is retried once directly.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void executeSync(HttpRequestWrapper requestWrapper) {
		HttpResponseHandler handler = requestWrapper.getResponseHandler();
		String url = buildUrl(requestWrapper);
		if (handler != null) {
			// A handler that is already cancelled gets only onCancel, with no start and no finish
			// message.
			if (handler.isCancelled()) {
				handler.sendCancelMessage();
				return;
			}
			handler.sendStartMessage();
		}
		boolean needReDial = true;
		while (needReDial) {
			// The flag is cleared on entry, so the loop runs again only when the HTTP DNS branch
			// below sets it.
			needReDial = false;
			try {
				HttpResponse response = execute(url, requestWrapper.getType(), requestWrapper.getHeadersMap(), requestWrapper);
				// With no handler, or on an interrupted thread, the body is still consumed, which
				// closes its stream.
				if (handler != null && !Thread.currentThread().isInterrupted()) {
					handler.sendResponseMessage(url, response);
				} else {
					EntityUtils.consumeQuietly(response.getEntity());
				}
			} catch (Exception e) {
				// Any failure while HTTP DNS was on, including a lookup that found no address,
				// turns it off for this wrapper and repeats the request with the host name. A
				// second failure then reaches the else branch, because the flag is now false, and
				// start is not sent again.
				if (requestWrapper.getHttpdnsEnable() && HttpManager.dnsManager != null
						&& url.regionMatches(true, 0, "http:", 0, 5)) {
					requestWrapper.setHttpdnsEnable(false);
					needReDial = true;
				} else if (handler != null) {
					handler.sendFailureMessage(url, e, 0, null);
				}
			} catch (OutOfMemoryError e) {
				if (handler != null) {
					handler.sendFailureMessage(url, e, 0, null);
				}
			}
		}
		if (handler != null) {
			handler.sendFinishMessage();
		}
	}

	/**
	 * One request: GET and DELETE carry their params in the query, POST and PUT send the wrapper's
	 * entity or its params as the body. Redirects are followed by HttpURLConnection.
	 */
	public static HttpResponse execute(String url, HttpRequestWrapper.HttpType type, Map<String, String> headers,
			HttpRequestWrapper requestWrapper) throws IOException {
		URL target = new URL(url);
		Map<String, String> requestHeaders = headers != null ? new HashMap<String, String>(headers) : new HashMap<String, String>();
		if (requestWrapper != null && requestWrapper.getHttpdnsEnable() && HttpManager.dnsManager != null
				&& "http".equals(target.getProtocol())) {
			String[] ips = HttpManager.dnsManager.query(target.getHost());
			if (ips == null || ips.length == 0) {
				throw new HttpDnsException(0);
			}
			requestHeaders.put("Host", target.getHost());
			// The request goes to the first resolved address, while the Host header keeps the
			// name. Port and path with query are carried over; a port of -1 (none in the URL)
			// keeps the protocol default.
			target = new URL(target.getProtocol(), ips[0], target.getPort(), target.getFile());
		}
		if (HttpManager.DEBUG) {
			Log.v(TAG, type + " " + target);
		}
		HttpURLConnection conn = (HttpURLConnection) target.openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setUseCaches(false);
		conn.setDoInput(true);
		if (requestWrapper != null && requestWrapper.getGzipEnable()) {
			conn.setRequestProperty("Accept-Encoding", "gzip");
		}
		for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
			conn.setRequestProperty(header.getKey(), header.getValue());
		}
		switch (type) {
			case Post:
				conn.setRequestMethod("POST");
				writeBody(conn, requestWrapper);
				break;
			case Put:
				conn.setRequestMethod("PUT");
				writeBody(conn, requestWrapper);
				break;
			case Delete:
				conn.setRequestMethod("DELETE");
				break;
			default:
				conn.setRequestMethod("GET");
				break;
		}
		int responseCode = conn.getResponseCode();
		// getResponseCode returns -1 when the reply is not valid HTTP; throwing turns that into a
		// failure, or a retry, in executeSync.
		if (responseCode == -1) {
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}
		BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
				new ProtocolVersion("HTTP", 1, 1), responseCode, conn.getResponseMessage()));
		BasicHttpEntity entity = new BasicHttpEntity();
		InputStream in;
		// getInputStream throws for error statuses (400 and up); the error stream then supplies
		// the error body that the handler parses into onFailure's content.
		try {
			in = conn.getInputStream();
		} catch (IOException e) {
			in = conn.getErrorStream();
		}
		// A missing stream becomes an empty one, so the entity always has content that can be read
		// and consumed.
		if (in == null) {
			in = new java.io.ByteArrayInputStream(new byte[0]);
		}
		if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
			in = new java.util.zip.GZIPInputStream(in);
			// The header's length counts compressed bytes, which do not match the unzipped stream,
			// so the length is reported as unknown.
			entity.setContentLength(-1);
		} else {
			entity.setContentLength(conn.getContentLength());
		}
		entity.setContent(in);
		entity.setContentType(conn.getContentType());
		response.setEntity(entity);
		// Only the first value of each field is copied; the null key, which HttpURLConnection uses
		// for the status line, is skipped.
		for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
			if (field.getKey() != null && !field.getValue().isEmpty()) {
				response.addHeader(new BasicHeader(field.getKey(), field.getValue().get(0)));
			}
		}
		return response;
	}

	private static String buildUrl(HttpRequestWrapper requestWrapper) {
		String url = requestWrapper.getUrl();
		RequestParams params = requestWrapper.getRequestParams();
		HttpRequestWrapper.HttpType type = requestWrapper.getType();
		// Only GET and DELETE put params in the URL; POST and PUT send them through writeBody.
		// Example: /feed?x=1 with params a=1 becomes /feed?x=1&a=1.
		if (params != null && (type == HttpRequestWrapper.HttpType.Get || type == HttpRequestWrapper.HttpType.Delete)) {
			String query = params.getParamString();
			if (!TextUtils.isEmpty(query)) {
				url += (url.contains("?") ? "&" : "?") + query;
			}
		}
		return url;
	}

	private static void writeBody(HttpURLConnection conn, HttpRequestWrapper requestWrapper) throws IOException {
		if (requestWrapper == null) {
			return;
		}
		HttpEntity entity = requestWrapper.getHttpEntity();
		// The wrapper's own entity takes precedence, and params are encoded only when it has none;
		// with neither, no body is written.
		if (entity == null && requestWrapper.getRequestParams() != null) {
			entity = requestWrapper.getRequestParams().getEntity();
		}
		if (entity == null) {
			return;
		}
		conn.setDoOutput(true);
		// A content type set on the wrapper overrides the one the entity carries.
		String contentType = requestWrapper.getContentType();
		if (!TextUtils.isEmpty(contentType)) {
			conn.setRequestProperty("Content-Type", contentType);
		} else {
			Header entityType = entity.getContentType();
			if (entityType != null) {
				conn.setRequestProperty(entityType.getName(), entityType.getValue());
			}
		}
		// getOutputStream needs the setDoOutput(true) call above, and closing in finally ends the
		// body even when writeTo throws.
		OutputStream out = conn.getOutputStream();
		try {
			entity.writeTo(out);
		} finally {
			out.close();
		}
	}
}
