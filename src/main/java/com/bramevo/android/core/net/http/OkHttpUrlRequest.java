/*
 * Runs one request on the calling thread, which must be a worker thread because the call blocks.
 * It reports start, checks that the request host is still active and turns the wrapper's method,
 * headers and body into an OkHttp call. The reply is rebuilt as an Apache HttpResponse whose
 * entity streams the body, and that response goes to the handler. Every instance shares one static
 * client with 30-second timeouts, so setting them once in the static block covers all requests.
 */
package com.bramevo.android.core.net.http;

import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.HttpRequestWrapper;
import com.bramevo.android.core.net.HttpResponseHandler;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.utils.Log;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * Runs one request with OkHttp on a worker thread and hands the response to the request's
 * handler like HttpUrlConnectionUrlRequest does.
 */
public class OkHttpUrlRequest implements Runnable {

	private static final OkHttpClient client = new OkHttpClient();

	static {
		client.setConnectTimeout(30, TimeUnit.SECONDS);
		client.setReadTimeout(30, TimeUnit.SECONDS);
		client.setWriteTimeout(30, TimeUnit.SECONDS);
	}

	private final HttpRequestWrapper request;

	public OkHttpUrlRequest(HttpRequestWrapper request) {
		this.request = request;
	}

	/** OkHttp sends every method here; only a body of unknown length (streamed) needs HttpURLConnection. */
	public static boolean isSupported(HttpRequestWrapper request) {
		HttpEntity entity = request.getEntity();
		// A streamed entity reports -1 for its length and is refused here, because perform buffers
		// the whole body in memory.
		return entity == null || entity.getContentLength() >= 0;
	}

	@Override
	public void run() {
		HttpResponseHandler handler = request.getResponseHandler();
		String url = request.getUrl();
		if (handler != null) {
			handler.sendStartMessage();
		}
		try {
			IRequestHost host = request.getRequestHost();
			// A host that is already gone gets a cancel instead of a network call; the finally
			// block still sends finish after this return.
			if (host != null && !host.isActive()) {
				if (handler != null) {
					handler.sendCancelMessage("request not need, requestHost isn't active, url:" + url);
				}
				return;
			}
			HttpResponse response = perform(url);
			// An interrupted thread or a missing handler gets no result, but the body stream is
			// still closed so the connection is not left holding an unread response.
			if (!Thread.currentThread().isInterrupted() && handler != null) {
				// The host is checked again because it may have gone inactive while the call was
				// running.
				if (host != null && !host.isActive()) {
					response.getEntity().getContent().close();
					handler.sendCancelMessage("request not need, requestHost isn't active, url:" + url);
				} else {
					handler.sendResponseMessage(url, response);
				}
			} else {
				response.getEntity().getContent().close();
			}
		} catch (Exception e) {
			if (HttpManager.isLogEnabled()) {
				Log.e("HttpManager", "okhttp request failed, url:" + url + ", exception:" + e);
			}
			if (handler != null) {
				handler.sendFailureMessage(url, e, 0, null);
			}
		} finally {
			if (handler != null) {
				handler.sendFinishMessage();
			}
		}
	}

	private HttpResponse perform(String url) throws IOException {
		Request.Builder builder = new Request.Builder().url(url);
		Map<String, String> headers = request.getHeaders();
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				builder.header(header.getKey(), header.getValue());
			}
		}
		RequestBody body = null;
		// Only POST and PUT carry a body; without an explicit entity, the form parameters become
		// the body.
		if (request.getHttpType() == HttpRequestWrapper.HttpType.Post || request.getHttpType() == HttpRequestWrapper.HttpType.Put) {
			HttpEntity entity = request.getEntity();
			if (entity == null && request.getRequestParams() != null) {
				entity = request.getRequestParams().getEntity(request.getResponseHandler());
			}
			String contentType = request.getContentType();
			if (contentType == null && entity != null && entity.getContentType() != null) {
				contentType = entity.getContentType().getValue();
			}
			// Without an entity the body is empty rather than null, so post and put still get a
			// body.
			byte[] data = new byte[0];
			if (entity != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				entity.writeTo(out);
				data = out.toByteArray();
			}
			body = RequestBody.create(contentType != null ? MediaType.parse(contentType) : null, data);
		}
		switch (request.getHttpType()) {
			case Post:
				builder.post(body);
				break;
			case Put:
				builder.put(body);
				break;
			case Delete:
				builder.delete();
				break;
			// GET and any other method type are sent as GET.
			default:
				builder.get();
				break;
		}
		// A non-2xx status does not throw here; it reaches the handler as a normal response.
		Response response = client.newCall(builder.build()).execute();
		BasicHttpResponse httpResponse = new BasicHttpResponse(new BasicStatusLine(
				new ProtocolVersion("HTTP", 1, 1), response.code(), response.message()));
		BasicHttpEntity entity = new BasicHttpEntity();
		// The body is not read here; the handler reads the stream later, and its length is -1 when
		// the server gave none.
		entity.setContent(response.body().byteStream());
		entity.setContentLength(response.body().contentLength());
		MediaType type = response.body().contentType();
		if (type != null) {
			entity.setContentType(type.toString());
		}
		httpResponse.setEntity(entity);
		Headers responseHeaders = response.headers();
		// Headers are copied by index, so repeated names such as Set-Cookie keep every value.
		for (int i = 0; i < responseHeaders.size(); i++) {
			httpResponse.addHeader(responseHeaders.name(i), responseHeaders.value(i));
		}
		return httpResponse;
	}
}
