/*
 * Owns one TLS connection and the two worker tasks that use it. run connects through createSocket,
 * starts a SendThread and a RecieveThread on the ThreadManager and hands the SendThread to the
 * receiver as its listener. It then waits on this object until cancel, or a worker's
 * requestReconnect followed by notify, wakes it. Once a connection has been made, run always ends
 * by closing the socket and returning. Failed connection attempts are reported and retried after 3
 * s until three attempts have failed. Shared flags are atomics, and workers reach the socket
 * through getSocket.
 */
package com.bramevo.android.imexp.socket.connect;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bramevo.android.imexp.StatConfig;
import com.bramevo.android.imexp.util.DnsKeeper;
import com.bramevo.android.imexp.util.Logger;
import com.bramevo.android.imexp.util.ThreadManager;
import com.bramevo.android.statistics.BluedStatistics;
import com.bramevo.das.apm.ApmProtos;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SocketThread implements Runnable {

    private static final String TAG = "\ud835\udd4a \u25b6  ";

    private String host;
    private DnsKeeper dnsKeeper;
    private int port;
    private int uid;
    private Socket socket = null;
    private SendThread sendThread;
    private Future sendFuture;
    private RecieveThread recvThread;
    private Future recvFuture;
    /**
     * True from the start of run until cancel; cancel does nothing while it is false.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Number of failed connection attempts in this run; it also forms the reported error code.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Set by workers through requestReconnect and cleared at the start of each connection attempt.
     */
    private AtomicBoolean reconnectRequested = new AtomicBoolean(false);

    public SocketThread(String host, int port, DnsKeeper dnsKeeper, int uid) {
        this.host = host;
        this.port = port;
        this.dnsKeeper = dnsKeeper;
        this.uid = uid;
    }

    /**
     * Stops the sender before the receiver, drops both references and clears running before
     * notifying, so the woken run sees running false and does not wait again.
     */
    public void cancel() {
        if (this.running.get()) {
            if (this.sendThread != null) {
                this.sendThread.cancel();
                if (StatConfig.canDebugTrace()) {
                    Logger.printLog(TAG, "SendThread cancelThread ...");
                }
                ThreadManager.getInstance().cancelTask(sendFuture, sendThread);
                sendFuture = null;
                sendThread = null;
            }
            if (this.recvThread != null) {
                this.recvThread.cancel();
                if (StatConfig.canDebugTrace()) {
                    Logger.printLog(TAG, "RecvThread cancelThread ...");
                }
                ThreadManager.getInstance().cancelTask(recvFuture, recvThread);
                recvFuture = null;
                recvThread = null;
            }
            this.running.set(false);
            synchronized (this) {
                if (StatConfig.canDebugTrace()) {
                    Logger.warn(TAG, "SocketThread cancel notify ...");
                }
                notify();
            }
        }
    }

    @Override
    public void run() {
        this.running.set(true);
        this.retryCount.set(0);
        while (true) {
            // If cancel cleared running after run set it, connecting is skipped and the block
            // below closes whatever socket is held and returns.
            if (this.running.get()) {
                long begin = SystemClock.uptimeMillis();
                // Cleared before connecting so a stale request cannot make the wait below return
                // immediately.
                this.reconnectRequested.set(false);
                Exception e;
                boolean connected;
                try {
                    if (StatConfig.canDebugTrace()) {
                        Logger.error(TAG, "# create socket ... [", this.retryCount.get(), "]");
                    }
                    this.socket = createSocket(this.host, this.port, this.dnsKeeper);
                    this.sendThread = new SendThread(this, this.uid);
                    this.sendFuture = ThreadManager.getInstance().submit(sendThread);
                    this.recvThread = new RecieveThread(this, begin);
                    this.recvFuture = ThreadManager.getInstance().submit(recvThread);
                    e = null;
                    connected = true;
                } catch (Exception err) {
                    if (StatConfig.canDebugTrace()) {
                        Logger.error(TAG, "SocketThread : \n", err);
                    }
                    e = err;
                    connected = false;
                }
                if (!connected) {
                    long spent = 0L;
                    if (0L != begin) {
                        spent = SystemClock.uptimeMillis() - begin;
                    }
                    // getAndAdd returns the count before this failure, so the three possible
                    // attempts report codes 100, 101 and 102. After the third failure the count is
                    // 3, the retry check fails and run returns.
                    int errorCode = retryCount.getAndAdd(1) + 100;
                    BluedStatistics.getInstance().reportSocket(ApmProtos.ErosSocketTypeProto.ErosSocketType.AUTH, spent, errorCode, e);
                    if (StatConfig.canDebugTrace()) {
                        Logger.printLog(TAG, "# socket connected ", connected, ", elapseTime=", spent, ", errorCode=", errorCode, "\n", e.toString());
                    }
                    // An interrupted sleep skips the continue and falls through to return, so an
                    // interrupt ends the retry loop.
                    if (this.retryCount.get() < 3) {
                        try {
                            if (this.running.get()) {
                                Thread.sleep(3000L);
                            }
                            continue;
                        } catch (InterruptedException e2) {
                            if (StatConfig.canDebugTrace()) {
                                Logger.error(TAG, "SocketThread : \n", e2);
                            }
                        }
                    }
                    return;
                }
            }
            try {
                RecieveThread recv = this.recvThread;
                if (recv != null) {
                    // Routes receive callbacks (auth ack, package acks, private-message responses,
                    // server pushes) to this connection's SendThread.
                    recv.setListener(this.sendThread);
                }
                synchronized (this) {
                    // Checking both flags under the monitor skips the wait when a cancel or
                    // reconnect request arrived before this point. Workers notify under this same
                    // monitor only after setting the flag, so a request made after the check still
                    // wakes the wait.
                    if (this.running.get() && !this.reconnectRequested.get()) {
                        if (StatConfig.canDebugTrace()) {
                            Logger.printLog(TAG, "wait...");
                        }
                        wait();
                        if (StatConfig.canDebugTrace()) {
                            Logger.printLog(TAG, "waken ...");
                        }
                    }
                }
                if (this.reconnectRequested.get()) {
                    // cancel also clears running, so after tearing down the workers the method
                    // returns rather than connecting again.
                    cancel();
                    safeClose(this.socket);
                    this.socket = null;
                }
            } catch (Exception e3) {
                if (StatConfig.canDebugTrace()) {
                    Logger.error(TAG, "SocketThread : \n", e3);
                }
            } finally {
                if (StatConfig.canDebugTrace()) {
                    Logger.warn(TAG, "# socket closed ...");
                }
                safeClose(this.socket);
                this.socket = null;
            }
            return;
        }
    }

    /**
     * Connects plain TCP to the address resolved by the DnsKeeper, falling back to the host name
     * when resolution is off or returns empty. TLS is layered on top using the original host name,
     * so the handshake and certificate check use the host, not the resolved IP. Hostname
     * verification is done explicitly because a bare SSLSocket does not perform it. The 30 s read
     * timeout covers only the handshake; it is then set to 0 for the long-lived connection.
     */
    private Socket createSocket(String host, int port, DnsKeeper dnsKeeper) throws IOException {
        String address = host;
        if (dnsKeeper != null && dnsKeeper.getNetworkQuery()) {   //否则用默认的
            String resolved = dnsKeeper.resolveHost(host);
            if (!TextUtils.isEmpty(resolved)) {
                address = resolved;
            }
        }
        Socket plain = new Socket();
        try {
            plain.connect(new InetSocketAddress(address, port), 30 * 1000);
            plain.setSoTimeout(30 * 1000);
            SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            SSLSocket socket = (SSLSocket) factory.createSocket(plain, host, port, true);
            socket.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, socket.getSession())) {
                throw new SSLPeerUnverifiedException("Hostname " + host + " not verified");
            }
            socket.setSoTimeout(0);
            socket.setTcpNoDelay(true);
            return socket;
        } catch (IOException e) {
            // Any failure, including the hostname check, closes the plain socket before
            // rethrowing, so a failed attempt leaves no open connection behind.
            safeClose(plain);
            throw e;
        }
    }

    private static void safeClose(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                if (StatConfig.canDebugTrace()) {
                    Logger.error(TAG, "safeClose : \n", e);
                }
            }
        }
    }

    /**
     * Returns null before the first connection and after run closes the socket.
     */
    protected Socket getSocket() {
        return this.socket;
    }

    /**
     * Only sets the flag; callers must then notify this object to wake run, as every caller in
     * SendThread does.
     */
    protected void requestReconnect() {
        this.reconnectRequested.set(true);
    }

}
