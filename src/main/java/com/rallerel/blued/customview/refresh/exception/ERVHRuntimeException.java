/*
 * Unchecked exception with an optional message, built on RuntimeException's constructors.
 */
package com.rallerel.blued.customview.refresh.exception;

public class ERVHRuntimeException extends RuntimeException {
    public ERVHRuntimeException() {
        super();
    }

    public ERVHRuntimeException(String s) {
        super(s);
    }
}
