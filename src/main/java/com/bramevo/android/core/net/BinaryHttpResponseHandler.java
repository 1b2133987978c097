package com.bramevo.android.core.net;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Hands the response body to the callbacks as raw bytes (null when there is none), e.g. an image.
 */
public abstract class BinaryHttpResponseHandler extends HttpResponseHandler {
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
