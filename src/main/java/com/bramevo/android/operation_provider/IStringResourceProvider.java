package com.bramevo.android.operation_provider;

/**
 * Texts the shared modules take from the host app's resources.
 */
public interface IStringResourceProvider {

    /** The message shown for an HTTP or API error code. */
    String getHttpErrorToast(int code);

    /** The message shown when the secure connection fails. */
    String getHttpSSLExceptionToast();

    /** Used while the host app has set no provider: plain English texts. */
    IStringResourceProvider emptyImpl = new IStringResourceProvider() {
        @Override public String getHttpErrorToast(int code) {
            return "Network error:(" + code + ")";
        }
        @Override public String getHttpSSLExceptionToast() {
            return "Secure connection failed";
        }
    };
}
