/*
 * Reads the whole response body as a UTF-8 string after wrapping the entity in BufferedHttpEntity.
 * A null entity, or a read error, gives null, and the error is printed.
 */
package com.bramevo.android.net;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

public abstract class StringHttpResponseHandler extends HttpResponseHandler<String> {
	public StringHttpResponseHandler() {
		super();
	}

    public StringHttpResponseHandler(boolean syncCallback) {
        super(syncCallback);
    }
	
	@Override
	protected String parseResponse(int statusCode, HttpEntity entity) {
		String result = null;
		if (entity != null) {
			try {
				result = EntityUtils.toString(new BufferedHttpEntity(entity), "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
