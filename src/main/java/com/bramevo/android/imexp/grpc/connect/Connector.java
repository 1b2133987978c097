/*
 * Keeps one streaming gRPC connection open at a time. start resets the retry count and submits a
 * ConnectorRunnable to ThreadManager. The runnable opens the call, gives the server 30 seconds to
 * send auth headers, and then loops sending queued acks while its listener decodes incoming
 * packages. The connectorRunnable and future fields are shared by submitConnector and
 * cancelConnector, so only one runnable is tracked at once. onClose can post reconnectTask to the
 * main handler, and stop removes that pending retry and closes the current runnable.
 */
package com.bramevo.android.imexp.grpc.connect;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bramevo.android.imexp.StatConfig;
import com.bramevo.android.imexp.grpc.utils.GrpcConnectManager;
import com.bramevo.android.imexp.grpc.utils.GrpcUtils;
import com.bramevo.android.imexp.util.HeartBeat;
import com.bramevo.android.imexp.util.Logger;
import com.bramevo.android.imexp.util.LoopQueue;
import com.bramevo.android.imexp.util.ThreadManager;
import com.bramevo.android.imexp.util.Utils;
import com.bramevo.android.statistics.BluedStatistics;
import com.bramevo.das.apm.ApmProtos.ErosGrpcTypeProto.ErosGrpcType;
import com.google.protobuf.Any;
import com.alralia.eros.ConnectorGrpc;
import com.alralia.eros.ConnectorOuterClass.PackageAck;
import com.alralia.eros.ConnectorOuterClass.StreamPackage;
import com.alralia.eros.ServerMsg.ServerPrivateMsg;

import io.grpc.CallOptions;
import io.grpc.ClientCall;
import io.grpc.Metadata;
import io.grpc.Status;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class Connector {

    /**
     * Counts closes that ended in error; only start resets it, so failures from separate sessions
     * add up. Its value also becomes the offset in the reported error code.
     */
    private AtomicInteger reconnectCount = new AtomicInteger(0);
    /**
     * Posted by onClose, this task calls submitConnector, which does nothing if a runnable is
     * still tracked at that moment.
     */
    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            if (StatConfig.canDebugLog()) {
                Logger.error("\ud835\udd3e  \u25c0 ", "**** reconnect **** [", reconnectCount.get(), "]");
            }

            submitConnector();
        }
    };

    private Connector() {
    }

    public static Connector getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        private static final Connector instance = new Connector();

        private InstanceHolder() {
        }
    }

    /**
     * start connect grpc.
     */
    public void start() {
        // Resetting here gives each manual start the full retry allowance again.
        reconnectCount.set(0);

        submitConnector();
    }

    /**
     * Read and written from the caller's thread, the pool thread, gRPC listener threads and the
     * main handler, hence volatile.
     */
    private volatile ConnectorRunnable connectorRunnable = null;

    /**
     * Does nothing while a runnable is tracked, so a repeated start does not open a second call
     * until cancelConnector has cleared the field.
     */
    private void submitConnector() {
        if (connectorRunnable == null) {
            connectorRunnable = new ConnectorRunnable();

            if (StatConfig.canDebugLog()) {
                Logger.error("\ud835\udd3e ** ", "-------------------------------------------------");
                Logger.verbose("\ud835\udd3e ** ", "submit ConnectorRunnable ... [", reconnectCount.get(), "]");
            }

            // The future is kept so that cancelConnector can pass it to ThreadManager.cancelTask
            // along with the runnable.
            future = ThreadManager.getInstance().submit(connectorRunnable);
        }
    }

    /**
     * stop connect grpc.
     */
    public void stop() {
        // Removing the pending retry keeps a scheduled reconnect from reopening the connection
        // after stop. close then sets running to false, so a later onClose returns before it can
        // schedule another retry.
        Utils.getMainHandler().removeCallbacks(reconnectTask);

        cancelConnector();
    }

    private volatile Future future = null;

    /**
     * close() stops the send loop and marks the runnable offline. Clearing both fields makes the
     * next submitConnector build a fresh runnable with its own queue and listener. If nothing is
     * tracked, the method does nothing, so repeated calls from stop, onClose and run have no
     * further effect.
     */
    private void cancelConnector() {
        if (connectorRunnable != null) {
            connectorRunnable.close();

            if (StatConfig.canDebugLog()) {
                Logger.verbose("\ud835\udd3e ** ", "ConnectorRunnable cancelThread");
            }

            ThreadManager.getInstance().cancelTask(future, connectorRunnable);

            future = null;
            connectorRunnable = null;
        }
    }

    /**
     * The runnable moves from CONNECTING to CONNECTED just before the call starts. It becomes ONLINE
     * when the auth code is "0" and AUTHED when the auth code is anything else. OFFLINE marks a
     * failed start or a closed stream.
     */
    enum ConnectStatus {
        OFFLINE, CONNECTING, CONNECTED, AUTHED, ONLINE
    }

    /**
     * One connection attempt; once cancelConnector drops the reference, its call, queue, listener
     * and status are never reused.
     */
    class ConnectorRunnable implements Runnable {
        /**
         * Set at the start of run; it is the base for the auth latency and for the elapsed time
         * reported on close.
         */
        private long startTime = 0;

        /**
         * True from the start of run until close. Listener callbacks and the send loop check it so
         * that events arriving after shutdown are ignored.
         */
        private AtomicBoolean running = new AtomicBoolean(false);
        /**
         * Written on the pool thread and read on gRPC listener threads and on the main thread by
         * the auth timeout, hence volatile.
         */
        private volatile ConnectStatus status = ConnectStatus.OFFLINE;
        /**
         * Filled by sendAck from listener threads and drained by the send loop in run.
         */
        private LoopQueue<Any> sendQueue = new LoopQueue<>(30);
        private ClientCall<Any, Any> call = null;
        private ClientCall.Listener<Any> callListener = new ClientCall.Listener<Any>() {

            @Override
            public void onReady() {
                if (StatConfig.canDebugLog()) {
                    Logger.verbose("\ud835\udd3e  \u25c0 ", "<< receive onReady @", Thread.currentThread().getName());
                }

                // Wakes the send loop, which may be waiting because call.isReady() returned false.
                synchronized (Connector.ConnectorRunnable.this) {
                    Connector.ConnectorRunnable.this.notify();
                }
            }

            @Override
            public void onHeaders(Metadata headers) {
                if (StatConfig.canDebugLog()) {
                    Logger.verbose("\ud835\udd3e  \u25c0 ", "<< receive onHeaders @", Thread.currentThread().getName(), "\n"
                            , headers == null ? "" : headers.toString());
                }

                // Headers count as the auth reply only while the status is CONNECTED. Once the
                // status becomes ONLINE or AUTHED, later headers are ignored, so auth is handled
                // at most once.
                if (ConnectStatus.CONNECTED != status) {
                    return;
                }

                if (headers == null) {
                    return;
                }

                try {
                    String authCode = headers.get(GrpcUtils.toMetadataKey("header-auth-code"));
                    String authMessage = headers.get(GrpcUtils.toMetadataKey("header-auth-message"));

                    long elapseTime = SystemClock.uptimeMillis() - startTime;
                    // Only the exact string "0" counts as success, and a missing header (null)
                    // counts as failure. For example, a code of "401" moves the status to AUTHED
                    // and is reported with 100.
                    boolean authOk = TextUtils.equals(authCode, "0");
                    if (authOk) {
                        status = ConnectStatus.ONLINE;

                        BluedStatistics.getInstance().reportGrpc(ErosGrpcType.AUTH, elapseTime, 200, null);

                        // A successful auth stops the 30-second timeout and registers the
                        // heartbeat listener.
                        cancelAuthTimeout();
                        registerHeartBeat();
                    } else {
                        // The call stays open in this state. The auth timeout is still posted, but
                        // when it runs it sees a status other than CONNECTED and does not cancel.
                        status = ConnectStatus.AUTHED;

                        BluedStatistics.getInstance().reportGrpc(ErosGrpcType.AUTH, elapseTime, 100
                                , new Exception("AuthAck code is " + authCode));
                    }

                    if (StatConfig.canDebugLog()) {
                        Logger.verbose("\ud835\udd3e  \u25c0 ", "<< receive AuthHeader @", Thread.currentThread().getName()
                                , " : elapseTime : ", elapseTime);
                    }
                } catch (Exception e) {
                    if (StatConfig.canDebugLog()) {
                        Logger.error("\ud835\udd3e \u25b6  ", "receive Exception : \n", e);
                    }
                }
            }

            @Override
            public void onMessage(Any message) {
                // Messages that arrive after close are dropped.
                if (!running.get()) {
                    return;
                }

                if (message == null) {
                    return;
                }

                try {
                    // Only a StreamPackage whose body is a ServerPrivateMsg is handled. Any other
                    // payload, or an exception while unpacking, falls through to the "unknown"
                    // warning.
                    if (message.is(StreamPackage.class)) {
                        StreamPackage streamPkg = message.unpack(StreamPackage.class);
                        Any any = streamPkg.getBody();

                        if (any.is(ServerPrivateMsg.class)) {
                            if (StatConfig.canDebugLog()) {
                                Logger.debug("\ud835\udd3e  \u25c0 ", "<< receive ServerPrivateMsg @", Thread.currentThread().getName(), " : ", any);
                            }

                            // The package ack goes out over this stream through the send queue.
                            // The message ID is then confirmed separately through ConfirmReceive's
                            // unary call.
                            if (streamPkg.getNeedAck()) {
                                sendAck(2, streamPkg.getPackageId());
                            }

                            ServerPrivateMsg msg = any.unpack(ServerPrivateMsg.class);
                            ConfirmReceive.getInstance().confirmMessages(new long[]{msg.getMsgId()});

                            return;
                        }
                    }
                } catch (Exception e) {
                    if (StatConfig.canDebugLog()) {
                        Logger.error("\ud835\udd3e  \u25c0 ", "<< receive onMessage @", Thread.currentThread().getName(), " : \n", e);
                    }
                }

                if (StatConfig.canDebugLog()) {
                    Logger.warn("\ud835\udd3e  \u25c0 ", "<< receive unknown @", Thread.currentThread().getName(), " : ", message);
                }
            }

            @Override
            public void onClose(Status status, Metadata trailers) {
                if (StatConfig.canDebugLog()) {
                    Logger.error("\ud835\udd3e  \u25c0 ", "<< receive onClose : \n", status == null ? "status is null!" : status.toString(),
                            "\n", trailers == null ? "trailers is null!" : trailers.toString(),
                            " @", Thread.currentThread().getName());
                }

                // A close started by close() finds running already false and returns here, so it
                // never schedules a retry.
                if (!running.get()) {
                    return;
                }

                // Only a close that arrives while the call is still CONNECTED, meaning auth has
                // not been answered, can lead to a reconnect. Closes after ONLINE or AUTHED only
                // tear down.
                boolean needReconnect = ConnectStatus.CONNECTED == Connector.ConnectorRunnable.this.status;
                if (needReconnect) {
                    // 中止自动退出：不需重连
                    boolean cancelClose = false;
                    if (status != null) {
                        boolean isCancelStatus = status.getCode() == Status.Code.CANCELLED;
                        String desc = status.getDescription();
                        // A CANCELLED status described as "TIME_OUT" comes from the auth timeout,
                        // so it is counted and retried. Any other CANCELLED status is neither
                        // reported nor retried. Every other status code is counted.
                        boolean isNeedClose = !TextUtils.isEmpty(desc) && isCancelStatus && desc.equals("TIME_OUT");

                        // 如果是超时自动退出主动中止的，则需要重连
                        cancelClose = isCancelStatus && !isNeedClose;
                    }

                    if (cancelClose) {
                        needReconnect = false;
                    } else {
                        long elapseTime = SystemClock.uptimeMillis() - startTime;
                        // The error code is 100 plus the number of earlier failures: 100 for the
                        // first, 101 for the second, 102 for the third.
                        int errorCode = reconnectCount.getAndAdd(1) + 100;

                        BluedStatistics.getInstance().reportGrpc(ErosGrpcType.AUTH, elapseTime, errorCode,
                                status == null ? null : status.getCause());

                        if (StatConfig.canDebugLog()) {
                            Logger.warn("\ud835\udd3e  \u25c0 ", "<< receive onClose : errorCode=", errorCode, ", elapseTime=", elapseTime);
                        }

                        // The check uses the count after the increment, so counts of 1 and 2 allow
                        // a retry and a count of 3 stops. That gives at most two automatic
                        // reconnects per start.
                        needReconnect = reconnectCount.get() < 3;
                    }
                }

                // The tracked runnable is cleared before the retry is posted, so reconnectTask's
                // submitConnector finds null and builds a new runnable.
                cancelConnector();

                if (needReconnect) {
                    Utils.getMainHandler().postDelayed(reconnectTask, 3000);
                }
            }
        };

        private HeartBeat.OnBeatListener beatListener;

        /**
         * Adds the listener once per runnable, and close removes it. Each onBeatDelay passes the
         * remaining TTL to PrivateChat.sendTextMessage, which submits one request per callback.
         */
        protected void registerHeartBeat() {
            if (beatListener == null) {
                beatListener = new HeartBeat.OnBeatListener() {
                    @Override
                    public void onBeat() {
                    }

                    @Override
                    public void onBeatDelay(int leftTTL) {
                        PrivateChat.getInstance().sendTextMessage(leftTTL);
                    }
                };

                HeartBeat.getInstance().addListener(beatListener);
            }
        }

        /**
         * Only needAck 2 enqueues a PackageAck, but every call notifies the send loop whatever the
         * value. The only caller here always passes 2.
         */
        private void sendAck(int needAck, long packageId) {
            try {
                if (needAck == 2) {
                    PackageAck ack = PackageAck.newBuilder().setPackageId(packageId).build();

                    Any any = Any.pack(ack);
                    sendQueue.enqueue(any);

                    if (StatConfig.canDebugLog()) {
                        Logger.info("\ud835\udd3e \u25b6  ", ">> sendAck @", Thread.currentThread().getName(), " : ", ack);
                    }
                }

                synchronized (Connector.ConnectorRunnable.this) {
                    Connector.ConnectorRunnable.this.notify();
                }
            } catch (Exception e) {
                if (StatConfig.canDebugLog()) {
                    Logger.error("\ud835\udd3e \u25b6  ", ">> sendPack @", Thread.currentThread().getName(), " : \n", e);
                }
            }
        }

        /**
         * Guarded by running, so only the first call does the work. The timeout and heartbeat are
         * removed before running is set to false. The notify under the monitor then wakes the send
         * loop so it sees running is false, cancels the call and exits.
         */
        public void close() {
            if (!running.get()) {
                return;
            }

            if (StatConfig.canDebugLog()) {
                Logger.verbose("\ud835\udd3e \u25b6  ", "Connector disconnect.");
            }

            cancelAuthTimeout();

            HeartBeat.getInstance().removeListener(beatListener);
            beatListener = null;

            running.set(false);

            synchronized (Connector.ConnectorRunnable.this) {
                if (StatConfig.canDebugLog()) {
                    Logger.warn("\ud835\udd3e \u25b6  ", "ConnectorRunnable close notify ...");
                }
                Connector.ConnectorRunnable.this.notify();
            }

            // Status is set only after the loop has been woken; any onClose that follows has
            // already returned because running is false.
            status = ConnectStatus.OFFLINE;
        }

        @Override
        public void run() {
            if (StatConfig.canDebugLog()) {
                Logger.info("\ud835\udd3e \u25b6  ", "Connector START!");
            }

            startTime = SystemClock.uptimeMillis();
            running.set(true);

            Exception throwable = null;

            try {
                CallOptions options = CallOptions.DEFAULT
                        .withCompression("gzip");
                call = GrpcConnectManager.getChannel()
                        .newCall(ConnectorGrpc.getConnectMethod(), options);

                // Both states are set back to back before start, so any listener callback already
                // sees CONNECTED.
                status = ConnectStatus.CONNECTING;
                status = ConnectStatus.CONNECTED;
                call.start(callListener, GrpcConnectManager.getMetadata());
                call.setMessageCompression(true);
                // Lets gRPC deliver up to Integer.MAX_VALUE inbound messages without any further
                // request calls.
                call.request(Integer.MAX_VALUE);

                if (StatConfig.canDebugLog()) {
                    Logger.warn("\ud835\udd3e \u25b6  ", "Connector OK!");
                }

                // The timeout starts only after the call has started without throwing. It is
                // posted to the main handler for 30 seconds.
                startAuthTimeout();
            } catch (Exception e) {
                throwable = e;

                status = ConnectStatus.OFFLINE;
                if (StatConfig.canDebugLog()) {
                    Logger.error("\ud835\udd3e \u25b6  ", "Connector ERROR! \n", e);
                }
            }

            // A failed start is reported with code 100, but it does not add to reconnectCount and
            // schedules no retry.
            if (throwable != null) {
                long elapseTime = SystemClock.uptimeMillis() - startTime;
                int errorCode = 100;

                BluedStatistics.getInstance().reportGrpc(ErosGrpcType.AUTH, elapseTime, errorCode, throwable);

                // The identity check clears the field only if this runnable is still the tracked
                // one, so an old runnable cannot cancel a newer one.
                if (connectorRunnable == Connector.ConnectorRunnable.this) {
                    cancelConnector();
                }

                return;
            }

            try {
                // Queued packets are sent while the call is ready. Otherwise the loop waits on
                // this runnable's monitor until sendAck, onReady or close() notifies it.
                while (running.get()) {
                    synchronized (Connector.ConnectorRunnable.this) {
                        // The readiness check, dequeue and wait all happen under the monitor.
                        // sendAck, onReady and close also notify under that monitor, so a wake-up
                        // cannot fall between the check and the wait.
                        Any any = call.isReady() ? sendQueue.dequeue() : null;

                        if (any != null) {
                            if (call != null) {
                                call.sendMessage(any);
                            }

                            if (StatConfig.canDebugLog()) {
                                Logger.debug("\ud835\udd3e \u25b6  ", ">> -----------  send data finish ------------- @", Thread.currentThread().getName());
                            }
                        } else {
                            try {
                                if (StatConfig.canDebugLog()) {
                                    Logger.debug("\ud835\udd3e \u25b6  ", "no pack need to send, so wait...");
                                }

                                // The wait has no timeout, so the loop moves on only when sendAck,
                                // onReady or close calls notify.
                                Connector.ConnectorRunnable.this.wait();
                            } catch (InterruptedException e) {
                                if (StatConfig.canDebugLog()) {
                                    Logger.error("\ud835\udd3e \u25b6  ", "Connector ERROR! \n", e);
                                }
                            }
                        }
                    }
                }

                // running is already false by this point, so the onClose that this cancel triggers
                // returns early.
                call.cancel("CANCELLED", null);
                call = null;
                callListener = null;

                if (StatConfig.canDebugLog()) {
                    Logger.warn("\ud835\udd3e \u25b6  ", "Connector END! \n");
                }
            } catch (Exception e) {
                if (StatConfig.canDebugLog()) {
                    Logger.error("\ud835\udd3e \u25b6  ", "Connector ERROR! \n", e);
                }
            } finally {
                // Runs on normal exit and on exceptions alike, so the tracked fields never keep
                // pointing at a finished runnable.
                if (connectorRunnable == Connector.ConnectorRunnable.this) {
                    cancelConnector();
                }
            }
        }

        private Runnable authTimeoutTask = null;

        private void startAuthTimeout() {
            if (authTimeoutTask == null) {
                if (StatConfig.canDebugLog()) {
                    Logger.warn("\ud835\udd3e \u25b6  ", "startCheckoutAuthTimeout!");
                }

                authTimeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        // 认证超时，中止连接
                        if (status == ConnectStatus.CONNECTED && call != null) {
                            if (StatConfig.canDebugLog()) {
                                Logger.warn("\ud835\udd3e \u25b6  ", "xxxx CheckoutAuthTimeout!");
                            }

                            call.cancel("TIME_OUT", null);
                        }
                    }
                };

                Utils.getMainHandler().postDelayed(authTimeoutTask, 30000);
            }
        }

        /**
         * Called on auth success and by close; when no timeout is pending it does nothing.
         */
        private void cancelAuthTimeout() {
            if (authTimeoutTask != null) {
                if (StatConfig.canDebugLog()) {
                    Logger.warn("\ud835\udd3e \u25b6  ", "cancelCheckoutAuthTimeout!");
                }

                Utils.getMainHandler().removeCallbacks(authTimeoutTask);
                authTimeoutTask = null;
            }
        }
    }
}
