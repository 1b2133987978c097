/*
 * Fetches and decodes the second welcome picture off the main thread through
 * DownloadBothCallback's helpers, then gives the file and bitmap to the activity's alternate
 * picture fields.
 */
package unnamed;

import android.graphics.Bitmap;

import com.rallerel.blued.activity.WelcomeActivity;

import java.io.File;

/**
 * Background body that downloads only the second welcome picture (the first is cached).
 */
public class DownloadSecondCallback implements BackgroundTask.Listener {
	private WelcomeActivity activity;
	private String dir;
	private String fileNameAlt;
	private File picFileAlt;
	private Bitmap picBitmapAlt;

	public DownloadSecondCallback(WelcomeActivity activity, String dir, String fileNameAlt) {
		this.activity = activity;
		this.dir = dir;
		this.fileNameAlt = fileNameAlt;
	}

	@Override
	public void doInBackground() {
		// Null when the url is empty or the download fails; decoding is skipped in that case.
		picFileAlt = DownloadBothCallback.download(WelcomeActivity.getPicNameAlt(activity), dir, fileNameAlt);
		picBitmapAlt = picFileAlt == null ? null : DownloadBothCallback.decode(picFileAlt);
	}

	@Override
	public void onPostExecute() {
		// On failure the activity keeps whatever alternate picture it had.
		if (picFileAlt != null) {
			WelcomeActivity.setPicFileAlt(activity, picFileAlt);
			WelcomeActivity.setPicBitmapAlt(activity, picBitmapAlt);
		}
	}
}
