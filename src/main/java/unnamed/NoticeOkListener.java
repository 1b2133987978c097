package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.activity.UploadPhotosActivity;

/**
 * "OK" of the "no photo yet" notice: opens the photo picker, as a tap on the avatar does.
 */
public class NoticeOkListener implements DialogInterface.OnClickListener {
	private UploadPhotosActivity activity;

	public NoticeOkListener(UploadPhotosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {
			dialog.dismiss();
		}
		activity.pickMode = 0;
		UploadPhotosActivity.setTempPhotoPath(activity, PhotoHelper.tempImagePath);
		PhotoHelper.showPhotoPicker(activity, "", UploadPhotosActivity.getTempPhotoPath(activity), 0, "");
	}
}
