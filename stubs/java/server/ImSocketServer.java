/* Stand-in for the IM socket server (imexp/socket protocol: TLS, 6-byte header + Any-wrapped protobuf): on 127.0.0.1 with a self-signed certificate for 127.0.0.1, messages kept in memory. */
package server;

import com.alralia.eros.ConfirmReceiveOuterClass.ConfirmMsgRequest;
import com.alralia.eros.ConnectorOuterClass.Auth;
import com.alralia.eros.ConnectorOuterClass.AuthAck;
import com.alralia.eros.ConnectorOuterClass.PackageAck;
import com.alralia.eros.ConnectorOuterClass.StreamPackage;
import com.alralia.eros.PrivateChatOuterClass.PrivateMsgRequest;
import com.alralia.eros.PrivateChatOuterClass.PrivateMsgResponse;
import com.alralia.eros.PrivateChatOuterClass.PrivateTextMsgBody;
import com.alralia.eros.ServerMsg.ServerPrivateMsg;
import com.google.protobuf.Any;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.squareup.okhttp.internal.tls.OkHostnameVerifier;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Frames both ways: byte 0 content case, byte 1 data type (1), bytes 2..5 body length (big-endian),
 * then the body, an Any. Client to server: 1 auth (StreamPackage with Auth), 3 heartbeat
 * (StreamPackage, need_ack), 4 ack (a bare PackageAck), 5 private message (StreamPackage with
 * PrivateMsgRequest, need_ack), 8 confirm (StreamPackage with ConfirmMsgRequest). Server to client:
 * 2 auth ack (AuthAck code 0 for a uid above 0, else 401, and the connection is closed), 4 a bare
 * PackageAck answering a heartbeat, 6 send ack (StreamPackage with the request's package id and a
 * PrivateMsgResponse), 7 a pushed ServerPrivateMsg (StreamPackage, need_ack, package id = msg id).
 * Messages to an offline user wait and are pushed when the user authenticates.
 */
public class ImSocketServer {

    /** PKCS12 key store with a self-signed EC key for CN=127.0.0.1, SAN ip:127.0.0.1 and dns:localhost (password below). */
    private static final String KEY_STORE = ""
			+ "MIID+AIBAzCCA6IGCSqGSIb3DQEHAaCCA5MEggOPMIIDizCCASIGCSqGSIb3DQEHAaCCARMEggEPMIIBCzCCAQcGCyqGSIb3"
			+ "DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBTjCv0Vd8fX+RjVvwg1EIzgVA9xSgICJxACASAw"
			+ "DAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEMzRsEqSNDuur4EhLI+bGe4EUGjue7IuDF23Nk5ClN+6RH8GXOM6ep1ijreE"
			+ "rD0hewMgtaRpQQ6fJEp53vjLjSCW32dmjohomYrb/LQkPtxdzWp4b2mCxZUYYcu+BM63FGS5MTgwEwYJKoZIhvcNAQkUMQYe"
			+ "BABpAG0wIQYJKoZIhvcNAQkVMRQEElRpbWUgMTc5NzQ4MTA5MTg2NDCCAmEGCSqGSIb3DQEHBqCCAlIwggJOAgEAMIICRwYJ"
			+ "KoZIhvcNAQcBMGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBSZca97twohQhJm3K/DZbTzFdYaPQICJxACASAwDAYI"
			+ "KoZIhvcNAgkFADAdBglghkgBZQMEASoEECXjs0vQ+fTzVDupLy9xRDmAggHQdJ9nAWh9E7nCr/oRhaSj/0XjfUcD47nz6cwJ"
			+ "ph01CLJbf6WgcljFxcAXijVd8BeWP0Z8pxHTg0/d6bVRYu06lzHybvD4o7EwPHydidiHZl/kHDhxkJtAC25pjNUmGwfjBW9k"
			+ "MMsqW1rr5anlZN8jRJ9165anmWIzia97XlbP0xsgkbCRdJ184bJnCcDVExiOYFbmEiie5593+w8HXDOja6WZVHIBPEmyLEHX"
			+ "oOYMBgCSHsyiGgdkzc5UEXwPkmVcBoeBOn18VL7TEMvi7i5k1E7TbRw/g73NHTGwqa2VP4Y55LAzgY6ta52BoBPtJGMRCKDk"
			+ "XcbpMqsNIGbPl83xQsqurpmWtPkeuW9uUhyHR0AM5pmTGGdvUantConnyjj1YIQisbnIdZI9tbT2KgfEJD0lb3i6yv3c8ofq"
			+ "AAZ1e3IkKSK547XwI1twaZas8yl2kPIzMw121ASmnSzTcj1Shx7AQwj1edDTBKATsw0Xc141KVEXaB3Dw0QwbtRs6WZ10vaA"
			+ "iSU01DxeVQ+9iHA1jwD6T4N43Gn9jzEIhit8XPg31aiX+jix87ekYbUOo6eYMUHU1F/4tzqmRE1pDIgHRpUV2AC4Z+tVk4VF"
			+ "5haEbIYwTTAxMA0GCWCGSAFlAwQCAQUABCBahiiGoapnYFVtcEQeNNHidKoLNIfDp1b9Ko5FhDuapgQUrnIwAKBYOFSLXdlt"
			+ "oAacd5IvsS4CAicQ"
;
    private static final char[] PASSWORD = "imstand".toCharArray();

    /** One stored private message. */
    public static final class StoredMessage {
        public final long msgId;
        public final long fromUid;
        public final long targetUid;
        public final ByteString content;
        public volatile boolean confirmed;
        public volatile boolean acked;

        StoredMessage(long msgId, long fromUid, long targetUid, ByteString content) {
            this.msgId = msgId;
            this.fromUid = fromUid;
            this.targetUid = targetUid;
            this.content = content;
        }
    }

    private final AtomicLong ids = new AtomicLong(5000);
    private final Map<Long, StoredMessage> messages = new ConcurrentHashMap<>();
    private final Map<Long, Connection> online = new ConcurrentHashMap<>();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final AtomicLong heartbeats = new AtomicLong();
    private ServerSocket serverSocket;
    private volatile boolean running;

    public static ImSocketServer start(int port) throws Exception {
        ImSocketServer im = new ImSocketServer();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(), PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        SSLServerSocket socket = (SSLServerSocket) ctx.getServerSocketFactory()
                .createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        im.serverSocket = socket;
        im.running = true;
        Thread accept = new Thread(im::acceptLoop, "ImSocketServer-accept");
        accept.setDaemon(true);
        accept.start();
        return im;
    }

    private static KeyStore keyStore() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEY_STORE)), PASSWORD);
        return ks;
    }

    /**
     * Makes this server's certificate the JVM's trusted one for TLS clients (SSLSocketFactory.getDefault)
     * and sets the default host name verifier to OkHostnameVerifier, the one Android has.
     */
    public static void trustForClients() throws Exception {
        KeyStore ks = keyStore();
        Certificate cert = ks.getCertificate(ks.aliases().nextElement());
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("im-stand-in", cert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Connection c : connections) {
            c.close();
        }
    }

    public boolean isOnline(long uid) {
        return online.containsKey(uid);
    }

    public long heartbeatCount() {
        return heartbeats.get();
    }

    /** Stores a text message and pushes it at once if the target is online. */
    public long sendText(long fromUid, long targetUid, String text) {
        return store(fromUid, targetUid, ByteString.copyFromUtf8(text)).msgId;
    }

    public List<StoredMessage> messagesTo(long uid) {
        List<StoredMessage> list = new ArrayList<>();
        for (StoredMessage m : messages.values()) {
            if (m.targetUid == uid) {
                list.add(m);
            }
        }
        list.sort((a, b) -> Long.compare(a.msgId, b.msgId));
        return list;
    }

    public boolean isConfirmed(long msgId) {
        StoredMessage m = messages.get(msgId);
        return m != null && m.confirmed;
    }

    public boolean isPackageAcked(long msgId) {
        StoredMessage m = messages.get(msgId);
        return m != null && m.acked;
    }

    /** Closes the user's connection as a dropped network would. */
    public void dropConnection(long uid) {
        Connection c = online.get(uid);
        if (c != null) {
            c.close();
        }
    }

    private StoredMessage store(long fromUid, long targetUid, ByteString content) {
        StoredMessage m = new StoredMessage(ids.incrementAndGet(), fromUid, targetUid, content);
        messages.put(m.msgId, m);
        Connection c = online.get(targetUid);
        if (c != null) {
            c.push(m);
        }
        return m;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                Connection c = new Connection(s);
                connections.add(c);
                Thread t = new Thread(c, "ImSocketServer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    final class Connection implements Runnable {
        private final Socket socket;
        private OutputStream out;
        private long uid;

        Connection(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                out = socket.getOutputStream();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] header = new byte[6];
                while (running) {
                    in.readFully(header);
                    int type = header[0] & 0xFF;
                    int length = ((header[2] & 0xFF) << 24) | ((header[3] & 0xFF) << 16) | ((header[4] & 0xFF) << 8) | (header[5] & 0xFF);
                    byte[] body = new byte[length];
                    in.readFully(body);
                    handle(type, Any.parseFrom(body));
                }
            } catch (Exception e) {
                // closed by either side
            } finally {
                close();
            }
        }

        private void handle(int type, Any data) throws IOException {
            if (data.is(PackageAck.class)) {
                StoredMessage m = messages.get(data.unpack(PackageAck.class).getPackageId());
                if (m != null && m.targetUid == uid) {
                    m.acked = true;
                }
                return;
            }
            if (!data.is(StreamPackage.class)) {
                return;
            }
            StreamPackage pkg = data.unpack(StreamPackage.class);
            Any body = pkg.getBody();
            if (type == 1) {
                long asked = body.is(Auth.class) ? body.unpack(Auth.class).getUid() : 0;
                boolean ok = asked > 0;
                send(2, StreamPackage.newBuilder().setPackageId(pkg.getPackageId())
                        .setBody(Any.pack(AuthAck.newBuilder().setCode(ok ? 0 : 401).setMessage(ok ? "ok" : "bad uid").build()))
                        .build());
                if (!ok) {
                    close();
                    return;
                }
                uid = asked;
                online.put(uid, this);
                for (StoredMessage m : messagesTo(uid)) {
                    if (!m.confirmed) {
                        push(m);
                    }
                }
                return;
            }
            if (uid == 0) {
                return; // nothing counts before auth
            }
            if (type == 3) {
                heartbeats.incrementAndGet();
                send(4, PackageAck.newBuilder().setPackageId(pkg.getPackageId()).build());
            } else if (type == 5 && body.is(PrivateMsgRequest.class)) {
                PrivateMsgRequest request = body.unpack(PrivateMsgRequest.class);
                PrivateMsgResponse.Builder answer = PrivateMsgResponse.newBuilder();
                if (request.getTargetUid() <= 0 || !request.getBody().is(PrivateTextMsgBody.class)) {
                    answer.setCode(400);
                } else {
                    ByteString content = request.getBody().unpack(PrivateTextMsgBody.class).getContent();
                    answer.setCode(0).setMsgId(store(uid, request.getTargetUid(), content).msgId);
                }
                send(6, StreamPackage.newBuilder().setPackageId(pkg.getPackageId()).setBody(Any.pack(answer.build())).build());
            } else if (type == 8 && body.is(ConfirmMsgRequest.class)) {
                for (long id : body.unpack(ConfirmMsgRequest.class).getMsgIdList()) {
                    StoredMessage m = messages.get(id);
                    if (m != null && m.targetUid == uid) {
                        m.confirmed = true;
                    }
                }
            }
        }

        void push(StoredMessage m) {
            ServerPrivateMsg msg = ServerPrivateMsg.newBuilder().setMsgId(m.msgId).setFromUid(m.fromUid).setTargetUid(m.targetUid)
                    .setBody(Any.pack(PrivateTextMsgBody.newBuilder().setContent(m.content).build())).build();
            try {
                send(7, StreamPackage.newBuilder().setPackageId(m.msgId).setNeedAck(true).setBody(Any.pack(msg)).build());
            } catch (IOException e) {
                close();
            }
        }

        private synchronized void send(int type, Message message) throws IOException {
            byte[] body = Any.pack(message).toByteArray();
            byte[] frame = new byte[6 + body.length];
            frame[0] = (byte) type;
            frame[1] = 1;
            frame[2] = (byte) (body.length >> 24);
            frame[3] = (byte) (body.length >> 16);
            frame[4] = (byte) (body.length >> 8);
            frame[5] = (byte) body.length;
            System.arraycopy(body, 0, frame, 6, body.length);
            out.write(frame);
            out.flush();
        }

        void close() {
            if (uid != 0) {
                online.remove(uid, this);
            }
            connections.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
