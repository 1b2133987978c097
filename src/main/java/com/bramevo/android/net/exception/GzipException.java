/*
 * Unchecked exception that carries an IOException in a package-visible field rather than as its
 * cause.
 */
package com.bramevo.android.net.exception;

import java.io.IOException;

public class GzipException extends RuntimeException {
    IOException wrapperException;

    public GzipException(IOException exception) {
        wrapperException = exception;
    }
}
