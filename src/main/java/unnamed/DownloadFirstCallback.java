/*
 * Fetches and decodes the first welcome picture off the main thread through DownloadBothCallback's
 * helpers, then gives the file and bitmap to the activity on the main thread.
 */
package unnamed;

import android.graphics.Bitmap;

import com.rallerel.blued.activity.WelcomeActivity;

import java.io.File;

/**
 * Background body that downloads only the first welcome picture (the second is cached).
 */
public class DownloadFirstCallback implements BackgroundTask.Listener {
	private WelcomeActivity activity;
	private String dir;
	private String fileName;
	private File picFile;
	private Bitmap picBitmap;

	public DownloadFirstCallback(WelcomeActivity activity, String dir, String fileName) {
		this.activity = activity;
		this.dir = dir;
		this.fileName = fileName;
	}

	@Override
	public void doInBackground() {
		// Null when the url is empty or the download fails; decoding is skipped in that case.
		picFile = DownloadBothCallback.download(WelcomeActivity.getPicName(activity), dir, fileName);
		picBitmap = picFile == null ? null : DownloadBothCallback.decode(picFile);
	}

	@Override
	public void onPostExecute() {
		// On failure the activity keeps whatever picture it had.
		if (picFile != null) {
			WelcomeActivity.setPicFile(activity, picFile);
			WelcomeActivity.setPicBitmap(activity, picBitmap);
		}
	}
}
