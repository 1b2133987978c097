/*
 * Checks the application's keep-alive against a local server: its first request must reach the
 * server, after which the scheduled task is set again roughly five minutes ahead.
 */
package com.rallerel.blued;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
	private static ApiServer server;

	/** Before the application is created, so its first keep-alive goes to this server. */
	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void theKeepAliveReachesTheServerThenWaitsFiveMinutes() throws Exception {
		BluedApplication app = (BluedApplication) RuntimeEnvironment.getApplication();
		// Any positive lastAlive means at least one keep-alive request has arrived.
		assertTrue("GET /alive arrived", TestSupport.waitUntil(() -> server.lastAlive() > 0, 10000));
		// More than 290 s left on the task means it was rescheduled about 300 s ahead after the
		// request.
		assertTrue(TestSupport.waitUntil(() -> app.refreshTask.getDelay(TimeUnit.SECONDS) > 290, 5000));
	}
}
