package unnamed;

import com.rallerel.blued.activity.WelcomeActivity;

import java.io.File;

/**
 * Background body that downloads only the second welcome picture (the first is cached).
 */
public class DownloadSecondCallback implements Runnable {
	private WelcomeActivity activity;
	private String dir;
	private String fileNameAlt;

	public DownloadSecondCallback(WelcomeActivity activity, String dir, String fileNameAlt) {
		this.activity = activity;
		this.dir = dir;
		this.fileNameAlt = fileNameAlt;
	}

	@Override
	public void run() {
		File picFileAlt = DownloadBothCallback.download(WelcomeActivity.getPicNameAlt(activity), dir, fileNameAlt);
		if (picFileAlt != null) {
			WelcomeActivity.setPicFileAlt(activity, picFileAlt);
			WelcomeActivity.setPicBitmapAlt(activity, DownloadBothCallback.decode(picFileAlt));
		}
	}
}
