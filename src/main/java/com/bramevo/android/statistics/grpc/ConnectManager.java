package com.bramevo.android.statistics.grpc;

import android.text.TextUtils;

import io.grpc.Channel;
import io.grpc.ManagedChannel;
import io.grpc.okhttp.OkHttpChannelBuilder;
import io.grpc.stub.AbstractStub;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The statistics reports' gRPC connection, built the way the IM client builds its own
 * (GrpcConnectManager), but plaintext: OkHttp channel with keep-alive. The server is named by the system
 * properties blued.stat.grpc.host (default 127.0.0.1) and blued.stat.grpc.port (default 8091).
 * Reports run one at a time, in order, on a single background thread.
 */
public class ConnectManager {

    public static final String HOST_PROPERTY = "blued.stat.grpc.host";
    public static final String PORT_PROPERTY = "blued.stat.grpc.port";
    private static final int DEFAULT_PORT = 8091;
    /** A blocking report call gives up after this many seconds. */
    private static final long CALL_TIMEOUT_SECONDS = 10;

    private static volatile ManagedChannel channel;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "stat-grpc");
        thread.setDaemon(true);
        return thread;
    });

    /** Opens the channel to the server the settings name, replacing an earlier one. */
    public static synchronized void connect() {
        String host = System.getProperty(HOST_PROPERTY, "127.0.0.1");
        int port = Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
        shutdown();
        OkHttpChannelBuilder builder = OkHttpChannelBuilder.forAddress(host, port);
        String ua = System.getProperty("http.agent");
        if (!TextUtils.isEmpty(ua)) {
            builder.userAgent(ua);
        }
        builder.usePlaintext();
        builder.keepAliveTime(10, TimeUnit.SECONDS);
        builder.keepAliveTimeout(30, TimeUnit.SECONDS);
        builder.idleTimeout(1, TimeUnit.MINUTES);
        channel = builder.build();
    }

    /** Closes the channel; reports are dropped until the next connect. */
    public static synchronized void shutdown() {
        if (channel != null) {
            channel.shutdownNow();
            channel = null;
        }
    }

    public static Channel getChannel() {
        return channel;
    }

    /** True while a channel is open. */
    public static boolean isReady() {
        ManagedChannel c = channel;
        return c != null && !c.isShutdown();
    }

    /** Gives a report stub its deadline, so a server that does not answer cannot hold up the reports behind it. */
    public static <T extends AbstractStub<T>> T prepareStub(T stub) {
        return stub.withDeadlineAfter(CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
