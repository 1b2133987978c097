/*
 * Checks the full-size image viewer against the live server. Each test opens LoadBigImageActivity
 * with a URL in the "photo" extra and "isNeedDeal" set to false. It then waits for the progress
 * wheel pw_two to be hidden, which marks the end of a load that either succeeded or failed. The
 * first test also long-presses the image and saves it; the second expects the failure toast.
 */
package com.rallerel.blued.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.rallerel.blued.LiveServerTest;
import com.rallerel.blued.R;
import com.rallerel.blued.chat.activity.LoadBigImageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import unnamed.UserApi;

public class LoadBigImageActivityTest extends LiveServerTest {

	private LoadBigImageActivity open(String url) {
		Intent intent = new Intent(app(), LoadBigImageActivity.class).putExtra("photo", url).putExtra("isNeedDeal", false);
		return Robolectric.buildActivity(LoadBigImageActivity.class, intent).setup().get();
	}

	@Test
	public void loadedPictureCanBeSavedByLongPress() throws Exception {
		JSONObject ann = registerAndLogin("Ann");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40 by 30 PNG built in memory is uploaded as an album photo, and the URL the server
		// returns is what the viewer loads.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String url = item(call(cb -> UserApi.uploadAlbumPhoto(cb, ann.optString("uid"),
				new ByteArrayInputStream(png.toByteArray())))).getString("url");
		LoadBigImageActivity page = open(url);
		View wheel = page.findViewById(R.id.pw_two);
		waitFor(() -> wheel.getVisibility() == View.GONE);
		// A drawable on the image view shows the download succeeded.
		assertNotNull(LoadBigImageActivity.getImageView(page).getDrawable());
		long t = SystemClock.uptimeMillis();
		LoadBigImageActivity.getImageView(page).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Only ACTION_DOWN is sent; running two seconds of main-looper time lets the long-press
		// timeout expire and open the dialog with the save option.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		clickText(latestDialog(), page.getString(R.string.save_image));
		// Compares against the literal success toast text.
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingPictureShowsTheFailure() throws Exception {
		registerAndLogin("Ann");
		// A path under /files that was never uploaded, so the load must fail.
		LoadBigImageActivity page = open(server.url() + "/files/none");
		waitFor(() -> page.getString(R.string.chat_image_load_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, page.findViewById(R.id.pw_two).getVisibility());
	}
}
