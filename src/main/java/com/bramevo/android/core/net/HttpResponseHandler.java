package com.bramevo.android.core.net;

import com.bramevo.android.core.utils.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

/**
 * Receives the progress and result of one request. The send* methods are called on the request's
 * worker thread and call the on* callbacks directly on it; handlers that update the UI post to
 * the main thread themselves.
 */
public abstract class HttpResponseHandler {

	private static final String TAG = "HttpManager";

	/** Turns the response body into the result handed to onSuccess/onFailure. */
	protected abstract Object parseResponse(int statusCode, HttpEntity entity);

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onCancel() {
	}

	public void onSuccess(Object content) {
	}

	/** content is the parsed error body when the server answered with an error status. */
	public void onFailure(Throwable error, int statusCode, Object content) {
	}

	/** A failure before any answer (the request could not be built or sent). */
	public void onFailure(Throwable error) {
		onFailure(error, 0, null);
	}

	public void sendStartMessage() {
		onStart();
	}

	public void sendFinishMessage() {
		onFinish();
	}

	public void sendCancelMessage(String reason) {
		if (HttpManager.isLogEnabled()) {
			Log.debug(TAG, "cancel: " + reason);
		}
		onCancel();
	}

	public void sendFailureMessage(String url, Throwable error, int statusCode, Object content) {
		if (HttpManager.isLogEnabled()) {
			Log.e(TAG, "failure, url:" + url + ", statusCode:" + statusCode + ", error:" + error);
		}
		onFailure(error, statusCode, content);
	}

	/** A status of 300 or more is a failure carrying the parsed error body, anything else a success. */
	public void sendResponseMessage(String url, HttpResponse response) {
		StatusLine status = response.getStatusLine();
		int statusCode = status.getStatusCode();
		HttpEntity entity = response.getEntity();
		Object content = parseResponse(statusCode, entity);
		if (entity != null) {
			try {
				entity.consumeContent();
			} catch (IOException e) {
				// already read
			}
		}
		if (statusCode >= 300) {
			sendFailureMessage(url, new HttpResponseException(statusCode, status.getReasonPhrase()), statusCode, content);
		} else {
			if (HttpManager.isLogEnabled()) {
				Log.debug(TAG, "success, url:" + url + ", content:" + content);
			}
			onSuccess(content);
		}
	}
}
