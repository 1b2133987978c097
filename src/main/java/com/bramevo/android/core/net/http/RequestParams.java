package com.bramevo.android.core.net.http;

import com.bramevo.android.core.net.HttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Form parameters of a request, sent as the query of a GET or as an
 * application/x-www-form-urlencoded body.
 */
public class RequestParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	public void putAll(Map<String, String> values) {
		for (Map.Entry<String, String> entry : values.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}

	/** "a=1&b=2", URL-encoded as UTF-8. */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/** The form body; the handler is the request's (a form body reports no upload progress). */
	public HttpEntity getEntity(HttpResponseHandler handler) {
		try {
			ByteArrayEntity entity = new ByteArrayEntity(getParamString().getBytes("UTF-8"));
			entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
			return entity;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
