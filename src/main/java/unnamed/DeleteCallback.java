/*
 * One callback with two uses, picked by the constructor: the chat-settings one handles the
 * clear-history answer and the pager one the photo-delete answer. Both close their loading dialog
 * first. Success means code 200 for history, and ListEnvelope's isOk for photos.
 */
package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.ShowPhotosPagerActivity;
import com.rallerel.blued.chat.activity.ChatSettingActivity;

import org.json.JSONObject;

/**
 * Result of emptying the chat history in ChatSettingActivity, or of deleting the photo shown in
 * ShowPhotosPagerActivity: that photo leaves the pager (the profile is marked changed so the
 * caller reloads it), and the pager closes when none is left.
 */
public class DeleteCallback extends ResponseCallback<String> {
	private final ChatSettingActivity activity;
	private final ShowPhotosPagerActivity photos;

	public DeleteCallback(ChatSettingActivity activity) {
		this.activity = activity;
		this.photos = null;
	}

	public DeleteCallback(ShowPhotosPagerActivity photos) {
		this.activity = null;
		this.photos = photos;
	}

	@Override
	public void callback(String response, boolean isCache) {
		// The pager constructor leaves activity null, so the photo path must return before any
		// chat-settings call.
		if (photos != null) {
			photoDeleted(response);
			return;
		}
		if (ChatSettingActivity.getLoadingDialog(activity) != null
				&& ChatSettingActivity.getLoadingDialog(activity).isShowing()) {
			ChatSettingActivity.getLoadingDialog(activity).dismiss();
		}
		boolean ok = false;
		try {
			// A null or unparsable answer counts as a failure.
			ok = response != null && new JSONObject(response).optInt("code") == 200;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ok) {
			ChatSettingActivity.markDeleted(activity);
			ChatMsgDispatcher.getInstance(activity).dispatch(null);
			ToastUtils.show(R.string.chat_delete_success);
		} else {
			ToastUtils.show(R.string.common_net_error);
		}
	}

	private void photoDeleted(String response) {
		DialogUtils.dismissDialog(ShowPhotosPagerActivity.getDialog(photos));
		ListEnvelope<Object> result = ListEnvelope.parse(response, Object.class);
		if (result == null || !result.isOk()) {
			// The server's message is shown when there is one, else the generic network error.
			ToastUtils.show(result != null && !TextUtil.isEmpty(result.message) ? result.message
					: photos.getString(R.string.common_net_error));
			return;
		}
		java.util.List<?> albums = ShowPhotosPagerActivity.getAlbums(photos);
		int index = ShowPhotosPagerActivity.getCurrentIndex(photos);
		// The index is checked against the list, so an index outside it removes nothing.
		if (index >= 0 && index < albums.size()) {
			albums.remove(index);
		}
		ShowPhotosPagerActivity.getPagerAdapter(photos).notifyDataSetChanged();
		ShowPhotosPagerActivity.markProfileChanged(photos);
		ShowPhotosPagerActivity.setNeedsRefresh(photos, true);
		ShowPhotosPagerActivity.setCurrentPosition(photos, index);
		// With the last photo gone the pager closes through back, after the profile was already
		// marked changed.
		if (albums.isEmpty()) {
			photos.onBackPressed();
			return;
		}
		// Stays on the same slot, or on the new last one when the last photo went. Deleting index
		// 2 of 3 leaves 2 photos, current 1 and title "2/2"; deleting index 0 gives "1/2".
		int current = Math.min(index, albums.size() - 1);
		ShowPhotosPagerActivity.setCurrentIndex(photos, current);
		ShowPhotosPagerActivity.getCenterTitle(photos).setText((current + 1) + "/" + albums.size());
		ShowPhotosPagerActivity.refreshArrows(photos);
	}
}
