/*
 * Sends one performance record through BluedAPMReport to a local ApiServer and checks that exactly
 * that record, with its body, arrives.
 */
package com.bramevo.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BluedAPMReportTest {

	@Test
	public void aPerformanceRecordReachesTheLogHost() throws Exception {
		ApiServer server = ApiServer.start(0, false);
		// Points the blued.api.host property at the local server's address.
		System.setProperty("blued.api.host", "http://127.0.0.1:" + server.port());
		try {
			new BluedAPMReport().report("/users/list", "{\"cost\":120}".getBytes(StandardCharsets.UTF_8));
			// Delivery is awaited by polling up to 100 times at 50 ms, about 5 s, before the count
			// is checked.
			for (int i = 0; i < 100 && server.apmRecords().isEmpty(); i++) {
				Thread.sleep(50);
			}
			assertEquals(1, server.apmRecords().size());
			assertTrue(server.apmRecords().get(0).contains("\"cost\":120"));
		} finally {
			server.stop();
		}
	}
}
