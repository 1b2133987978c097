/*
 * Builds a gRPC metadata key with an ASCII string marshaller from a header name.
 */
package com.bramevo.android.imexp.grpc.utils;

import io.grpc.Metadata;

public final class GrpcUtils {

    public static Metadata.Key<String> toMetadataKey(String key) {
        return Metadata.Key.of(key, Metadata.ASCII_STRING_MARSHALLER);
    }

}
