package unnamed;

import com.rallerel.blued.activity.WelcomeActivity;

import java.io.File;

/**
 * Background body that downloads only the first welcome picture (the second is cached).
 */
public class DownloadFirstCallback implements Runnable {
	private WelcomeActivity activity;
	private String dir;
	private String fileName;

	public DownloadFirstCallback(WelcomeActivity activity, String dir, String fileName) {
		this.activity = activity;
		this.dir = dir;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		File picFile = DownloadBothCallback.download(WelcomeActivity.getPicName(activity), dir, fileName);
		if (picFile != null) {
			WelcomeActivity.setPicFile(activity, picFile);
			WelcomeActivity.setPicBitmap(activity, DownloadBothCallback.decode(picFile));
		}
	}
}
