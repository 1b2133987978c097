/*
 * Tests the album photo pager against a local API server, with a user signed in through
 * UserApi.login. The first object in that login's data becomes the stored login result and token.
 * call turns a callback-style UserApi request into a blocking call that returns the response body.
 * data asserts code 200 and returns the data array, and upload posts a small PNG to the signed-in
 * user's album. open builds the pager from an owner id and parallel arrays of photo URLs and ids,
 * and whether the owner is the signed-in user decides if the right title offers report or delete.
 */
package com.rallerel.blued.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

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
import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserSession;

/** The album photo pager: counter and arrows, report for others' photos, delete for one's own, save. */
@RunWith(RobolectricTestRunner.class)
public class ShowPhotosPagerActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(0, true);
		// Points the blued.api.host property at the local server's URL before any request is made.
		System.setProperty("blued.api.host", server.url());
		JSONObject me = data(call(cb -> UserApi.login(cb, "demo@blued.example", "123456"))).getJSONObject(0);
		UserSession.setLoginResult(me.toString());
		UserSession.saveToken(me.getString("token"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Every wait in this class uses a 10-second limit.
	 */
	private static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		return com.rallerel.blued.TestSupport.waitUntil(condition, 10000);
	}

	private static String call(Consumer<ResponseCallback<String>> request) throws InterruptedException {
		AtomicReference<String> body = new AtomicReference<String>();
		// The callback runs asynchronously, so the body is handed back through an AtomicReference
		// that the wait below polls.
		request.accept(new ResponseCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				// A null response is stored as an empty body so the wait still ends. data then
				// fails on parsing instead of the test timing out.
				body.set(response == null ? "" : response);
			}
		});
		assertTrue(waitUntil(() -> body.get() != null));
		return body.get();
	}

	private static JSONArray data(String body) throws Exception {
		JSONObject json = new JSONObject(body);
		// The body is used as the assertion message, so a failure shows the whole server reply.
		assertEquals(body, 200, json.getInt("code"));
		return json.getJSONArray("data");
	}

	private static JSONObject upload() throws Exception {
		// A blank 4x4 bitmap compressed to PNG at quality 100 gives a small but real image to
		// upload.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return data(call(cb -> UserApi.uploadAlbumPhoto(cb, UserSession.getUid(),
				new ByteArrayInputStream(png.toByteArray())))).getJSONObject(0);
	}

	private static ShowPhotosPagerActivity open(String owner, String[] urls, String[] pids) {
		// urls and pids must line up index by index, and img_oid is compared with the session uid
		// to choose owner behaviour.
		Intent intent = new Intent().putExtra("img_oid", owner).putExtra("img_url", urls).putExtra("img_pid", pids);
		return Robolectric.buildActivity(ShowPhotosPagerActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void arrowsPageThroughSomeoneElsesAlbumAndReportAMissingPhotoIsRefused() throws Exception {
		// Nothing listens on port 1 of the local host, so these images never load, and the ids
		// don't exist on the server.
		ShowPhotosPagerActivity pager = open("someone-else", new String[] { "http://127.0.0.1:1/a.png",
				"http://127.0.0.1:1/b.png" }, new String[] { "no-such-1", "no-such-2" });
		// The counter reads position/total and starts at 1/2, and the left arrow is hidden on the
		// first photo.
		assertEquals("1/2", text(pager, R.id.center_title));
		assertEquals("举报", text(pager, R.id.right_title));
		assertEquals(View.INVISIBLE, pager.findViewById(R.id.iv_arrow_left).getVisibility());
		pager.findViewById(R.id.iv_arrow_right).performClick();
		assertEquals("2/2", text(pager, R.id.center_title));
		// Runs pending main-looper work so the arrows' visibility reflects the page change before
		// it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, pager.findViewById(R.id.iv_arrow_right).getVisibility());
		assertEquals(View.VISIBLE, pager.findViewById(R.id.iv_arrow_left).getVisibility());

		pager.findViewById(R.id.right_title).performClick();
		// Reporting a photo id the server doesn't know is refused with a toast.
		assertTrue(waitUntil(() -> "照片不存在".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void theRightArrowOnASinglePhotoLeavesSaveOnThatPhoto() throws Exception {
		ShowPhotosPagerActivity pager = open("someone-else", new String[] { "http://127.0.0.1:1/a.png" },
				new String[] { "no-such-1" });
		// On the only photo the right arrow has nowhere to go, so the counter stays at 1/1.
		pager.findViewById(R.id.iv_arrow_right).performClick();
		assertEquals("1/1", text(pager, R.id.center_title));
		pager.findViewById(R.id.tv_save).performClick();
		// The image at the unreachable URL never loaded, so saving it fails.
		assertEquals(pager.getString(R.string.biao_save_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOwnerDeletesTheOnlyPhotoAndThePagerClosesWithTheProfileChanged() throws Exception {
		JSONObject photo = upload();
		ShowPhotosPagerActivity pager = open(UserSession.getUid(), new String[] { photo.getString("url") },
				new String[] { photo.getString("pid") });
		assertEquals("删除", text(pager, R.id.right_title));
		pager.findViewById(R.id.right_title).performClick();
		// Deleting the last photo closes the pager with RESULT_OK, and the server's album is then
		// empty.
		assertTrue(waitUntil(pager::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
		assertEquals(0, data(call(cb -> UserApi.getAlbum(cb, UserSession.getUid()))).length());
	}

	@Test
	public void saveCopiesTheShownPhotoIntoTheGallery() throws Exception {
		String url = upload().getString("url");
		ShowPhotosPagerActivity pager = open(UserSession.getUid(), new String[] { url }, new String[] { "p" });
		// buildImageUrl gives the URL the pager actually loads for this photo, which is also the
		// key used to read the bitmap cache.
		String shown = ShowPhotosPagerActivity.buildImageUrl(pager, url);
		// Save copies the cached bitmap, so the test waits for the load to finish first.
		assertTrue(waitUntil(() -> pager.bitmapLoader.getCachedBitmap(shown) != null));
		pager.findViewById(R.id.tv_save).performClick();
		assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(pager.getContentResolver()).getInsertStatements().get(0).getUri());
		assertTrue(shadowOf(pager.getContentResolver()).getDeletedUris().isEmpty());
	}
}
