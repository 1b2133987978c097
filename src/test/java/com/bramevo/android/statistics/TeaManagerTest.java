/*
 * Runs TEA statistics reports through ConnectManager against a local ImGrpcServer, then checks
 * what reaches the server and what PerfManager records. Each test points ConnectManager at a host
 * and port through system properties, connects and queues a report. It then either polls the
 * server or drains the single report thread before asserting. Counts are taken before each report,
 * so reports left by earlier tests on the shared server do not matter. After each test, statistics
 * are switched back on, the connection is shut down and the port property is cleared, so the next
 * test starts disconnected.
 */
package com.bramevo.android.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bramevo.android.statistics.grpc.ConnectManager;
import com.bramevo.android.statistics.grpc.connect.PerfManager;
import com.bramevo.android.statistics.grpc.connect.TeaManager;
import com.bramevo.das.perf.PerfProtos;
import com.bramevo.das.tea.TeaProtos;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.utils.BluedPreferences;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.ImGrpcServer;

/** TEA statistics reports over gRPC against the stand-in server, and the rules that gate them. */
@RunWith(RobolectricTestRunner.class)
public class TeaManagerTest {

    /**
     * Shared by every test in the class. It is started once on port 0 so the system picks a free
     * port, which is read back with port().
     */
    private static ImGrpcServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ImGrpcServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void reset() {
        StatConfig.setEnabled(true);
        ConnectManager.shutdown();
        System.clearProperty(ConnectManager.PORT_PROPERTY);
    }

    /**
     * Both properties are set before connect() is called so that the connection is made to this
     * host and port.
     */
    private static void connectTo(int port) {
        System.setProperty(ConnectManager.HOST_PROPERTY, "127.0.0.1");
        System.setProperty(ConnectManager.PORT_PROPERTY, String.valueOf(port));
        ConnectManager.connect();
    }

    /** Waits until every report queued so far has run (the reports run in order on one thread). */
    private static void drainReports() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch task queues behind any pending report, so its countdown shows that all of them
        // have finished. The 10 second limit stops a stuck queue from hanging the test.
        ConnectManager.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Takes the newest perf record; on an empty list get(-1) would throw.
     */
    private static PerfProtos.Request lastPerf() {
        List<PerfProtos.Request> records = PerfManager.getInstance().getRecords();
        return records.get(records.size() - 1);
    }

    @Test
    public void reportReachesServerWithCommonAndItsOutcomeIsReported() throws Exception {
        BluedPreferences.setLocation("31.23", "121.47");
        connectTo(server.port());
        // Baseline count, so the wait below looks for exactly one new report, found at index tea.
        int tea = server.teaReports().size();

        TeaManager.getInstance().report(TeaProtos.Request.newBuilder());

        assertTrue(TestSupport.waitUntil(() -> server.teaReports().size() == tea + 1, 10000));
        TeaProtos.Request got = server.teaReports().get(tea);
        assertEquals("31.23", got.getCommon().getLat());
        assertEquals("121.47", got.getCommon().getLon());
        assertEquals(BluedStatistics.getInstance().getCommon().getImei(), got.getCommon().getImei());
        // the spend and outcome of that call reach the perf service too
        assertTrue(TestSupport.waitUntil(() -> server.perfReports().stream()
                .anyMatch(p -> p.getType() == PerfProtos.Type.TEA && p.getCode() == 200), 10000));
        assertEquals("", lastPerf().getError());
    }

    @Test
    public void nothingIsSentWhileStatisticsAreOffOrNotConnected() throws Exception {
        connectTo(server.port());
        int tea = server.teaReports().size();
        int perf = PerfManager.getInstance().getRecords().size();

        // One report is sent with statistics disabled and a second after shutdown. Neither may
        // change the server count or the perf count.
        StatConfig.setEnabled(false);
        TeaManager.getInstance().report(TeaProtos.Request.newBuilder());
        StatConfig.setEnabled(true);
        ConnectManager.shutdown();
        assertFalse(ConnectManager.isReady());
        TeaManager.getInstance().report(TeaProtos.Request.newBuilder());
        // Draining first means unchanged counts show that nothing was sent, not that it has not
        // been sent yet.
        drainReports();

        assertEquals(tea, server.teaReports().size());
        assertEquals(perf, PerfManager.getInstance().getRecords().size());
    }

    @Test
    public void failedCallIsReportedWithCodeZeroAndItsError() throws Exception {
        int closedPort;
        // Opening and closing a ServerSocket on port 0 gives a port with nothing listening, so the
        // gRPC call fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        connectTo(closedPort);
        int perf = PerfManager.getInstance().getRecords().size();

        TeaManager.getInstance().report(TeaProtos.Request.newBuilder());
        drainReports();

        assertEquals(perf + 1, PerfManager.getInstance().getRecords().size());
        PerfProtos.Request outcome = lastPerf();
        assertEquals(PerfProtos.Type.TEA, outcome.getType());
        // A failed call is recorded with code 0, and its error text carries the gRPC status name.
        assertEquals(0, outcome.getCode());
        assertTrue(outcome.getError(), outcome.getError().contains("UNAVAILABLE"));
    }
}
