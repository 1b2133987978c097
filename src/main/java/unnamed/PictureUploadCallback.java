package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.PictureManagerActivity;
import com.rallerel.blued.model.BluedAlbum;

/**
 * Answer to an album change on the picture manager: an upload adds the new picture (url and pid
 * from the answer), a delete (built with the picture's position) removes it. Either marks the
 * album as changed for the caller.
 */
public class PictureUploadCallback extends ResponseCallback<String> {
	private final PictureManagerActivity activity;
	private final int deletePosition;

	public PictureUploadCallback(PictureManagerActivity activity) {
		this(activity, -1);
	}

	public PictureUploadCallback(PictureManagerActivity activity, int deletePosition) {
		this.activity = activity;
		this.deletePosition = deletePosition;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		boolean delete = deletePosition >= 0;
		if (!PersonalResponse.isOk(response)) {
			ToastUtils.show(delete ? R.string.delete_failed : R.string.upload_failed);
			return;
		}
		if (delete) {
			if (deletePosition < activity.albums.size()) {
				activity.albums.remove(deletePosition);
			}
			ToastUtils.show(R.string.delete_success);
		} else {
			BluedAlbum album = PersonalResponse.getFirst(response, BluedAlbum.class);
			if (album != null && !StringUtils.isEmpty(album.getUrl())) {
				activity.albums.add(album);
			}
			ToastUtils.show(R.string.upload_success);
		}
		activity.pendingAction = 0;
		activity.hasChanged = true;
		activity.refreshImageArrays();
		PictureManagerActivity.getAdapter(activity).notifyDataSetChanged();
	}
}
