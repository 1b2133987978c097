/*
 * Unchecked exception carrying a status code, which toString reports in place of the usual
 * class-and-message text.
 */
package com.bramevo.android.net.exception;

public class HttpDnsException extends RuntimeException {
    public int statusCode = 0;

    public HttpDnsException(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "HttpDnsException, statusCode:" + statusCode;
    }
}
