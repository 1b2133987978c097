package com.bramevo.android.similarity.operation_provider;

/**
 * Texts the similarity module takes from the host app's resources (web file picker, network
 * errors).
 */
public interface IStringResourceProvider {
    String getWebSelectFileUploadString();

    String getNetworkTimeoutString();

    /** The message for an HTTP error code, with the code appended. */
    String getErrorString(int errno);
}
