/*
 * Runs off the main thread to fetch the two welcome pictures into dir, then hands the results to
 * the activity. doInBackground downloads and decodes each picture in turn and keeps the files and
 * bitmaps in fields. onPostExecute runs afterwards and passes on only the pictures whose file
 * arrived. The download and decode helpers are also used by the single-picture callbacks.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rallerel.blued.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Background body that downloads both welcome pictures into the picture cache folder; the
 * activity gets the files and pictures on the main thread.
 */
public class DownloadBothCallback implements BackgroundTask.Listener {
	private WelcomeActivity activity;
	private String dir;
	private String fileName;
	private String fileNameAlt;
	private File picFile;
	private File picFileAlt;
	private Bitmap picBitmap;
	private Bitmap picBitmapAlt;

	public DownloadBothCallback(WelcomeActivity activity, String dir, String fileName, String fileNameAlt) {
		this.activity = activity;
		this.dir = dir;
		this.fileName = fileName;
		this.fileNameAlt = fileNameAlt;
	}

	@Override
	public void doInBackground() {
		// Each picture is handled on its own, so a failure of the first does not stop the second.
		picFile = download(WelcomeActivity.getPicName(activity), dir, fileName);
		picBitmap = picFile == null ? null : decode(picFile);
		picFileAlt = download(WelcomeActivity.getPicNameAlt(activity), dir, fileNameAlt);
		picBitmapAlt = picFileAlt == null ? null : decode(picFileAlt);
	}

	@Override
	public void onPostExecute() {
		if (picFile != null) {
			// A file can arrive with a null bitmap when decoding fails, and that file is still
			// passed on.
			WelcomeActivity.setPicFile(activity, picFile);
			WelcomeActivity.setPicBitmap(activity, picBitmap);
		}
		if (picFileAlt != null) {
			WelcomeActivity.setPicFileAlt(activity, picFileAlt);
			WelcomeActivity.setPicBitmapAlt(activity, picBitmapAlt);
		}
	}

	/**
	 * Downloads url into dir/name. The data goes to a temporary file first, so an interrupted
	 * download never leaves a file under the final name. Returns null on any failure.
	 */
	static File download(String url, String dir, String name) {
		// Any empty argument means there is nothing to fetch, and no connection is opened.
		if (StringUtils.isEmpty(url) || StringUtils.isEmpty(dir) || StringUtils.isEmpty(name)) {
			return null;
		}
		File target = new File(dir, name);
		File temp = new File(dir, name + ".tmp");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			// A reply other than 200 returns before any file is written.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				// Closed in finally so that a failed read still releases the file and the stream
				// before the outer catch deletes the temporary file.
				out.close();
				in.close();
			}
			if (target.exists()) {
				// Removed first so the rename can put the new file in its place.
				target.delete();
			}
			return temp.renameTo(target) ? target : null;
		} catch (Exception e) {
			e.printStackTrace();
			temp.delete();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	static Bitmap decode(File file) {
		try {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
