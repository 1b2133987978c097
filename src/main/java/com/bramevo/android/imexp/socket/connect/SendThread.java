/*
 * Writes outbound protocol frames to the socket held by a SocketThread and tracks which heartbeat
 * and private-message packages still await a server reply. The builders (sendAuth, sendAck,
 * sendConfirm, sendPrivateMessage and the heartbeat listener) wrap a protobuf body, usually inside
 * a StreamPackage, and pass it to addToQueue. addToQueue frames the body with a header, enqueues
 * it and wakes the run loop. run writes frames in queue order and waits on this object whenever
 * the queue is empty. The auth package is always queued first; the receiver's onAuthAck then
 * registers the heartbeat listener, and later callbacks prune the two pending maps. A write
 * failure, a failed auth or a heartbeat timeout marks the SocketThread for reconnect and notifies
 * it.
 */
package com.bramevo.android.imexp.socket.connect;

import android.os.SystemClock;

import com.bramevo.android.imexp.StatConfig;
import com.bramevo.android.imexp.socket.utils.BytesData;
import com.bramevo.android.imexp.socket.utils.BytesUtils;
import com.bramevo.android.imexp.socket.utils.SocketData;
import com.bramevo.android.imexp.util.HeartBeat;
import com.bramevo.android.imexp.util.Logger;
import com.bramevo.android.imexp.util.LoopQueue;
import com.bramevo.android.imexp.util.Utils;
import com.bramevo.android.statistics.BluedStatistics;
import com.bramevo.das.apm.ApmProtos;
import com.google.protobuf.Any;
import com.google.protobuf.Message;
import com.alralia.eros.ConfirmReceiveOuterClass;
import com.alralia.eros.ConnectorOuterClass;
import com.alralia.eros.PrivateChatOuterClass;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SendThread implements RecieveThread.OnRecieveDataListener, Runnable {

    private static final String TAG = "\ud835\udd4a \u25b6  ";

    private SocketThread socketThread;
    private int uid;
    /**
     * Cleared only by cancel; run checks it before each dequeue and again under the lock before
     * waiting, so a cancel that lands while the loop is idle does not leave the loop waiting.
     */
    private AtomicBoolean running = new AtomicBoolean(true);
    private HeartBeat.OnBeatListener beatListener;
    /**
     * Maps a private-message package id (its wall-clock send time) to the uptime at which it was
     * queued, for messages still awaiting a PrivateMsgResponse.
     */
    private ConcurrentHashMap<Long, Long> privateMessagePackages = new ConcurrentHashMap<>();
    /**
     * Same mapping for heartbeat packages awaiting a PackageAck; any entry older than 44 s makes
     * isHeartBeatTimeout report a timeout.
     */
    private ConcurrentHashMap<Long, Long> heartBeatPackages = new ConcurrentHashMap<>();
    private LoopQueue<BytesData> sendQueue = new LoopQueue<>(30);

    public SendThread(SocketThread socketThread, int uid) {
        this.socketThread = socketThread;
        this.uid = uid;
    }

    /**
     * The listener is removed first so no further beats enqueue packages, then the flag is cleared
     * and notify is called under the same monitor run waits on, so an idle loop wakes, sees the
     * flag and exits.
     */
    public void cancel() {
        HeartBeat.getInstance().removeListener(beatListener);
        running.set(false);
        synchronized (this) {
            if (StatConfig.canDebugTrace()) {
                Logger.warn(TAG, "# SendThread cancel notify ...");
            }
            notify();
        }
    }

    @Override
    public void run() {
        // Without an open socket run returns immediately and nothing queued is ever written.
        if (socketThread != null && socketThread.getSocket() != null && !socketThread.getSocket().isClosed()) {
            OutputStream output = null;
            if (StatConfig.canDebugTrace()) {
                Logger.error(TAG, "# SendThread running...");
            }
            try {
                BytesData pack;
                output = new BufferedOutputStream(socketThread.getSocket().getOutputStream());
                // Queued before the loop starts, so the auth package is the first frame written on
                // every connection.
                sendAuth(uid);
                while (running.get()) {
                    if (StatConfig.canDebugTrace()) {
                        Logger.debug(TAG, "getNextMessage : ", sendQueue.size());
                    }
                    pack = sendQueue.dequeue();
                    if (pack == null) {
                        synchronized (this) {
                            try {
                                if (StatConfig.canDebugTrace()) {
                                    Logger.printLog(TAG, "no pack need to send, so wait...");
                                }
                                // The queue is rechecked under the lock because addToQueue
                                // notifies under this same lock after enqueueing; a frame added
                                // between dequeue returning null and entering this block is
                                // therefore sent instead of being missed by the wait.
                                if (running.get() && sendQueue.size() == 0) {
                                    wait();
                                }
                            } catch (InterruptedException e) {
                                if (StatConfig.canDebugTrace()) {
                                    Logger.error(TAG, "SendThread : \n", e);
                                }
                            }
                        }
                    } else {
                        output.write(pack.data, 0, pack.size);
                        output.flush();
                        BytesUtils.releaseBuffer(pack.data);
                        if (StatConfig.canDebugTrace()) {
                            Logger.debug(TAG, "-----------  send data : " + pack.data.length + " finish -------------");
                        }
                    }
                }
            } catch (Exception e) {
                if (StatConfig.canDebugTrace()) {
                    Logger.error(TAG, "SendThread : \n", e);
                }
                // Any exception, including a failed write or flush, ends the loop; the
                // SocketThread is flagged and woken from its own wait so it can tear this
                // connection down.
                socketThread.requestReconnect();
                synchronized (socketThread) {
                    socketThread.notify();
                }
            } finally {
                if (StatConfig.canDebugTrace()) {
                    Logger.warn(TAG, "output close xxx");
                }
                // Also done in finally so beats stop even when the loop ends through an exception
                // rather than cancel.
                HeartBeat.getInstance().removeListener(beatListener);
                safeClose(output);
            }
        }
    }

    private void safeClose(OutputStream output) {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                if (StatConfig.canDebugTrace()) {
                    Logger.error(TAG, "safeClose : \n", e);
                }
            }
        }
    }

    /**
     * The package id is the current wall-clock millisecond and is returned so callers can key
     * their pending maps by it; the body is optional, and heartbeats send none. For example, a
     * call at time 1700 ms returns 1700, and a later ack carrying 1700 refers to it.
     */
    private long sendStreamPackage(int contentCase, boolean needAck, Message body) {
        long packageId = System.currentTimeMillis();
        ConnectorOuterClass.StreamPackage.Builder streamPackage = ConnectorOuterClass.StreamPackage.newBuilder()
                .setPackageId(packageId)
                .setNeedAck(needAck);
        if (body != null) {
            streamPackage.setBody(Any.pack(body));
        }
        addToQueue(contentCase, streamPackage.build());
        return packageId;
    }

    private void addToQueue(int contentCase, Message message) {
        // The whole message is packed into an Any before serialising, and the header is built from
        // the content case and the serialised length.
        byte[] data = Any.pack(message).toByteArray();
        byte[] header = SocketData.buildPacket(contentCase, data.length);
        // 6-byte packet header followed by the body
        BytesData buffer = new BytesData(data.length + 6);
        // The body goes right after the header, so with a 6-byte header a 100-byte body fills
        // bytes 6 to 105 of the 106-byte buffer.
        System.arraycopy(header, 0, buffer.data, 0, header.length);
        System.arraycopy(data, 0, buffer.data, header.length, data.length);
        sendQueue.enqueue(buffer);
        if (StatConfig.canDebugTrace()) {
            Logger.debug(TAG, "addMessage : ", sendQueue.size());
        }
        // Pairs with the wait in run; the notify must come after the enqueue, or the woken loop
        // could find the queue still empty.
        synchronized (this) {
            notify();
        }
    }

    /**
     * Auth is sent as content case 1 and does not request an ack.
     */
    private void sendAuth(int uid) {
        ConnectorOuterClass.Auth auth = ConnectorOuterClass.Auth.newBuilder().setUid(uid).build();
        if (StatConfig.canDebugTrace()) {
            Logger.info(TAG, ">> sendAuth : ", auth);
        }
        sendStreamPackage(1, false, auth);
    }

    /**
     * The null check makes this idempotent, so repeated auth acks register only one listener per
     * SendThread.
     */
    private void setupHeartBeat() {
        if (beatListener == null) {
            beatListener = new HeartBeat.OnBeatListener() {
                @Override
                public void onBeat() {
                    // The timeout check runs before sending, so once any heartbeat has gone
                    // unacknowledged for too long no new heartbeat is queued and a reconnect is
                    // requested instead.
                    if (isHeartBeatTimeout()) {
                        if (StatConfig.canDebugLog()) {
                            Logger.info(TAG, ">> heartBeat is Timeout!");
                        }
                        socketThread.requestReconnect();
                        synchronized (socketThread) {
                            socketThread.notify();
                        }
                        return;
                    }
                    // A heartbeat is an empty StreamPackage (content case 3) that requests an ack;
                    // its send uptime is recorded so onPackageAck and isHeartBeatTimeout can use
                    // it.
                    long packageId = sendStreamPackage(3, true, null);
                    heartBeatPackages.put(packageId, SystemClock.uptimeMillis());
                }

                @Override
                public void onBeatDelay(int number) {
                    sendPrivateMessage(number);
                }
            };
            HeartBeat.getInstance().addListener(beatListener);
        }
    }

    /**
     * Content case 4; the PackageAck is queued directly rather than wrapped in a StreamPackage.
     */
    private void sendAck(long packageId) {
        ConnectorOuterClass.PackageAck ack = ConnectorOuterClass.PackageAck.newBuilder().setPackageId(packageId).build();
        addToQueue(4, ack);
        if (StatConfig.canDebugTrace()) {
            Logger.info(TAG, ">> sendAck : ", ack);
        }
    }

    // 发送私信
    public void sendPrivateMessage(int number) {
        // Each pending private message outstanding for 29000 ms or more is reported with code 100
        // and dropped. For example, one queued at uptime 10000 and checked at 40000 has an
        // interval of 30000 and is reported. Because it is dropped, a late response for it is not
        // reported again by onPrivateMsgResponse.
        for (Map.Entry<Long, Long> entry : privateMessagePackages.entrySet()) {
            final long interval = SystemClock.uptimeMillis() - entry.getValue();
            if (interval >= 29000L) {
                if (StatConfig.canDebugLog()) {
                    Logger.info(TAG, ">> sendPrivateMessage is Timeout!");
                }
                BluedStatistics.getInstance().reportSocket(ApmProtos.ErosSocketTypeProto.ErosSocketType.SEND, interval,
                        100, new Exception("Send Private Message TIMEOUT."));
                privateMessagePackages.remove(entry.getKey());
            }
        }
        PrivateChatOuterClass.PrivateMsgRequest name = PrivateChatOuterClass.PrivateMsgRequest.newBuilder()
                .setTargetUid(2)
                .setBody(Any.pack(PrivateChatOuterClass.PrivateTextMsgBody.newBuilder().
                        setContent(Utils.createByteString(number)).build()))
                .build();
        // Content case 5 with ack requested; the returned id is recorded so onPrivateMsgResponse
        // can measure the round trip.
        long packageId = sendStreamPackage(5, true, name);
        privateMessagePackages.put(packageId, SystemClock.uptimeMillis());
        if (StatConfig.canDebugTrace()) {
            Logger.info(TAG, ">> sendPrivateMessage : ", name);
        }
    }

    /**
     * Confirms a single server-pushed message id as content case 8, without requesting an ack.
     */
    private void sendConfirm(long packageId) {
        ConfirmReceiveOuterClass.ConfirmMsgRequest confirm = ConfirmReceiveOuterClass.ConfirmMsgRequest
                .newBuilder()
                .addMsgId(packageId)
                .build();
        sendStreamPackage(8, false, confirm);
        if (StatConfig.canDebugTrace()) {
            Logger.info(TAG, ">> sendConfirm : ", confirm);
        }
    }

    @Override
    public void onAuthAck(ConnectorOuterClass.AuthAck data) {
        // A null AuthAck counts as a failed login and triggers the same reconnect path as a write
        // failure.
        if (data != null) {
            setupHeartBeat();
        } else {
            socketThread.requestReconnect();
            synchronized (socketThread) {
                socketThread.notify();
            }
        }
    }

    @Override
    public void onPrivateMsgResponse(long id, PrivateChatOuterClass.PrivateMsgResponse data) {
        // Only responses whose id is still pending are reported; anything already removed by the
        // timeout sweep in sendPrivateMessage is ignored.
        Long head = privateMessagePackages.get(id);
        if (head != null) {
            long interval = SystemClock.uptimeMillis() - head.longValue();
            privateMessagePackages.remove(id);
            // Code 200 for a response with code 0, 100 for an error code or a null body.
            BluedStatistics.getInstance().reportSocket(ApmProtos.ErosSocketTypeProto.ErosSocketType.SEND, interval,
                    data != null && data.getCode() == 0 ? 200 : 100, null);
        }
    }

    @Override
    public void onAck(long packageId) {
        sendAck(packageId);
    }

    @Override
    public void onPackageAck(ConnectorOuterClass.PackageAck data) {
        if (data != null) {
            long packageId = data.getPackageId();
            if (packageId != 0L) {
                // Every pending heartbeat whose id is strictly lower than the acknowledged id is
                // removed. For example, with pending ids 1000, 2000 and 3000, an ack for 2000
                // removes only 1000. An ack id of 0 removes nothing.
                for (Long key : this.heartBeatPackages.keySet()) {
                    if (key < packageId) {
                        this.heartBeatPackages.remove(key);
                    }
                }
            }
        }
    }

    @Override
    public void onServerPrivateMsg(long packageId) {  //Server推送的消息要回执确认
        sendConfirm(packageId);
    }

    // 判断心跳是否超时
    private boolean isHeartBeatTimeout() {
        // Returns true as soon as any pending heartbeat with a positive send time is more than
        // 44000 ms old. For example, a heartbeat sent at uptime 5000 and still pending at 50000
        // (45000 ms) triggers a timeout. An empty map never times out.
        for (Map.Entry<Long, Long> entry : this.heartBeatPackages.entrySet()) {
            Long value = entry.getValue();
            if (value != null && value.longValue() > 0
                    && (SystemClock.uptimeMillis() - value) > 44000L) {
                return true;
            }
        }
        return false;
    }

}
