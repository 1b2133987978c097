/*
 * Sends HttpManager requests to a local ApiServer and records what reaches a
 * StringHttpResponseHandler in volatile fields. WaitMain.until reads those fields while idling the
 * main looper. Each test then checks which callback fired: success, failure with its status, or
 * cancel.
 */
package com.bramevo.android.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
	private volatile String body;
	private volatile int status;
	private volatile boolean cancelled;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = ApiServer.start(0, false);
		base = "http://127.0.0.1:" + server.port();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private StringHttpResponseHandler handler() {
		// status stays 0 unless onFailure runs, and the tests read 0 as "no failure".
		return new StringHttpResponseHandler(true) {
			@Override
			public void onSuccess(String content) {
				body = content;
			}

			@Override
			public void onFailure(Throwable error, int statusCode, String content) {
				status = statusCode;
				body = content;
			}

			@Override
			public void onCancel() {
				cancelled = true;
			}
		};
	}

	@Test
	public void getAnswerReachesTheHandler() throws Exception {
		HttpManager.get(base + "/version", handler()).execute();
		WaitMain.until(() -> body != null);
		assertTrue(body, body.contains("\"code\":200"));
		assertEquals(0, status);
	}

	@Test
	public void httpErrorReachesOnFailure() throws Exception {
		HttpManager.get(base + "/no/such/path", handler()).execute();
		// onFailure sets status, so status is the signal here. Both the 404 and the server's
		// message text must arrive.
		WaitMain.until(() -> status != 0);
		assertEquals(404, status);
		assertTrue(body, body.contains("no such path"));
	}

	@Test
	public void inactiveRequestHostDropsTheAnswer() throws Exception {
		// active when the request leaves, gone when the answer is back
		java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
		// The third argument is asked whether the request host is still active. getAndIncrement
		// returns 0 only on the first call, so the host counts as active when the request is sent
		// and as inactive on every later check.
		HttpManager.get(base + "/version", handler(), () -> asked.getAndIncrement() == 0).execute();
		WaitMain.until(() -> cancelled);
		assertTrue(cancelled);
		// At least two checks took place, and the answer went only to onCancel: body is still null
		// and status is still 0.
		assertTrue(asked.get() >= 2);
		assertNull(body);
		assertEquals(0, status);
	}
}
