/*
 * Exercises AutoAttachRecyclingImageView.loadImage end to end under Robolectric. A PNG in the
 * cache directory is decoded and set on the view. A download whose body is not an image fails, and
 * a later load of the same URL succeeds once the server returns a PNG. A JPEG tagged with the EXIF
 * transpose orientation comes out with its sides swapped when LoadOptions.isProcessTransfer is
 * set. Each listener writes its result into a one-element array, because the anonymous class and
 * the lambda can only capture effectively final locals, and WaitMain.until polls until that slot
 * is filled.
 */
package com.bramevo.android.img.recycling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bramevo.android.WaitMain;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.img.recycling.view.RecyclingImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class RecyclingImageLoaderTest {

	@Test
	public void fileImageIsShownInTheView() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank 40x30 bitmap; only its 40 px width is checked later.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AutoAttachRecyclingImageView view = new AutoAttachRecyclingImageView(RuntimeEnvironment.getApplication());
		final Drawable[] done = new Drawable[1];
		view.loadImage(file.getPath(), null, new BaseImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, RecyclingImageView v, LoadOptions options, Drawable drawable,
					boolean fromMemoryCache) {
				super.onLoadingComplete(imageUri, v, options, drawable, fromMemoryCache);
				done[0] = drawable;
			}
		});
		// Both are awaited because the next assertion needs the view to hold the same drawable
		// instance the listener received.
		WaitMain.until(() -> done[0] != null && view.getDrawable() != null);
		assertNotNull(done[0]);
		assertSame(done[0], view.getDrawable());
		assertEquals(40, done[0].getIntrinsicWidth());
	}

	/**
	 * NATIVE graphics mode decodes real image bytes, so the text body really fails to decode and
	 * the later PNG really yields a 40 px wide drawable.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anUndecodableDownloadIsFetchedAgainOnTheNextLoad() throws Exception {
		// The body sits in a one-element array, so the handler serves whatever the test has stored
		// at request time; the first load gets plain text.
		final byte[][] body = {"not an image".getBytes("UTF-8")};
		// Port 0 picks a free port, which is read back when the URL is built.
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pic", exchange -> {
			// The declared length equals the body length, so the client reads the whole text
			// before decoding fails.
			exchange.sendResponseHeaders(200, body[0].length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body[0]);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic";
			final boolean[] failed = new boolean[1];
			new AutoAttachRecyclingImageView(RuntimeEnvironment.getApplication()).loadImage(url, null, new BaseImageLoadingListener() {
				@Override
				public void onLoadingFailed(String uri, RecyclingImageView v, LoadOptions options, FailReason failReason) {
					failed[0] = true;
				}
			});
			WaitMain.until(() -> failed[0]);
			assertEquals(true, failed[0]);

			// the server now has the picture: the next load shows it
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
			// The PNG is swapped in only after the failure. A 40 px wide result on the next load
			// therefore means the URL was fetched again and the failed result was not reused.
			body[0] = png.toByteArray();
			final Drawable[] done = new Drawable[1];
			new AutoAttachRecyclingImageView(RuntimeEnvironment.getApplication()).loadImage(url, null, new BaseImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, RecyclingImageView v, LoadOptions options, Drawable drawable,
						boolean fromMemoryCache) {
					done[0] = drawable;
				}

				@Override
				public void onLoadingFailed(String uri, RecyclingImageView v, LoadOptions options, FailReason failReason) {
					// On failure, done gets a ColorDrawable, whose intrinsic width is -1. The wait
					// then ends and the width assertion fails, instead of the test timing out.
					done[0] = new android.graphics.drawable.ColorDrawable();
				}
			});
			WaitMain.until(() -> done[0] != null);
			assertNotNull(done[0]);
			assertEquals(40, done[0].getIntrinsicWidth());
		} finally {
			// stop(0) shuts the server without a grace period, and the finally block runs it even
			// when an assertion fails.
			server.stop(0);
		}
	}

	/**
	 * Transposing swaps the axes, so the 40x30 JPEG written below should come out 30 wide and 40
	 * tall.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTransposedPhotoIsShownWithItsSidesSwapped() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "transpose.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		android.media.ExifInterface exif = new android.media.ExifInterface(file.getPath());
		exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION,
				String.valueOf(android.media.ExifInterface.ORIENTATION_TRANSPOSE));
		// Rewrites the file with the orientation tag before it is loaded.
		exif.saveAttributes();
		LoadOptions options = new LoadOptions();
		// The swapped-size assertions below depend on this flag being set.
		options.isProcessTransfer = true;
		final Drawable[] done = new Drawable[1];
		new AutoAttachRecyclingImageView(RuntimeEnvironment.getApplication()).loadImage(file.getPath(), options, new BaseImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, RecyclingImageView v, LoadOptions o, Drawable drawable,
					boolean fromMemoryCache) {
				done[0] = drawable;
			}
		});
		WaitMain.until(() -> done[0] != null);
		assertNotNull(done[0]);
		assertEquals(30, done[0].getIntrinsicWidth());
		assertEquals(40, done[0].getIntrinsicHeight());
	}
}
