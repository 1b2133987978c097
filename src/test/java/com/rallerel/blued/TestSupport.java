package com.rallerel.blued;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bramevo.android.img.recycling.RecyclingImageLoader;
import com.rallerel.blued.activity.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import server.ApiServer;
import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserSession;

/** Shared steps of the screen tests: the stand-in server, waiting for answers, a signed-in user. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts the stand-in server without demo data and points the app at it. */
	public static ApiServer startServer() throws IOException {
		ApiServer server = ApiServer.start(0, false);
		System.setProperty("blued.api.host", server.url());
		return server;
	}

	/**
	 * Runs the main looper, its clock going along with real time, until condition holds; false when
	 * it still does not after millis.
	 */
	public static boolean waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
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

	/**
	 * Waits until the image loader's threads have done what the screens asked and hands their results
	 * over, so that no picture from this test is delivered into the next one.
	 */
	public static void awaitImageLoads() throws Exception {
		Field field = RecyclingImageLoader.class.getDeclaredField("executor");
		field.setAccessible(true);
		ThreadPoolExecutor loader = (ThreadPoolExecutor) field.get(null);
		assertTrue(waitUntil(() -> loader.getActiveCount() == 0 && loader.getQueue().isEmpty(), 10000));
		shadowOf(getMainLooper()).idle();
	}

	/** Opens the main screen. */
	public static MainActivity startMain(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** A small real JPEG, as a picked photo. */
	public static File writeJpeg(File file) throws IOException {
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** Registers an account through UserApi and returns the server's answer. */
	public static JSONObject register(String email, String name, String role) throws Exception {
		final String[] answer = new String[1];
		UserApi.register(new ResponseCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				answer[0] = response == null ? "" : response;
			}
		}, email, name, "123456", "178", "68", role, "1990-05-12");
		assertTrue("register answered", waitUntil(() -> answer[0] != null, 10000));
		return new JSONObject(answer[0]).getJSONArray("data").getJSONObject(0);
	}

	/** Registers an account and keeps it in the session, as a login does. */
	public static String signIn(String email, String name) throws Exception {
		JSONObject user = register(email, name, "1");
		String uid = user.getString("uid");
		String token = user.getString("access_token");
		UserSession.saveUid(uid);
		UserSession.setUid(uid);
		UserSession.saveToken(token);
		UserSession.setAccount(email, token);
		UserSession.setLoginResult(user.toString());
		return uid;
	}
}
