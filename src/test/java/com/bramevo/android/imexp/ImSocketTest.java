/*
 * Runs a SocketThread client against an ImSocketServer that is started once for the class on a
 * free port. The tests check three things: an authenticated client acknowledges and confirms
 * pushed messages, both those queued before it connects and those sent live; heartbeat ticks on
 * Robolectric's paused main looper produce pings and a private message to uid 2; and uid 0 is
 * refused. Each test connects with its own uid (11, 12, 0). Results are read from the latest APM
 * report for a channel and action, using helpers shared with ImGrpcTest.
 */
package com.bramevo.android.imexp;

import static com.bramevo.android.imexp.ImGrpcTest.await;
import static com.bramevo.android.imexp.ImGrpcTest.lastReport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bramevo.android.imexp.socket.connect.SocketThread;
import com.bramevo.android.imexp.util.ThreadManager;
import com.bramevo.android.statistics.BluedStatistics;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import server.ImSocketServer;

/** The socket IM client against the stand-in server: TLS connect and auth, receive and confirm, heartbeat and send. */
@RunWith(RobolectricTestRunner.class)
public class ImSocketTest {

    private static ImSocketServer server;
    private SocketThread client;
    private Future<?> running;

    @BeforeClass
    public static void startServer() throws Exception {
        // Called before the server starts and before any client is created.
        ImSocketServer.trustForClients();
        // Port 0 lets the server pick a free port, which connect reads back through port().
        server = ImSocketServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void disconnect() {
        // Null when a test failed before it connected.
        if (client != null) {
            client.cancel();
        }
    }

    private void connect(int uid) {
        // The running Future is kept so a test can block until the client's run returns.
        client = new SocketThread("127.0.0.1", server.port(), null, uid);
        running = ThreadManager.getInstance().submit(client);
    }

    @Test
    public void authedClientAcksAndConfirmsPushedMessages() throws Exception {
        // Sent from uid 22 before uid 11 connects, so the client can receive it only after it
        // comes online.
        long offline = server.sendText(22, 11, "sent while offline");
        connect(11);
        await("online", () -> server.isOnline(11));
        // Both flags must be set: the server records the package ack and the confirmation
        // separately.
        await("offline message confirmed", () -> server.isConfirmed(offline) && server.isPackageAcked(offline));
        long live = server.sendText(22, 11, "hello");
        await("live message confirmed", () -> server.isConfirmed(live) && server.isPackageAcked(live));
        assertEquals(200, lastReport("socket", "AUTH").code);
    }

    @Test
    public void heartbeatSendsPingsAndAPrivateMessageOfTheBeatSize() throws Exception {
        connect(12);
        await("online", () -> server.isOnline(12));
        await("auth ack handled", () -> lastReport("socket", "AUTH") != null);
        long pings = server.heartbeatCount();
        // HeartBeat ticks every 5 s on the main looper; every second tick beats
        for (int i = 0; i < 200 && (server.messagesTo(2).isEmpty() || server.heartbeatCount() == pings); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(50);
        }
        assertTrue(server.heartbeatCount() > pings);
        // The first stored message to uid 2 is taken as the beat.
        ImSocketServer.StoredMessage beat = server.messagesTo(2).get(0);
        assertEquals(12, beat.fromUid);
        int size = beat.content.size();
        // Only these three content sizes count as a beat.
        assertTrue("beat size " + size, size == 6 || size == 30 || size == 50);
        await("send ack reported", () -> lastReport("socket", "SEND") != null);
        assertEquals(200, lastReport("socket", "SEND").code);
    }

    @Test
    public void uidZeroIsRefused() throws Exception {
        int before = BluedStatistics.getInstance().getApmReports().size();
        connect(0);
        await("auth reported", () -> BluedStatistics.getInstance().getApmReports().size() > before);
        // the server closes the refused connection, which ends the client's run
        running.get(10, TimeUnit.SECONDS);
        // The refused auth reports 100, where the accepted auth above reports 200.
        assertEquals(100, lastReport("socket", "AUTH").code);
        assertFalse(server.isOnline(0));
    }
}
