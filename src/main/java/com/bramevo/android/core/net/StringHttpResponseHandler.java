package com.bramevo.android.core.net;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Hands the response body to the callbacks as a UTF-8 String (null when there is none).
 */
public abstract class StringHttpResponseHandler extends HttpResponseHandler {

	/** True: the result callbacks run on the main thread instead of the request's worker thread. */
	private final boolean onUiThread;

	public StringHttpResponseHandler() {
		this(false);
	}

	public StringHttpResponseHandler(boolean onUiThread) {
		this.onUiThread = onUiThread;
	}

	@Override
	public void sendResponseMessage(final String url, final org.apache.http.HttpResponse response) {
		if (!onUiThread) {
			super.sendResponseMessage(url, response);
			return;
		}
		// The body is read here, on the worker thread; only the callbacks move to the main thread.
		final int statusCode = response.getStatusLine().getStatusCode();
		final String reason = response.getStatusLine().getReasonPhrase();
		final Object content = parseResponse(statusCode, response.getEntity());
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (statusCode >= 300) {
					sendFailureMessage(url, new org.apache.http.client.HttpResponseException(statusCode, reason), statusCode, content);
				} else {
					onSuccess(content);
				}
			}
		});
	}

	/** With onUiThread, onStart and onFinish run on the main thread too, in order with the result. */
	@Override
	public void sendStartMessage() {
		onMainThread(new Runnable() {
			@Override
			public void run() {
				StringHttpResponseHandler.super.sendStartMessage();
			}
		});
	}

	@Override
	public void sendFinishMessage() {
		onMainThread(new Runnable() {
			@Override
			public void run() {
				StringHttpResponseHandler.super.sendFinishMessage();
			}
		});
	}

	private void onMainThread(Runnable r) {
		if (!onUiThread || android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
			r.run();
		} else {
			new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
		}
	}

	@Override
	public void sendFailureMessage(final String url, final Throwable error, final int statusCode, final Object content) {
		if (!onUiThread || android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
			super.sendFailureMessage(url, error, statusCode, content);
			return;
		}
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				StringHttpResponseHandler.super.sendFailureMessage(url, error, statusCode, content);
			}
		});
	}

	@Override
	protected Object parseResponse(int statusCode, HttpEntity entity) {
		if (entity == null) {
			return null;
		}
		try {
			return EntityUtils.toString(entity, "UTF-8");
		} catch (IOException | IllegalStateException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onSuccess(Object content) {
		onSuccess((String) content);
	}

	/** The body of a successful answer. */
	public void onSuccess(String content) {
	}

	@Override
	public void onFailure(Throwable error, int statusCode, Object content) {
		onFailure(error, statusCode, (String) content);
	}

	/** content is the error body, when the server sent one. */
	public void onFailure(Throwable error, int statusCode, String content) {
	}
}
