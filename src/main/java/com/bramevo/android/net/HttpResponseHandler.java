package com.bramevo.android.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;


import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 * Receives the progress and result of one request. The send* methods are called by the request
 * thread; the on* callbacks run on the UI thread when syncCallback is true, else on the thread whose
 * Looper created the handler (usually the UI thread), or directly on the request thread when that
 * thread has no Looper.
 */
public abstract class HttpResponseHandler<T> {

	private static final String TAG = "HttpResponseHandler";

	protected HttpRequestWrapper requestWrapper;
	private final Handler callbackHandler;
	private volatile boolean cancelled = false;

	public HttpResponseHandler() {
		this(false);
	}

	public HttpResponseHandler(boolean syncCallback) {
		Looper looper = syncCallback ? Looper.getMainLooper() : Looper.myLooper();
		callbackHandler = looper != null ? new Handler(looper) : null;
	}

	/** Turns the raw response body into the result type; runs on the request thread. */
	protected abstract T parseResponse(int statusCode, HttpEntity entity);

	public void setHttpRequestWrapper(HttpRequestWrapper requestWrapper) {
		this.requestWrapper = requestWrapper;
	}

	public HttpRequestWrapper getHttpRequestWrapper() {
		return requestWrapper;
	}

	/** Asks the running request to stop; the handler then gets onCancel instead of a result. */
	public void cancel() {
		cancelled = true;
	}

	/** Cancelled by cancel(), or the request's host is no longer active. */
	public boolean isCancelled() {
		if (cancelled) {
			return true;
		}
		if (requestWrapper != null && requestWrapper.getRequestHost() != null) {
			return !requestWrapper.getRequestHost().isActive();
		}
		return false;
	}

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onCancel() {
	}

	/**
	 * Called with the status and the body length before the body is read; returning false drops
	 * the response (the handler is cancelled).
	 */
	public boolean onAccept(int statusCode, long contentLength) {
		return true;
	}

	/** percent of the body read so far, and the byte count read. */
	public void onProgress(int percent, int byteCount) {
	}

	public void onSuccess(int statusCode, T content) {
		onSuccess(content);
	}

	public void onSuccess(T content) {
	}

	/** content is the parsed error body when the server answered with an error status. */
	public void onFailure(Throwable error, int statusCode, T content) {
	}

	public void sendStartMessage() {
		dispatch(new Runnable() {
			@Override
			public void run() {
				onStart();
			}
		});
	}

	public void sendFinishMessage() {
		dispatch(new Runnable() {
			@Override
			public void run() {
				onFinish();
			}
		});
	}

	public void sendCancelMessage() {
		dispatch(new Runnable() {
			@Override
			public void run() {
				onCancel();
			}
		});
	}

	public void sendProgressMessage(final int percent, final int byteCount) {
		dispatch(new Runnable() {
			@Override
			public void run() {
				onProgress(percent, byteCount);
			}
		});
	}

	public void sendSuccessMessage(final int statusCode, final T content) {
		dispatch(new Runnable() {
			@Override
			public void run() {
				onSuccess(statusCode, content);
			}
		});
	}

	public void sendFailureMessage(String url, final Throwable error, final int statusCode, final T content) {
		if (HttpManager.DEBUG) {
			Log.e(TAG, "request failed, url: " + url + ", statusCode: " + statusCode + ", error: " + error);
		}
		dispatch(new Runnable() {
			@Override
			public void run() {
				onFailure(error, statusCode, content);
			}
		});
	}

	/**
	 * Reads the response on the request thread: a status of 300 or more becomes a failure carrying
	 * the parsed error body, anything else a success with the parsed body.
	 */
	public void sendResponseMessage(String url, HttpResponse response) {
		if (isCancelled()) {
			sendCancelMessage();
			EntityUtils.consumeQuietly(response.getEntity());
			return;
		}
		StatusLine status = response.getStatusLine();
		int statusCode = status.getStatusCode();
		HttpEntity entity = response.getEntity();
		long length = entity != null ? entity.getContentLength() : 0;
		if (!onAccept(statusCode, length)) {
			cancel();
			sendCancelMessage();
			EntityUtils.consumeQuietly(entity);
			return;
		}
		T content = parseResponse(statusCode, entity);
		if (isCancelled()) {
			sendCancelMessage();
			EntityUtils.consumeQuietly(entity);
			return;
		}
		if (statusCode >= 300) {
			sendFailureMessage(url, new HttpResponseException(statusCode, status.getReasonPhrase()), statusCode, content);
		} else {
			sendSuccessMessage(statusCode, content);
		}
		EntityUtils.consumeQuietly(entity);
	}

	private void dispatch(Runnable r) {
		if (callbackHandler == null || callbackHandler.getLooper() == Looper.myLooper()) {
			r.run();
		} else {
			callbackHandler.post(r);
		}
	}
}
