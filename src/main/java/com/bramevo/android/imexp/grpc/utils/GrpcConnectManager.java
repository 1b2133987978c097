/*
 * Keeps one process-wide gRPC channel, its builder and its header state in static fields.
 * createChannel must be called first. It builds the channel once with TLS, keep-alive and idle
 * settings, and adds a custom resolver when the DNS keeper supports it. setHeader updates the
 * shared header map that ClientHeaderInterceptor reads. It then rebuilds the channel from the same
 * builder and shuts down the previous one, so callers should fetch getChannel again rather than
 * cache it. attachHeaders applies a separate static Metadata object to stubs.
 */
package com.bramevo.android.imexp.grpc.utils;

import android.text.TextUtils;

import com.bramevo.android.imexp.StatConfig;
import com.bramevo.android.imexp.util.DnsKeeper;
import com.bramevo.android.imexp.util.Logger;
import com.squareup.okhttp.ConnectionSpec;

import io.grpc.Channel;
import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.okhttp.OkHttpChannelBuilder;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.MetadataUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class GrpcConnectManager {

    /** System property: "true" opens the channel without TLS (for a local plaintext server). */
    public static final String PLAINTEXT_PROPERTY = "blued.im.grpc.plaintext";

    /**
     * Null until createChannel runs; replaced by each setHeader call that changes a value.
     */
    private static ManagedChannel channel;
    private static OkHttpChannelBuilder channelBuilder;
    private static DnsKeeper dnsKeeper;
    private static ClientHeaderInterceptor headerInterceptor;

    /**
     * Passed by reference to the interceptor, so entries written here reach calls started after
     * the write.
     */
    private static ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<>();
    /**
     * getMetadata hands out this live object; keys added to it are attached to stubs by
     * attachHeaders.
     */
    private static Metadata metadata = new Metadata();

    public static void createChannel(String host, int port, DnsKeeper dnsKeeper) {
        // A second call returns here even if host, port or keeper differ, keeping the first
        // channel.
        if (channel != null) {
            return;
        }

        if (StatConfig.canDebugLog()) {
            Logger.error("𝔾 ** ", "---------- createChannel! ----------");
        }

        channelBuilder = OkHttpChannelBuilder.forAddress(host, port);
        channelBuilder.connectionSpec(ConnectionSpec.MODERN_TLS);

        String ua = System.getProperty("http.agent");
        if (!TextUtils.isEmpty(ua)) {
            channelBuilder.userAgent(ua);
        }

        GrpcConnectManager.dnsKeeper = dnsKeeper;
        // The custom resolver is used only when a keeper exists, network query is on and it has a
        // DNS manager. Otherwise the builder's default resolution handles the host.
        if (GrpcConnectManager.dnsKeeper != null) {
            if (GrpcConnectManager.dnsKeeper.getNetworkQuery()
                    && GrpcConnectManager.dnsKeeper.getDnsManager() != null) {
                channelBuilder.nameResolverFactory(
                        new DirectAddressNameResolverFactory(host, port));
            }
        }

        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        if (Boolean.getBoolean(PLAINTEXT_PROPERTY)) {
            channelBuilder.usePlaintext();
        }
        // Pings every 10 s, waits 30 s for the reply, and keeps pinging with no active calls; the
        // idle timeout is one minute.
        channelBuilder.keepAliveTime(10, TimeUnit.SECONDS);
        channelBuilder.keepAliveTimeout(30, TimeUnit.SECONDS);

        channelBuilder.idleTimeout(1, TimeUnit.MINUTES);
        channelBuilder.keepAliveWithoutCalls(true);

        channel = channelBuilder.build();
    }

    public static Channel getChannel() {
        return channel;
    }

    public static DnsKeeper getDnsKeeper() {
        return dnsKeeper;
    }

    public static Metadata getMetadata() {
        return metadata;
    }

    /**
     * Precondition: createChannel has run, since this method adds the interceptor to
     * channelBuilder and rebuilds from it.
     */
    public static void setHeader(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A null value is stored as "", which the interceptor treats as removing the header.
        if (value == null) {
            value = "";
        }

        // Setting the same value twice returns early and avoids a channel rebuild; e.g.
        // setHeader("uid", "7") twice rebuilds once.
        if (headers.containsKey(key) && headers.get(key).equals(value)) {
            return;
        }

        headers.put(key, value);
        // One interceptor reads the shared map, so it is added to the builder only once.
        if (headerInterceptor == null) {
            headerInterceptor = new ClientHeaderInterceptor(headers);
            channelBuilder.intercept(headerInterceptor);
        }

        // The new channel is built before the old one is shut down; ManagedChannel.shutdown
        // refuses new calls but lets calls already started finish.
        ManagedChannel oldChannel = channel;
        channel = channelBuilder.build();
        if (oldChannel != null) {
            oldChannel.shutdown();
        }
    }

    public static <T extends AbstractStub<T>> T attachHeaders(T stub) {
        T proxyT = stub;
        // With no keys in the metadata, the stub is returned unchanged instead of being wrapped.
        if (metadata.keys().size() > 0) {
            proxyT = MetadataUtils.attachHeaders(stub, GrpcConnectManager.getMetadata());
        }
        return proxyT;
    }

}
