package com.bramevo.android.core.net;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Hands the response body to the callbacks as a UTF-8 String (null when there is none).
 */
public abstract class StringHttpResponseHandler extends HttpResponseHandler {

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
