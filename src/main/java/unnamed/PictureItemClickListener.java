package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rallerel.blued.activity.PictureManagerActivity;
import com.rallerel.blued.chat.activity.LoadBigImageActivity;
import com.rallerel.blued.model.BluedAlbum;

/**
 * Album grid taps: the add cell lets the owner pick or shoot a new photo (requests 1 and 2), a
 * picture in delete mode is removed from the server, any other picture opens full size.
 */
public class PictureItemClickListener implements AdapterView.OnItemClickListener {
	private final PictureManagerActivity activity;

	public PictureItemClickListener(PictureManagerActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PictureAdapter adapter = PictureManagerActivity.getAdapter(activity);
		if (adapter.isAddCell(position)) {
			activity.pendingAction = 1;
			PictureManagerActivity.setCameraPath(activity, PhotoHelper.TEMP_PATH);
			PhotoHelper.showPickDialog(activity, "", PictureManagerActivity.getCameraPath(activity), 1, null);
			return;
		}
		if (position < 0 || position >= activity.albums.size()) {
			return;
		}
		BluedAlbum album = activity.albums.get(position);
		if (activity.editMode) {
			activity.pendingAction = 2;
			if (activity.loadingDialog != null) {
				activity.loadingDialog.show();
			}
			UserApi.deletePhoto(new PictureUploadCallback(activity, position), UserSession.getUid(), album.getPid());
		} else {
			Intent intent = new Intent(activity, LoadBigImageActivity.class);
			intent.putExtra("photo", album.getUrl());
			activity.startActivity(intent);
		}
	}
}
