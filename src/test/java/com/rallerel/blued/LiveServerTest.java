package com.rallerel.blued;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.ApiServer;
import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserSession;

/** Base of the screen tests that talk to the stand-in server: fresh server, session and app singletons per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class LiveServerTest {
	private static final String[] SINGLETONS = { "unnamed.ChatStore", "unnamed.GroupCacheManager",
			"unnamed.ChatManager", "unnamed.ChatMsgDispatcher", "unnamed.MessageSender", "unnamed.ChatController",
			"unnamed.AppSettings", "unnamed.ConfigManager", "unnamed.AccountManager", "unnamed.AccountManagerNew" };

	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		for (String name : SINGLETONS) {
			Field f = Class.forName(name).getDeclaredField("instance");
			f.setAccessible(true);
			if (f.get(null) instanceof SQLiteOpenHelper) {
				((SQLiteOpenHelper) f.get(null)).close();
			}
			f.set(null, null);
		}
		Field bodies = Class.forName("unnamed.GroupInfoInitCallback").getDeclaredField("lastBodies");
		bodies.setAccessible(true);
		((Map<?, ?>) bodies.get(null)).clear();
		UserSession.getPrefs().edit().clear().commit();
		UserSession.setLoginResult((com.rallerel.blued.model.BluedLoginResult) null);
		server = ApiServer.start(0, false);
		System.setProperty("blued.api.host", "http://127.0.0.1:" + server.port());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (at most ~10 s). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("condition not reached in time", condition.call());
	}

	/** Lets the pending HTTP answers arrive (for checks that nothing changed). */
	public static void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Calls one UserApi method and returns its answer body. */
	public static JSONObject call(java.util.function.Consumer<ResponseCallback<String>> request) throws Exception {
		final String[] body = new String[1];
		final boolean[] done = new boolean[1];
		request.accept(new ResponseCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				body[0] = response;
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
		return new JSONObject(body[0]);
	}

	/** The first data item of an answer. */
	public static JSONObject item(JSONObject answer) throws Exception {
		return answer.getJSONArray("data").getJSONObject(0);
	}

	/** Registers an account (password 123456) and returns its login result; the session is not changed. */
	public static JSONObject register(String name) throws Exception {
		String email = name.toLowerCase() + "@t2.example";
		return item(call(cb -> UserApi.register(cb, email, name, "123456", "175", "65", "1", "1990-01-01")));
	}

	/** Makes the user the logged-in one, as a successful login does. */
	public static void loginAs(JSONObject user) throws Exception {
		UserSession.saveUid(user.getString("uid"));
		UserSession.setUid(user.getString("uid"));
		UserSession.saveToken(user.getString("token"));
		UserSession.setAccount(user.optString("email"), user.getString("token"));
		UserSession.setEmail(user.optString("email"));
		UserSession.setPassword("123456");
		UserSession.setLoginResult(user.toString());
	}

	/** Registers and logs in. */
	public static JSONObject registerAndLogin(String name) throws Exception {
		JSONObject user = register(name);
		loginAs(user);
		return user;
	}

	/** Clicks the first shown view under root whose text is text; fails when there is none. */
	public static void clickText(View root, String text) {
		View v = findText(root, text);
		assertTrue("no view shows " + text, v != null);
		v.performClick();
	}

	public static View findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = findText(g.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The first view of the type under v, or null. */
	@SuppressWarnings("unchecked")
	public static <V extends View> V findType(View v, Class<V> type) {
		if (type.isInstance(v)) {
			return (V) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = findType(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The name (getName() or name) of each row item of a list (header rows left out). */
	public static List<String> names(ListView list) throws Exception {
		List<String> out = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			try {
				out.add(String.valueOf(item.getClass().getMethod("getName").invoke(item)));
			} catch (NoSuchMethodException e) {
				out.add(String.valueOf(item.getClass().getField("name").get(item)));
			}
		}
		return out;
	}

	/** The content of the latest dialog shown. */
	public static View latestDialog() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("no dialog shown", d != null && d.isShowing());
		return d.getWindow().getDecorView();
	}

	/** Creates a group as the logged-in user and returns its gid. */
	public static String createGroup(String name) throws Exception {
		return item(call(cb -> UserApi.createGroup(cb, name, "about " + name, "北京", "1", "116.4", "39.9")))
				.getString("groups_gid");
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
