package com.bramevo.android.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.bramevo.android.net.FileHttpResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

	@Test
	public void downloadsThePictureToDisk() throws Exception {
		ApiServer server = ApiServer.start(0, false);
		try {
			File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "welcome.jpg");
			final File[] got = new File[1];
			final int[] progress = new int[1];
			FileDownloader.download("http://127.0.0.1:" + server.port() + "/welcomepic/x-480x800.jpg",
					target.getPath(), new FileHttpResponseHandler() {
						@Override
						public void onProgress(int percent, int byteCount) {
							progress[0] = percent;
						}

						@Override
						public void onSuccess(int statusCode, File content) {
							got[0] = content;
						}
					});
			assertNotNull(got[0]);
			assertEquals(target, got[0]);
			assertEquals(100, progress[0]);
			assertTrue(target.length() > 0);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(target.getPath(), o);
			assertEquals(480, o.outWidth);
		} finally {
			server.stop();
		}
	}
}
