/*
 * Opens the full-screen photo page through ShowPhotoFragment's own static launchers and checks its
 * counter, paging, saving and deleting against a local ApiServer. setUp logs in and stores the
 * session the same way the feed tests do. upload puts a small PNG in the user's album and returns
 * the server's record with its "url" and "pid". launch runs a launcher from a plain activity,
 * takes the intent it started and builds the TerminalActivity host from that intent, so the page
 * opens with exactly what the launcher put in it. Deleting is driven by calling
 * DeleteConfirmListener directly on the page, then checked in both the page's album list and the
 * server's album.
 */
package com.rallerel.blued.ui.feed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.ApiServer;
import unnamed.DeleteConfirmListener;
import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserSession;

/** The full-screen photo page in its TerminalActivity host: counter, paging and deleting one's own photo. */
@RunWith(RobolectricTestRunner.class)
public class ShowPhotoFragmentTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(0, true);
		System.setProperty("blued.api.host", server.url());
		JSONObject me = data(call(cb -> UserApi.login(cb, "demo@blued.example", "123456"))).getJSONObject(0);
		UserSession.setLoginResult(me.toString());
		UserSession.saveToken(me.getString("token"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		return com.rallerel.blued.TestSupport.waitUntil(condition, 10000);
	}

	private static String call(Consumer<ResponseCallback<String>> request) throws InterruptedException {
		AtomicReference<String> body = new AtomicReference<String>();
		request.accept(new ResponseCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				body.set(response == null ? "" : response);
			}
		});
		assertTrue(waitUntil(() -> body.get() != null));
		return body.get();
	}

	/**
	 * Fails with the whole body as its message unless "code" is 200, then hands back the "data"
	 * array.
	 */
	private static JSONArray data(String body) throws Exception {
		JSONObject json = new JSONObject(body);
		assertEquals(body, 200, json.getInt("code"));
		return json.getJSONArray("data");
	}

	private static JSONObject upload() throws Exception {
		// A 4x4 PNG is built in memory and streamed to the album upload. No file is involved.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return data(call(cb -> UserApi.uploadAlbumPhoto(cb, UserSession.getUid(),
				new ByteArrayInputStream(png.toByteArray())))).getJSONObject(0);
	}

	/** Calls the page's own launcher from a screen and opens the host it asks for. */
	private static TerminalActivity launch(Consumer<Activity> launcher) {
		// The launchers need a running Activity. getNextStartedActivity then yields the intent
		// they fired, which becomes the host's intent.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		launcher.accept(from);
		Intent intent = shadowOf(from).getNextStartedActivity();
		TerminalActivity host = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	private static ShowPhotoFragment pageIn(TerminalActivity host) {
		// Relies on the page being the host's first fragment.
		return (ShowPhotoFragment) host.getSupportFragmentManager().getFragments().get(0);
	}

	@Test
	public void photosWithoutPidsPageWithACounterAndOfferNoDelete() {
		// Start index 1 of three photos makes the counter read "2/3". Without pids, the delete
		// button stays hidden. Moving the pager to item 2 turns the counter to "3/3".
		TerminalActivity host = launch(a -> ShowPhotoFragment.show(a, new String[] { "a.png", "b.png", "c.png" }, 1,
				ShowPhotoFragment.FEED_PHOTO, null));
		TextView index = (TextView) host.findViewById(R.id.photos_index);
		assertEquals("2/3", index.getText().toString());
		assertEquals(View.GONE, host.findViewById(R.id.delete_button).getVisibility());
		((ViewPager) host.findViewById(R.id.photos_pager)).setCurrentItem(2);
		assertEquals("3/3", index.getText().toString());
	}

	@Test
	public void aShownFeedPhotoIsSavedFromItsFullSizeCopy() throws Exception {
		String url = upload().getString("url");
		TerminalActivity host = launch(a -> ShowPhotoFragment.show(a, new String[] { url }, 0,
				ShowPhotoFragment.FEED_PHOTO, null));
		// The download is tapped only once the full-size copy, stored under the url plus "!o.png",
		// is in the file cache. The toast is then expected to begin with the save message prefix.
		assertTrue(waitUntil(() -> unnamed.FileUtils.getCachedFile(url + "!o.png") != null));
		host.findViewById(R.id.download_button).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("已保存到"));
	}

	@Test
	public void aSinglePhotoHidesTheCounter() {
		// Here the fourth argument is 0 rather than FEED_PHOTO. With one photo, the counter is
		// hidden.
		TerminalActivity host = launch(a -> ShowPhotoFragment.show(a, new String[] { "a.png" }, 0, 0, null));
		assertEquals(View.GONE, host.findViewById(R.id.photos_index).getVisibility());
	}

	@Test
	public void deletingTheCurrentOwnPhotoRemovesItOnTheServerAndFromThePager() throws Exception {
		JSONObject first = upload();
		JSONObject second = upload();
		TerminalActivity host = launch(a -> {
			try {
				// showWithPids pairs each url with its pid by position, which makes the delete
				// button visible. getString throws a checked exception that a Consumer cannot, so
				// it is rethrown as an AssertionError.
				ShowPhotoFragment.showWithPids(a, new String[] { first.getString("url"), second.getString("url") },
						new String[] { first.getString("pid"), second.getString("pid") }, 0, 0, null);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(View.VISIBLE, host.findViewById(R.id.delete_button).getVisibility());
		ShowPhotoFragment page = pageIn(host);
		// The confirm listener is invoked directly with a null view, skipping any dialog. It
		// deletes the current photo, index 0, which is the first upload.
		new DeleteConfirmListener(page).onClick((View) null);
		// Afterwards, only the second upload remains in the page, the counter is hidden because
		// one photo is left, and the server's album also holds one photo.
		assertTrue(waitUntil(() -> ShowPhotoFragment.getAlbums(page).size() == 1));
		assertEquals(second.getString("pid"), ShowPhotoFragment.getAlbums(page).get(0).getPid());
		assertEquals(View.GONE, host.findViewById(R.id.photos_index).getVisibility());
		JSONArray album = data(call(cb -> UserApi.getAlbum(cb, UserSession.getUid())));
		assertEquals(1, album.length());

		// Deleting the last remaining photo closes the host activity.
		new DeleteConfirmListener(page).onClick((View) null);
		assertTrue(waitUntil(host::isFinishing));
	}
}
