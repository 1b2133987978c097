package com.rallerel.blued.group;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ApiServer;
import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserSession;

/** The stand-in server, waiting for answers and a signed-in user, for the group screen tests. */
final class GroupTestSupport {
	private GroupTestSupport() {
	}

	static ApiServer startServer(boolean demo) throws IOException {
		ApiServer server = ApiServer.start(0, demo);
		System.setProperty("blued.api.host", server.url());
		return server;
	}

	static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return true;
	}

	/** Calls one UserApi method and waits for its answer. */
	static String call(java.util.function.Consumer<ResponseCallback<String>> request) throws Exception {
		final String[] answer = new String[1];
		request.accept(new ResponseCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				answer[0] = response == null ? "" : response;
			}
		});
		assertTrue("answered", waitUntil(() -> answer[0] != null));
		return answer[0];
	}

	/** Registers an account and keeps it in the session, as a login does; returns the uid. */
	static String signIn(String email, String name) throws Exception {
		String body = call(cb -> UserApi.register(cb, email, name, "123456", "178", "68", "1", "1990-05-12"));
		JSONObject user = new JSONObject(body).getJSONArray("data").getJSONObject(0);
		String uid = user.getString("uid");
		String token = user.getString("access_token");
		UserSession.saveUid(uid);
		UserSession.setUid(uid);
		UserSession.saveToken(token);
		UserSession.setAccount(email, token);
		UserSession.setLoginResult(user.toString());
		return uid;
	}

	/** Creates a group as the signed-in user; returns its id. */
	static String createGroup(String name, String city, String type) throws Exception {
		String body = call(cb -> UserApi.createGroup(cb, name, "介绍" + name, city, type, "116.40", "39.90"));
		return new JSONObject(body).getJSONArray("data").getJSONObject(0).getString("groups_gid");
	}
}
