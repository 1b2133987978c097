/*
 * Turns an HTTP response body into a byte array and reports download progress while the body is
 * read. parseResponse wraps the entity stream in a FilterInputStream whose read overrides call
 * sendProgressMessage, then passes that stream to toByteArray, which drains and closes it. An I/O
 * failure is printed and gives null instead of being passed on.
 */
package com.bramevo.android.net;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public abstract class BinaryHttpResponseHandler extends HttpResponseHandler<byte[]> {

	public BinaryHttpResponseHandler() {
		super();
	}
	
	public BinaryHttpResponseHandler(boolean syncCallback) {
		super(syncCallback);
	}
	
	@Override
	protected byte[] parseResponse(int statusCode, final HttpEntity entity) {
		byte[] result = null;
		if (entity != null) {
			try {
				InputStream is = entity.getContent();
				final long totalLength = entity.getContentLength();
				
				// 读取时上报下载进度
				FilterInputStream fis = new FilterInputStream(is) {
					int readedBytes = 0;
					@Override
					public int read() throws IOException {
						int bytes = super.read();
						readedBytes += bytes;
						sendProgressMessage((int)(readedBytes * 100.0F / totalLength), readedBytes);
						return bytes;
					}

					@Override
					public int read(byte[] buffer, int byteOffset, int byteCount)
							throws IOException {
						int bytes = super.read(buffer, byteOffset, byteCount);
						// The -1 end-of-stream result is not added, so the buffered path keeps a
						// true running count.
						if (bytes != -1) {
							readedBytes += bytes;
							sendProgressMessage((int)(readedBytes * 100.0F / totalLength), readedBytes);
						}
						return bytes;
					}
				};
				result = toByteArray(fis);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Reads in 100 KB chunks. Returns null for a null stream or for any exception or
	 * OutOfMemoryError, and closes a non-null input stream in every case.
	 */
	public static byte[] toByteArray(InputStream is) {
		if (is == null) {
			return null;
		}
		int BUFFER_SIZE = 1024 * 100;
		byte[] result = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int len = 0;
			while(-1 != (len = is.read(buffer))) {
				baos.write(buffer, 0, len);
			}
			result = baos.toByteArray();
		} catch(Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
