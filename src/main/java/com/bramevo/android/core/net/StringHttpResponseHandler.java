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
}
