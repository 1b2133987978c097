/*
 * Downloads a picture from a local ApiServer to the app cache and checks the file, the reported
 * progress and the decoded width. A second test shows that a resumed download whose server answers
 * with the whole file leaves exactly that file on disk. The asserts follow each download call with
 * no wait, so the handler callbacks have run by the time download returns.
 */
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
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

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
			// The handler keeps only the last progress percent and the file that onSuccess hands
			// back.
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
			// The last progress report must be 100.
			assertEquals(100, progress[0]);
			assertTrue(target.length() > 0);
			BitmapFactory.Options o = new BitmapFactory.Options();
			// inJustDecodeBounds reads only the image header, so outWidth is filled without
			// decoding pixels; 480 matches the size in the requested name.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(target.getPath(), o);
			assertEquals(480, o.outWidth);
		} finally {
			server.stop();
		}
	}

	@Test
	public void aResumeAnsweredWithTheWholeFileKeepsNoStaleBytes() throws Exception {
		ApiServer server = ApiServer.start(0, false);
		try {
			String url = "http://127.0.0.1:" + server.port() + "/welcomepic/resume-480x800.jpg";
			File whole = new File(RuntimeEnvironment.getApplication().getCacheDir(), "whole.jpg");
			// A plain download with an empty handler gives the reference bytes for the later
			// comparison.
			FileDownloader.download(url, whole.getPath(), new FileHttpResponseHandler() {
			});
			// a partial file from an earlier attempt; the server ignores the range and answers 200
			File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "resumed.jpg");
			// Five bytes already in the target stand for an earlier, unfinished attempt.
			FileOutputStream partial = new FileOutputStream(target);
			partial.write(new byte[]{1, 2, 3, 4, 5});
			partial.close();
			final File[] got = new File[1];
			// This call passes two more arguments, null and true, and is the resumed attempt named
			// by the test.
			FileDownloader.download(url, target.getPath(), new FileHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, File content) {
					got[0] = content;
				}
			}, null, true);
			assertNotNull(got[0]);
			// Byte equality with the reference shows the five old bytes were not kept in front of
			// the new data.
			assertTrue(Arrays.equals(Files.readAllBytes(whole.toPath()), Files.readAllBytes(target.toPath())));
		} finally {
			server.stop();
		}
	}
}
