package com.bramevo.android.core.net.http;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Sorts I/O failures of a request into those worth one more try (timeouts, dropped connections)
 * and those that would fail again (unknown host, TLS errors, interruption).
 */
public class HttpExceptionRetry {

	public enum RETRY {
		RETRY,
		DONOT_RETRY
	}

	public static RETRY getRetryType(IOException e) {
		if (e instanceof UnknownHostException || e instanceof SSLException) {
			return RETRY.DONOT_RETRY;
		}
		if (e instanceof SocketTimeoutException || e instanceof ConnectException || e instanceof SocketException) {
			return RETRY.RETRY;
		}
		if (e instanceof InterruptedIOException) {
			return RETRY.DONOT_RETRY;
		}
		return RETRY.RETRY;
	}
}
