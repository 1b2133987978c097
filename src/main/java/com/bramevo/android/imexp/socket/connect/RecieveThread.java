/*
 * Reads framed messages from the socket owned by a SocketThread until the stream ends, cancel
 * takes effect, or an exception is thrown. Each frame has a 6-byte header (type at offset 0,
 * 32-bit body length at offset 2) and a body parsed as a protobuf Any. StreamPackage bodies are
 * sent to the listener by header type. A PackageAck body goes straight to onPackageAck. However
 * the loop ends, the finally block closes the input, asks the SocketThread to reconnect and wakes
 * a thread waiting on it.
 */
package com.bramevo.android.imexp.socket.connect;

import android.os.SystemClock;

import com.bramevo.android.imexp.StatConfig;
import com.bramevo.android.imexp.socket.utils.BytesData;
import com.bramevo.android.imexp.socket.utils.BytesUtils;
import com.bramevo.android.imexp.util.Logger;
import com.bramevo.android.statistics.BluedStatistics;
import com.bramevo.das.apm.ApmProtos;
import com.google.protobuf.Any;
import com.alralia.eros.ConnectorOuterClass;
import com.alralia.eros.PrivateChatOuterClass;
import com.alralia.eros.ServerMsg;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class RecieveThread implements Runnable {

    /**
     * Set true only after the input stream is opened. cancel clears it, but it is checked only
     * between frames, so a read already blocked keeps waiting for data or closure.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private SocketThread socketThread;
    private OnRecieveDataListener listener;
    /**
     * Uptime in milliseconds marking the start of authentication; 0 means unknown, and the
     * reported auth elapsed time is then 0.
     */
    private long startTime = 0;

    public RecieveThread(SocketThread socketThread, long startTime) {
        this.socketThread = socketThread;
        this.startTime = startTime;
    }

    /**
     * Clears the flag, then wakes one thread waiting on this object's monitor; it does not
     * interrupt a read in progress.
     */
    public void cancel() {
        running.set(false);
        synchronized (this) {
            if (StatConfig.canDebugTrace()) {
                Logger.warn("𝕊  ◀ ", "# RecvThread cancel notify ...");
            }
            notify();
        }
    }

    @Override
    public void run() {
        // Without an open socket, this returns before the try, so the finally block never runs and
        // no reconnect is requested.
        if (null == socketThread || null == socketThread.getSocket() || socketThread.getSocket().isClosed()) {
            return;
        }

        if (StatConfig.canDebugTrace()) {
            Logger.error("𝕊  ◀ ", "# RecvThread running...");
        }

        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(socketThread.getSocket().getInputStream());
            // 6-byte header: message type at offset 0, body length at offset 2
            byte[] headerBuffer = new byte[6];
            running.set(true);
            while (running.get()) {
                // readFully returns -1 only when the stream ends, including partway through a
                // header, which ends the loop.
                int ret = readFully(input, headerBuffer, 0, 6);
                if (-1 == ret) {
                    break;
                }

                int msgType = BytesUtils.readUint8(headerBuffer, 0);
                // readUint32 is cast to int, so a length of 2^31 or more becomes negative here.
                int msgBodyLength = (int) BytesUtils.readUint32(headerBuffer, 2);
                if (StatConfig.canDebugTrace()) {
                    Logger.verbose("𝕊  ◀ ", "<< read msgType:" + msgType + ", msgBodyLength:" + msgBodyLength);
                }

                // A header-only frame carries no body; the loop goes straight to the next header.
                if (msgBodyLength == 0) {
                    continue;
                }

                BytesData bd = new BytesData(msgBodyLength);
                ret = readFully(input, bd.data, 0, msgBodyLength);
                if (-1 == ret) {
                    break;
                }

                BytesUtils.releaseBuffer(bd.data);
                // A malformed body makes parseFrom throw. The catch below takes it, which ends the
                // loop and leads to a reconnect.
                Any data = Any.parseFrom(bd.data);
                if (StatConfig.canDebugTrace()) {
                    Logger.verbose("𝕊  ◀ ", "<< recieve data:", data.getTypeUrl());
                }

                if (data.is(ConnectorOuterClass.StreamPackage.class)) {
                    ConnectorOuterClass.StreamPackage pkg = data.unpack(ConnectorOuterClass.StreamPackage.class);
                    if (null == pkg) {
                        continue;
                    }

                    if (StatConfig.canDebugTrace()) {
                        Logger.verbose("𝕊  ◀ ", "<< recieve data:", pkg);
                    }

                    // An ack is sent to the listener only when one is requested and the package id
                    // is nonzero, before any type-specific handling.
                    if (pkg.getNeedAck() && 0 != pkg.getPackageId()) {
                        if (null != listener) {
                            listener.onAck(pkg.getPackageId());
                        }
                    }

                    Any body = pkg.getBody();
                    // message types: 2 auth ack, 3 ping, 6 send ack, 7 server private message
                    switch (msgType) {
                        case 2: {
                            if (null != body && body.is(ConnectorOuterClass.AuthAck.class)) {
                                ConnectorOuterClass.AuthAck authAck = body.unpack(ConnectorOuterClass.AuthAck.class);
                                long elapseTime = 0;
                                // Example: startTime 1000 and current uptime 1350 give an elapsed
                                // time of 350 ms.
                                if (0 != startTime) {
                                    elapseTime = SystemClock.uptimeMillis() - startTime;
                                }

                                // Auth result code 0 is reported as 200; any other code, or a null
                                // ack, is reported as 100.
                                BluedStatistics.getInstance().reportSocket(ApmProtos.ErosSocketTypeProto.ErosSocketType.AUTH, elapseTime,
                                        ((authAck != null && authAck.getCode() == 0) ? 200 : 100), null);

                                if (StatConfig.canDebugTrace()) {
                                    Logger.verbose("𝕊  ◀ ", "<< 2. 服务器返回鉴权ACK: elapseTime=", elapseTime, "\n", authAck);
                                }

                                if (null != listener) {
                                    listener.onAuthAck(authAck);
                                }
                            }
                        } break;
                        // A server ping is only logged here; no reply is sent from this thread.
                        case 3: {
                            if (StatConfig.canDebugTrace()) {
                                Logger.verbose("𝕊  ◀ ", "<< 5. 服务端发Ping:", pkg);
                            }
                        } break;
                        case 6: {
                            if (StatConfig.canDebugTrace()) {
                                Logger.verbose("𝕊  ◀ ", "<< 服务器回Send_ack");
                            }
                            if (null != body && body.is(PrivateChatOuterClass.PrivateMsgResponse.class)) {
                                PrivateChatOuterClass.PrivateMsgResponse msgResponse = body.unpack(PrivateChatOuterClass.PrivateMsgResponse.class);
                                if (null != listener) {
                                    // The response is keyed by the enclosing package id, not by a
                                    // field of the response.
                                    listener.onPrivateMsgResponse(pkg.getPackageId(), msgResponse);
                                }
                            }
                        } break;
                        case 7: {
                            if (null != body && body.is(ServerMsg.ServerPrivateMsg.class)) {
                                ServerMsg.ServerPrivateMsg msg = body.unpack(ServerMsg.ServerPrivateMsg.class);
                                if (StatConfig.canDebugTrace()) {
                                    Logger.verbose("𝕊  ◀ ", "7. 服务器发送私聊:", msg);
                                }

                                // A msgId of 0 is treated as absent and not forwarded.
                                if (null != msg && 0 != msg.getMsgId() && null != listener) {
                                    listener.onServerPrivateMsg(msg.getMsgId());
                                }
                            }
                        } break;

                    }
                } else if (data.is(ConnectorOuterClass.PackageAck.class)) {
                    if (StatConfig.canDebugTrace()) {
                        Logger.verbose("𝕊  ◀ ", "<< 4. 服务器回Pong");
                    }
                    // Here the PackageAck is the top-level Any itself, not a body wrapped in a
                    // StreamPackage.
                    ConnectorOuterClass.PackageAck packageAck = data.unpack(ConnectorOuterClass.PackageAck.class);
                    if (null != listener) {
                        listener.onPackageAck(packageAck);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a socket error or a failed parse, ends reading here; recovery
            // happens in finally.
            if (StatConfig.canDebugTrace()) {
                Logger.error("𝕊  ◀ ", "<< RecieveThread : \n", e);
            }
        } finally {
            if (StatConfig.canDebugTrace()) {
                Logger.warn("𝕊  ◀ ", "<< input close xxx");
            }
            // The order is close, request a reconnect, then notify under socketThread's monitor,
            // so a woken waiter sees the reconnect request already made.
            safeClose(input);
            socketThread.requestReconnect();
            synchronized (socketThread) {
                socketThread.notify();
            }
        }
    }


    private static void safeClose(InputStream input) {
        try {
            if (null != input) {
                input.close();
            }
        } catch (IOException e) {
            if (StatConfig.canDebugTrace()) {
                Logger.error("𝕊 **  ", "safeClose Exception : \n", e);
            }
        }
    }

    /**
     * Loops because a single read may return fewer bytes than asked. Example: len 6 read as 4 then
     * 2 returns 6. Returns len, or -1 if the stream ends first, discarding any partial bytes.
     */
    private static int readFully(BufferedInputStream input, byte[] buffer, int off, int len) throws IOException {
        int n = 0;
        while (n < len) {
            int count = input.read(buffer, off + n, len - n);
            if (count == -1) {
                return -1;
            }
            n += count;
        }
        return len;
    }

    /**
     * Callbacks run on this receiving thread, in the order frames arrive.
     */
    public interface OnRecieveDataListener {
        void onPackageAck(ConnectorOuterClass.PackageAck packageAck);
        void onAuthAck(ConnectorOuterClass.AuthAck authAck);
        void onAck(long packageId);
        void onServerPrivateMsg(long msgId);
        void onPrivateMsgResponse(long responseId, PrivateChatOuterClass.PrivateMsgResponse msgResponse);
    }

    /**
     * With no listener set, acks and messages are parsed but dropped.
     */
    public void setListener(OnRecieveDataListener listener) {
        this.listener = listener;
    }
}
