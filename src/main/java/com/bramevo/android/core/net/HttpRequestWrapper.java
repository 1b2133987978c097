package com.bramevo.android.core.net;

import android.content.Context;

import com.bramevo.android.core.net.http.HttpUrlConnectionUtils;
import com.bramevo.android.core.net.http.RequestParams;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;

/**
 * One request of the core HTTP stack. Setters return this for chaining; execute() queues it on
 * the thread pool of its priority, executeSync() sends it on the calling thread.
 */
public class HttpRequestWrapper {
	private boolean autoRefreshToken = true;

	private final HttpType httpType;
	private final String url;
	private HttpPriority priority = HttpPriority.Normal;
	private HttpResponseHandler responseHandler;
	private IRequestHost requestHost;
	private Context context;
	private Map<String, String> headers;
	private RequestParams requestParams;
	private HttpEntity entity;
	private String contentType;
	private boolean okHttpEnabled = false;
	private boolean httpDnsEnabled = HttpManager.isHttpDnsEnabled();
	private Future<?> future;

	public HttpRequestWrapper(HttpType httpType, String url) {
		this.httpType = httpType;
		this.url = url;
	}

	/** The URL; for GET and DELETE with params, their query is appended. */
	public String getUrl() {
		if (requestParams != null && (httpType == HttpType.Get || httpType == HttpType.Delete)) {
			String query = requestParams.getParamString();
			if (query.length() > 0) {
				return url + (url.contains("?") ? "&" : "?") + query;
			}
		}
		return url;
	}

	public HttpType getHttpType() {
		return httpType;
	}

	public HttpRequestWrapper setPriority(HttpPriority priority) {
		this.priority = priority;
		return this;
	}

	public HttpPriority getPriority() {
		return priority;
	}

	public HttpRequestWrapper setResponseHandler(HttpResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
		return this;
	}

	public HttpResponseHandler getResponseHandler() {
		return responseHandler;
	}

	/** The host whose activity decides whether the result is still delivered; a handler that is a host is its own. */
	public IRequestHost getRequestHost() {
		if (requestHost == null && responseHandler instanceof IRequestHost) {
			return (IRequestHost) responseHandler;
		}
		return requestHost;
	}

	public HttpRequestWrapper setRequestHost(IRequestHost requestHost) {
		this.requestHost = requestHost;
		return this;
	}

	public Context getContext() {
		return context;
	}

	public HttpRequestWrapper setContext(Context context) {
		this.context = context;
		return this;
	}

	/** Copies the headers; a null map leaves none. */
	public HttpRequestWrapper setHeaders(Map<String, String> headers) {
		this.headers = headers != null ? new HashMap<String, String>(headers) : null;
		return this;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	/** Form parameters: the query of a GET, the form body of a POST without an entity. */
	public HttpRequestWrapper setParams(Map<String, String> params) {
		if (params == null) {
			requestParams = null;
		} else {
			requestParams = new RequestParams();
			requestParams.putAll(params);
		}
		return this;
	}

	public RequestParams getRequestParams() {
		return requestParams;
	}

	/** The request body; it wins over the params. */
	public HttpRequestWrapper setEntity(HttpEntity entity) {
		this.entity = entity;
		return this;
	}

	/** A JSON body (application/json, UTF-8); like setEntity it wins over the params. */
	public HttpRequestWrapper setBody(String json) {
		try {
			org.apache.http.entity.ByteArrayEntity body = new org.apache.http.entity.ByteArrayEntity((json == null ? "" : json).getBytes("UTF-8"));
			body.setContentType("application/json; charset=UTF-8");
			this.entity = body;
			this.contentType = "application/json; charset=UTF-8";
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	/** A raw binary body (application/octet-stream). */
	public HttpRequestWrapper setBytes(byte[] data) {
		org.apache.http.entity.ByteArrayEntity body = new org.apache.http.entity.ByteArrayEntity(data == null ? new byte[0] : data);
		body.setContentType("application/octet-stream");
		this.entity = body;
		return this;
	}

	/** With true, the body set so far is gzipped and sent with Content-Encoding: gzip. */
	public HttpRequestWrapper setCompress(boolean compress) {
		if (compress && entity != null) {
			try {
				byte[] raw = org.apache.http.util.EntityUtils.toByteArray(entity);
				java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
				java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(out);
				gzip.write(raw);
				gzip.close();
				org.apache.http.entity.ByteArrayEntity body = new org.apache.http.entity.ByteArrayEntity(out.toByteArray());
				body.setContentType(entity.getContentType() != null ? entity.getContentType().getValue() : "application/octet-stream");
				body.setContentEncoding("gzip");
				this.entity = body;
				if (headers == null) {
					headers = new HashMap<String, String>();
				}
				headers.put("Content-Encoding", "gzip");
			} catch (java.io.IOException e) {
				// the body is sent as it is
			}
		}
		return this;
	}

	/** Whether a 401 answer may trigger a token refresh and a retry (off for the sign-in requests themselves). */
	public HttpRequestWrapper setAutoRefreshToken(boolean autoRefreshToken) {
		this.autoRefreshToken = autoRefreshToken;
		return this;
	}

	public boolean isAutoRefreshToken() {
		return autoRefreshToken;
	}

	public HttpEntity getEntity() {
		return entity;
	}

	public HttpRequestWrapper setContentType(String contentType) {
		this.contentType = contentType;
		return this;
	}

	public String getContentType() {
		return contentType;
	}

	public HttpRequestWrapper setOkHttpEnabled(boolean enabled) {
		this.okHttpEnabled = enabled;
		return this;
	}

	public boolean isOkHttpEnabled() {
		return okHttpEnabled;
	}

	public void setHttpDnsEnabled(boolean enabled) {
		this.httpDnsEnabled = enabled;
	}

	public boolean isHttpDnsEnabled() {
		return httpDnsEnabled;
	}

	public void setFuture(Future<?> future) {
		this.future = future;
	}

	/** Stops the queued or running request; its handler gets no result. */
	public void cancel() {
		if (future != null) {
			future.cancel(true);
		}
	}

	public HttpRequestWrapper execute() {
		HttpUrlConnectionUtils.submitRequest(this);
		return this;
	}

	public HttpRequestWrapper executeSync() {
		HttpUrlConnectionUtils.executeRequest(this);
		return this;
	}

	public enum HttpPriority {
		Foreground,
		Normal,
		Background
	}

	public enum HttpType {
		Get,
		Post,
		Put,
		Delete
	}
}
