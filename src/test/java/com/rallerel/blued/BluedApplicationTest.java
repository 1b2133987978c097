/*
 * Checks what the application sets up when Robolectric creates it: its static fields, the
 * main-looper handler, the map manager and the keep-alive task that is scheduled. A second test
 * loads an image from a local server through the global ImageLoader and checks that the image is
 * both shown and stored as a file in the disc cache, under the name the cache file name generator
 * gives for its URL.
 */
package com.rallerel.blued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import server.ApiServer;
import unnamed.CacheFileNameGenerator;
import unnamed.FileUtils;
import unnamed.ImageLoader;

@RunWith(RobolectricTestRunner.class)
public class BluedApplicationTest {

	@Test
	public void onCreateFillsTheStaticsAndSchedulesTheKeepAlive() {
		BluedApplication app = (BluedApplication) RuntimeEnvironment.getApplication();
		assertSame(app, BluedApplication.getInstance());
		assertSame(app, BluedApplication.context);
		assertEquals(Looper.getMainLooper(), BluedApplication.handler.getLooper());
		assertNotNull(app.mapManager);
		// The task must still be pending, with its first run due within a second.
		assertFalse(app.refreshTask.isDone());
		assertTrue(app.refreshTask.getDelay(TimeUnit.SECONDS) <= 1);
	}

	@Test
	public void imagesAreKeptInTheUnlimitedDiscCacheOfTheStartConfiguration() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through port().
		ApiServer server = ApiServer.start(0, false);
		try {
			String url = "http://127.0.0.1:" + server.port() + "/welcomepic/welcome_a-480x800.jpg";
			ImageView view = new ImageView(RuntimeEnvironment.getApplication());
			ImageLoader.getInstance().display(url, view, null, null, null);
			// The loop runs up to 200 × 50 ms ≈ 10 s, idling the main looper each time so that
			// display work posted to it can run.
			for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNotNull(view.getDrawable());
			File cacheDir = FileUtils.getCacheDirectory(RuntimeEnvironment.getApplication(), true);
			// The cached file is named by the generator for this exact URL, so the same URL string
			// must be used here.
			assertTrue(new File(cacheDir, new CacheFileNameGenerator().generate(url)).isFile());
		} finally {
			// The server is stopped in a finally block, so a failed check does not leave it
			// running for later tests.
			server.stop();
		}
	}
}
