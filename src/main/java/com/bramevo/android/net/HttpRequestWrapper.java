/*
 * Carries everything about one HTTP request: type, URL, headers, params, priority, response
 * handler, host, entity and flags. It also starts the request through HttpManager. Setters return
 * this so calls can be chained, as the HttpManager builders do. setRequestParams,
 * setResponseHandler and the lazy params helper link the params or handler back to this wrapper;
 * FileHttpResponseHandler, for one, reads the URL and download path through that link. execute
 * chooses between the singleton's asynchronous and synchronous paths.
 */
package com.bramevo.android.net;

import android.content.Context;

import com.bramevo.android.net.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class HttpRequestWrapper {

	private String url;
	private HttpType type = HttpType.Get;
	private HttpPriority priority = HttpPriority.Normal;
	private HttpResponseHandler<?> responseHandler;
	private IRequestHost requestHost = null;
	private HttpEntity entity = null;
	private String contentType;
	private List<Header> headerList;
	/**
	 * The Future for the running request, stored by setRequestFuture; no method in this class
	 * reads it back.
	 */
	private Future<?> request = null;

	private RequestParams params;
	private Context context;
	private Object data = null;
	private boolean gzipEnable = false;
	// httpdnsEnable 默认取 HttpManager.httpDnsEnable
	private boolean httpdnsEnable = HttpManager.httpDnsEnable;

	/**
	 * Type and URL are fixed here. The httpdnsEnable initialiser has already read HttpManager's
	 * flag, so enabling HTTP DNS later does not reach this wrapper unless setHttpdnsEnable is
	 * called.
	 */
	public HttpRequestWrapper(HttpType requestType, String apiUrl) {
		this.type = requestType;
		this.url = apiUrl;
	}
	
	/**
	 * Uses the lazily created params, so it works whether or not setRequestParams was called. A
	 * later setRequestParams would replace those params and lose the upload.
	 */
	public HttpRequestWrapper uploadFile(final String uploadFilePath, final String uploadParameterName) {
		_getRequestParams().uploadFile(uploadFilePath,
				uploadParameterName);
		return this;
	}
	
	public HttpRequestWrapper setContext(Context context) {
		this.context = context;
		return this;
	}
	
	public Context getContext() {
		return this.context;
	}
	
	public HttpType getType() {
		return type;
	}
	
	public HttpRequestWrapper setPriority(HttpPriority priority) {
		this.priority = priority;
		return this;
	}
	
	public HttpPriority getPriority() {
		return this.priority;
	}
	
	public String getUrl() {
		return url;
	}
	
	public HttpRequestWrapper setContentType(String contentType) {
		this.contentType = contentType;
		return this;
	}
	
	public String getContentType() {
		return contentType;
	}
	
	/**
	 * Replacing params discards anything added earlier by addRequestParams or uploadFile. Null is
	 * accepted and leaves the wrapper with no params.
	 */
	public HttpRequestWrapper setRequestParams(RequestParams params) {
		this.params = params;
        if (this.params != null) {
            this.params.setRequestWrapper(this);
        }
		return this;
	}
	
	public HttpRequestWrapper addRequestParams(final String key, final String value) {
		_getRequestParams().put(key, value);
		return this;
	}

	/**
	 * A null or empty map adds nothing; each entry goes through the single-pair overload.
	 */
	public HttpRequestWrapper addRequestParams(final Map<String, String> params) {
		if (params != null && params.size() > 0) {
			Iterator<Map.Entry<String, String>> paramsIter = params.entrySet().iterator();
			while (paramsIter.hasNext()) {
				Map.Entry<String, String> param = paramsIter.next();
				addRequestParams(param.getKey(), param.getValue());
			}
		}
		return this;
	}
	
	public RequestParams getRequestParams() {
		return this.params;
	}
	
	public HttpRequestWrapper setResponseHandler(HttpResponseHandler<?> responseHandler) {
		this.responseHandler = responseHandler;
		// In debug mode a null handler is swapped for a do-nothing string handler, so the request
		// still has a handler to link back to.
		if (HttpManager.DEBUG && this.responseHandler == null) {
			this.responseHandler = new StringHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {

				}					
			};
		}
		if (this.responseHandler != null) {
			this.responseHandler.setHttpRequestWrapper(this);
		}
		return this;
	}
	
	public HttpResponseHandler<?> getResponseHandler() {
		return this.responseHandler;
	}
	
	public HttpRequestWrapper setRequestHost(IRequestHost requestHost) {
		this.requestHost = requestHost;
		return this;
	}
	
	public IRequestHost getRequestHost() {
		return this.requestHost;
	}
	
	public HttpRequestWrapper setHeaders(List<Header> heades) {
		this.headerList = heades;
		return this;
	}
	
	public HttpRequestWrapper addHeader(final String key, final String value) {
		if (headerList == null) {
			headerList = new ArrayList<Header>();
		}
		headerList.add(new BasicHeader(key, value));
		return this;
	}
	
	public HttpRequestWrapper addHeader(final Map<String, String> headers) {
		if (headers != null && headers.size() > 0) {
			Iterator<Map.Entry<String, String>> headersIter = headers.entrySet().iterator();
			while (headersIter.hasNext()) {
				Map.Entry<String, String> headEntery = headersIter.next();
				addHeader(headEntery.getKey(), headEntery.getValue());
			}
		}
		return this;
	}
	
	/**
	 * Returns null when no headers were set. If two headers share a name, the later one in the
	 * list wins; for example, two X-A headers leave only the second value.
	 */
	public Map<String, String> getHeadersMap() {
		Map<String, String> headersMap = null;
		if (headerList != null) {
			headersMap = new HashMap<String, String>();
			for(Header header : headerList) {
				headersMap.put(header.getName(), header.getValue());
			}
		}
		return headersMap;
	}
	
	public HttpRequestWrapper setRequestFuture(Future<?> request) {
		this.request = request;
		return this;
	}
	
	public HttpRequestWrapper setHttpEntity(final HttpEntity entity) {
		this.entity = entity;
		return this;
	}
	
	public HttpEntity getHttpEntity() {
		return this.entity;
	}
	
	public HttpRequestWrapper setGzipEnable(boolean enable) {
		this.gzipEnable = enable;
		return this;
	}
	
	public boolean getGzipEnable() {
		return this.gzipEnable;
	}
	
	public HttpRequestWrapper setHttpdnsEnable(boolean enable) {
		this.httpdnsEnable = enable;
		return this;
	}
	
	public boolean getHttpdnsEnable() {
		return this.httpdnsEnable;
	}
	
	public HttpRequestWrapper execute() {
		return execute(false);
	}
	
	/**
	 * With syncEnable true the request runs through executeSync; otherwise it takes HttpManager's
	 * asynchronous path. Both return this same wrapper.
	 */
	public HttpRequestWrapper execute(boolean syncEnable) {
		HttpRequestWrapper requestWrapper = this;
		if (syncEnable) {
			requestWrapper = executeSync();
		} else {
			HttpManager.getInstance().execute(this);
		}
		return requestWrapper;
	}
	
	public HttpRequestWrapper executeSync() {
		HttpManager.getInstance().executeSync(this);
		return this;
	}

	/**
	 * Creates params on first use and links them back to this wrapper, as setRequestParams does.
	 */
	private RequestParams _getRequestParams() {
		if (params == null) {
			params = new RequestParams();
			params.setRequestWrapper(this);
		}
		
		return params;
	}

	/** 请求的优先级定义 */
	public static enum HttpPriority {
		/**
		 * Declared order is Foreground, Normal, Background. Normal is the default for wrappers and
		 * for the HttpManager builders.
		 */
		Foreground,
		Normal,
		Background,
	}

	public static enum HttpType {
		Get,
		Post,
		Put,
		Delete
	}
}
