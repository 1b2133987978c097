/*
 * Copies a shared key/value map into the outgoing gRPC metadata of each call the intercepted
 * channel starts. The map is read when each call starts, not when the interceptor is built, so
 * later changes to it apply to later calls. Each entry replaces any header of the same name. An
 * entry with an empty value only removes that header. Response headers pass through unchanged.
 */
package com.bramevo.android.imexp.grpc.utils;

import android.text.TextUtils;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ForwardingClientCall;
import io.grpc.ForwardingClientCallListener;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求头处理
 */
public class ClientHeaderInterceptor implements ClientInterceptor {


    /**
     * Held by reference and shared with whoever built the interceptor; may be null, in which case
     * no headers are touched.
     */
    private ConcurrentHashMap<String, String> headers;

    public ClientHeaderInterceptor(ConcurrentHashMap<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(
            MethodDescriptor<ReqT, RespT> method, CallOptions callOptions, Channel next) {
        return new ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(
                next.newCall(method, callOptions)) {

            @Override
            public void start(Listener<RespT> responseListener, Metadata headers) {
                // Old values are removed before the put so each header carries one value. Example:
                // map {"token": ""} and call metadata token "abc" leaves no token header at all.
                if (ClientHeaderInterceptor.this.headers != null && ClientHeaderInterceptor.this.headers.size() > 0) {
                    Iterator<Map.Entry<String, String>> iterator = ClientHeaderInterceptor.this.headers.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        Metadata.Key<String> metaKey = GrpcUtils.toMetadataKey(entry.getKey());
                        if (headers.containsKey(metaKey)) {
                            headers.removeAll(metaKey);
                        }

                        String value = entry.getValue();
                        if (!TextUtils.isEmpty(value)) {
                            headers.put(metaKey, value);
                        }
                    }
                }
                super.start(
                        new ForwardingClientCallListener.SimpleForwardingClientCallListener<RespT>(
                                responseListener) {
                            @Override
                            public void onHeaders(Metadata headers) {
                                // Pure pass-through; response headers are not inspected or
                                // changed.
                                super.onHeaders(headers);
                            }
                        },
                        headers);
            }
        };
    }
}
