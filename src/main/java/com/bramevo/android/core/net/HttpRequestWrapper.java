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
