package com.bramevo.android.core.net;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Hands the response body to the callbacks as raw bytes (null when there is none), e.g. an image.
 */
public abstract class BinaryHttpResponseHandler extends HttpResponseHandler {
	/** True: the result callbacks run on the main thread (the body is still read on the worker thread). */
	private final boolean onUiThread;

	public BinaryHttpResponseHandler() {
		this(false);
	}

	public BinaryHttpResponseHandler(boolean onUiThread) {
		this.onUiThread = onUiThread;
	}

	@Override
	public void sendResponseMessage(final String url, final org.apache.http.HttpResponse response) {
		if (!onUiThread) {
			super.sendResponseMessage(url, response);
			return;
		}
		final int statusCode = response.getStatusLine().getStatusCode();
		final String reason = response.getStatusLine().getReasonPhrase();
		final Object content = parseResponse(statusCode, response.getEntity());
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (statusCode >= 300) {
					BinaryHttpResponseHandler.super.sendFailureMessage(url, new org.apache.http.client.HttpResponseException(statusCode, reason), statusCode, content);
				} else {
					onSuccess(content);
				}
			}
		});
	}

	@Override
	protected Object parseResponse(int statusCode, HttpEntity entity) {
		if (entity == null) {
			return null;
		}
		try {
			return EntityUtils.toByteArray(entity);
		} catch (IOException | IllegalStateException e) {
			e.printStackTrace();
			return null;
		}
	}
}
