/*
 * Streams an HTTP response body into the file named by the request's RequestParams download path
 * and returns that File. It returns null when the request is cancelled, has no wrapper, params or
 * path, or when the copy fails. The loop checks for cancellation before each 1 KB write and
 * reports progress after it. Subclasses can override getInstream to change the source stream.
 */
package com.bramevo.android.net;

import android.text.TextUtils;

import com.bramevo.android.net.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public abstract class FileHttpResponseHandler extends HttpResponseHandler<File> {
	
	@Override
	protected File parseResponse(final int statusCode, final HttpEntity entity) {
		File file = null;
		if (isCancelled()) {
			sendCancelMessage();
			return file;
		}
		if (requestWrapper == null) {
			return file;
		}
		
		RequestParams params = requestWrapper.getRequestParams();
		if (params == null) {
			return file;
		}
		
		String downloadFilePath = params.getDownloadFilePath();
		if (TextUtils.isEmpty(downloadFilePath)) {
			return file;
		}
		file = new File(downloadFilePath);
		
		FileOutputStream outputStream = null;
		InputStream instream = null;
		try {
			file.createNewFile();
			outputStream = new FileOutputStream(downloadFilePath);
			instream = getInputStream(entity);
			
			// A zero content length becomes 1, so the percentage below never divides by zero.
			long length = entity.getContentLength();
			if (length == 0) {
				length = 1L;
			}
			byte buffer[] = new byte[1024];
			int offset = 0;
			int len = 0;
			while ((len = instream.read(buffer, 0, 1024)) > 0) {
			    if (isCancelled()) {
			    	sendCancelMessage();
			    	// Bytes already written stay on disk; only the returned reference is cleared.
			    	file = null;
			        break;
			    }
			    outputStream.write(buffer, 0, len);
			    offset += len;
			    sendProgressMessage((int)(offset * 100.0F / length), offset);
			}
		} catch (IOException e) {
			// The failure is reported with status 0 and the partly written file, and only then is
			// the result set to null.
			sendFailureMessage(requestWrapper.getUrl(), e, 0, file);
			e.printStackTrace();
			file = null;
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
	
	protected InputStream getInputStream(final HttpEntity entity) throws IllegalStateException, IOException {
		return entity.getContent();
	}
}
