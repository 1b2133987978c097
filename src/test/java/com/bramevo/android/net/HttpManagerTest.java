/*
 * Each test starts a local ApiServer, sends a GET through HttpManager and waits with
 * WaitMain.until for the handler to report. It then checks what the handler stored. The anonymous
 * handler writes into the one-element body and status arrays, because the test methods read those
 * fields after the callback has run; setUp and tearDown give each test its own server.
 */
package com.bramevo.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bramevo.android.WaitMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
	private ApiServer server;
	private String base;
	private final String[] body = new String[1];
	private final int[] status = new int[1];

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take any free port; base is built from the port it actually
		// bound.
		server = ApiServer.start(0, false);
		base = "http://127.0.0.1:" + server.port();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private StringHttpResponseHandler handler() {
		return new StringHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				body[0] = content;
			}

			@Override
			public void onFailure(Throwable error, int statusCode, String content) {
				status[0] = statusCode;
				body[0] = content;
			}
		};
	}

	@Test
	public void getAnswerReachesTheHandler() throws Exception {
		HttpManager.get(base + "/version", handler()).execute();
		WaitMain.until(() -> body[0] != null);
		assertNotNull(body[0]);
		assertTrue(body[0], body[0].contains("\"code\":200"));
		// status is written only by onFailure, so 0 shows that the success path alone was taken.
		assertEquals(0, status[0]);
	}

	@Test
	public void httpErrorReachesOnFailure() throws Exception {
		HttpManager.get(base + "/no/such/path", handler()).execute();
		// The wait is on status, since only onFailure sets it; the body of the error answer must
		// still reach the handler.
		WaitMain.until(() -> status[0] != 0);
		assertEquals(404, status[0]);
		assertTrue(body[0], body[0].contains("no such path"));
	}
}
