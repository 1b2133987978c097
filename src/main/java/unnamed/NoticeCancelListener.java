package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.activity.UploadPhotosActivity;

/**
 * "Cancel" of the "no photo yet" notice: only closes it; the registration waits for a photo.
 */
public class NoticeCancelListener implements DialogInterface.OnClickListener {
	private UploadPhotosActivity activity;

	public NoticeCancelListener(UploadPhotosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
