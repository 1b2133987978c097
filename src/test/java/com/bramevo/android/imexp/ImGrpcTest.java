/*
 * Runs the gRPC IM client against a local ImGrpcServer that is started once for the class, with
 * plaintext forced through a system property. connectAs points GrpcConnectManager's shared channel
 * at the server and sets the uid header, and Connector's stream is stopped after every test. The
 * server's ids and flags are what the tests wait on, while lastReport reads results from
 * BluedStatistics' APM list. The TLS case swaps the static channel fields by reflection and
 * restores them for the other tests.
 */
package com.bramevo.android.imexp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bramevo.android.imexp.grpc.connect.ConfirmReceive;
import com.bramevo.android.imexp.grpc.connect.Connector;
import com.bramevo.android.imexp.grpc.connect.PrivateChat;
import com.bramevo.android.imexp.grpc.utils.GrpcConnectManager;
import com.bramevo.android.statistics.BluedStatistics;
import com.google.protobuf.ByteString;

import io.grpc.ManagedChannel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ImGrpcServer;

/** The gRPC IM client against the stand-in server: connect and auth, receive and confirm, send. */
@RunWith(RobolectricTestRunner.class)
public class ImGrpcTest {

    private static ImGrpcServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Set before any channel is made, so createChannel builds plaintext channels. The TLS test
        // clears this and sets it again.
        System.setProperty(GrpcConnectManager.PLAINTEXT_PROPERTY, "true");
        server = ImGrpcServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void connectAs(String uid) {
        // The uid header names the caller. An empty one is refused, as the no-uid test shows.
        GrpcConnectManager.createChannel("127.0.0.1", server.port(), null);
        GrpcConnectManager.setHeader("uid", uid);
    }

    @After
    public void disconnect() {
        // Stops the stream after each test so one test's online state does not carry into the
        // next.
        Connector.getInstance().stop();
    }

    /**
     * Polls every 20 ms and fails with the given label once 10 s of wall-clock time has passed.
     */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void connectedClientReceivesAckesAndConfirmsPushedMessages() throws Exception {
        // A message from 22 to 11 is stored before uid 11 connects, and its id is kept for the
        // checks below.
        long offline = server.sendText(22, 11, "sent while offline");
        connectAs("11");
        Connector.getInstance().start();
        await("online", () -> server.isOnline(11));
        // stored while offline: pushed when the stream opens
        await("offline message confirmed", () -> server.isConfirmed(offline) && server.isPackageAcked(offline));

        // A message sent while the stream is open must also be both confirmed and acked.
        long live = server.sendText(22, 11, "hello");
        await("live message confirmed", () -> server.isConfirmed(live) && server.isPackageAcked(live));

        // A successful connection's AUTH report carries code 200; the no-uid test sees 100
        // instead.
        BluedStatistics.ApmReport auth = lastReport("grpc", "AUTH");
        assertEquals(200, auth.code);
    }

    @Test
    public void sendTextMessageIsStoredForTheTarget() throws Exception {
        connectAs("11");
        // No Connector stream is started here; only the channel and the uid header are set.
        PrivateChat.getInstance().sendTextMessage(4);
        // PrivateChat sends to uid 2 a body of bytes 0,1,2,3
        await("message at uid 2", () -> !server.messagesTo(2).isEmpty());
        ImGrpcServer.StoredMessage m = server.messagesTo(2).get(0);
        assertEquals(11, m.fromUid);
        assertEquals(ByteString.copyFrom(new byte[]{0, 1, 2, 3}), m.content());
        // The SEND report can appear after the message is stored, so it is awaited separately.
        await("send reported", () -> lastReport("grpc", "SEND") != null);
        assertEquals(200, lastReport("grpc", "SEND").code);
    }

    @Test
    public void aStartRightAfterStopKeepsTheNewStream() throws Exception {
        connectAs("66");
        Connector.getInstance().start();
        await("online", () -> server.isOnline(66));
        // Stop and start run back to back, and the one-second sleep gives the old stream time to
        // end before a message is sent.
        Connector.getInstance().stop();
        Connector.getInstance().start();
        // the old stream's end must not close the new one
        Thread.sleep(1000);
        long live = server.sendText(22, 66, "after restart");
        await("message confirmed on the new stream", () -> server.isConfirmed(live));
    }

    @Test
    public void streamWithoutUidIsRefusedAndNothingIsDelivered() throws Exception {
        // With an empty uid the AUTH report has code 100 and a 401 error. Uid 33 is never marked
        // online, and its message is never confirmed.
        connectAs("");
        long msg = server.sendText(22, 33, "for nobody online");
        // The report count is taken before start, so the wait ends on the first new report, which
        // lastReport then filters for AUTH.
        int before = BluedStatistics.getInstance().getApmReports().size();
        Connector.getInstance().start();
        await("auth answer reported", () -> BluedStatistics.getInstance().getApmReports().size() > before);
        BluedStatistics.ApmReport auth = lastReport("grpc", "AUTH");
        assertEquals(100, auth.code);
        assertTrue(String.valueOf(auth.error), String.valueOf(auth.error).contains("401"));
        assertFalse(server.isOnline(33));
        assertFalse(server.isConfirmed(msg));
    }

    @Test
    public void confirmMarksOnlyTheCallersOwnMessages() throws Exception {
        // Two stored messages for different users. Uid 55 confirms both ids, but only its own is
        // marked.
        long own = server.sendText(22, 55, "for uid 55");
        long other = server.sendText(22, 44, "for uid 44");
        connectAs("55");
        ConfirmReceive.getInstance().confirmMessages(new long[]{other, own});
        await("own message confirmed", () -> server.isConfirmed(own));
        assertFalse(server.isConfirmed(other));
    }

    @Test
    public void withoutThePlaintextSettingTheChannelOpensWithTls() throws Exception {
        // createChannel keeps one channel; set it aside so a new one is built, then put it back
        Field channel = GrpcConnectManager.class.getDeclaredField("channel");
        Field builder = GrpcConnectManager.class.getDeclaredField("channelBuilder");
        channel.setAccessible(true);
        builder.setAccessible(true);
        Object sharedChannel = channel.get(null);
        Object sharedBuilder = builder.get(null);
        // Without the property, createChannel must pick TLS.
        System.clearProperty(GrpcConnectManager.PLAINTEXT_PROPERTY);
        // A bare loopback ServerSocket with a backlog of 1 takes the raw connection, so its first
        // byte can be read.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            channel.set(null, null);
            GrpcConnectManager.createChannel("127.0.0.1", listener.getLocalPort(), null);
            ((ManagedChannel) GrpcConnectManager.getChannel()).getState(true);
            // getState(true) asks the channel to connect, so accept returns. The 10 s read timeout
            // ends the test if no byte arrives.
            try (Socket client = listener.accept()) {
                client.setSoTimeout(10000);
                // a TLS handshake record, not the plaintext HTTP/2 preface "PRI * HTTP/2.0"
                assertEquals(0x16, client.getInputStream().read());
            }
        } finally {
            ((ManagedChannel) GrpcConnectManager.getChannel()).shutdownNow();
            // Puts back the shared channel, the builder and the plaintext setting, so the other
            // tests keep talking plaintext to the local server.
            channel.set(null, sharedChannel);
            builder.set(null, sharedBuilder);
            System.setProperty(GrpcConnectManager.PLAINTEXT_PROPERTY, "true");
        }
    }

    /**
     * Scans from the end, so the newest matching report wins. It returns null while none matches,
     * which the SEND wait relies on.
     */
    static BluedStatistics.ApmReport lastReport(String channel, String type) {
        List<BluedStatistics.ApmReport> reports = BluedStatistics.getInstance().getApmReports();
        for (int i = reports.size() - 1; i >= 0; i--) {
            BluedStatistics.ApmReport r = reports.get(i);
            if (r.channel.equals(channel) && r.type.equals(type)) {
                return r;
            }
        }
        return null;
    }
}
