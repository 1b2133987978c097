/*
 * Collects the form fields and the optional upload file of one request and turns them into the
 * query string or the body that HttpUrlConnectionUtils sends. put fills an insertion-ordered map.
 * getParamString encodes that map, and getEntity either sends it as a form body or builds a
 * multipart body with one part per field and the file last. The download path is only stored and
 * returned.
 */
package com.bramevo.android.net.http;

import com.bramevo.android.net.HttpRequestWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Form fields and an optional file of one request. Without a file the body is
 * application/x-www-form-urlencoded, with one it is multipart/form-data. For downloads it holds
 * the path the body is saved to.
 */
public class RequestParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private String uploadFilePath;
	private String uploadParameterName;
	private String downloadFilePath;
	private HttpRequestWrapper requestWrapper;

	public void setRequestWrapper(HttpRequestWrapper requestWrapper) {
		this.requestWrapper = requestWrapper;
	}

	public HttpRequestWrapper getRequestWrapper() {
		return requestWrapper;
	}

	/**
	 * Null keys or values are dropped; a repeated key replaces the value but keeps its first
	 * position in the order.
	 */
	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	public void uploadFile(String filePath, String parameterName) {
		this.uploadFilePath = filePath;
		this.uploadParameterName = parameterName;
	}

	public void setDownloadFilePath(String path) {
		this.downloadFilePath = path;
	}

	public String getDownloadFilePath() {
		return downloadFilePath;
	}

	/**
	 * A download path does not count, so params holding only one are empty.
	 */
	public boolean isEmpty() {
		return params.isEmpty() && uploadFilePath == null;
	}

	/** "a=1&b=2", URL-encoded as UTF-8. */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder turns a space into + and escapes & and =, so put("q", "a b&c") gives
				// q=a+b%26c.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/** The request body for POST and PUT. */
	public HttpEntity getEntity() throws IOException {
		if (uploadFilePath == null) {
			ByteArrayEntity entity = new ByteArrayEntity(getParamString().getBytes("UTF-8"));
			entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
			return entity;
		}
		// The boundary includes the current time, so each call builds a new body with a new
		// boundary.
		String boundary = "----BluedBoundary" + System.currentTimeMillis();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			write(out, "--" + boundary + "\r\n");
			write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
			// Field names and values go into the parts unencoded, as UTF-8 bytes.
			write(out, entry.getValue() + "\r\n");
		}
		File file = new File(uploadFilePath);
		String name = uploadParameterName != null ? uploadParameterName : "file";
		write(out, "--" + boundary + "\r\n");
		write(out, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"\r\n");
		write(out, "Content-Type: application/octet-stream\r\n\r\n");
		// The whole file is copied into memory; a missing file throws FileNotFoundException to the
		// caller.
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		// The closing boundary, marked by a trailing --, ends the body after the file's bytes.
		write(out, "\r\n--" + boundary + "--\r\n");
		ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		return entity;
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}
}
