/*
 * Each constructor sets exactly one target field, and confirm runs the branch for whichever field
 * is set. The view and dialog clicks both call confirm. The dialog route does not dismiss its own
 * dialog here.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.rallerel.blued.activity.DynamicDetailsActivity;
import com.rallerel.blued.chat.activity.ChatSettingActivity;
import com.rallerel.blued.fragment.MsgFragment;
import com.rallerel.blued.ui.feed.fragment.ShowPhotoFragment;

/**
 * The OK button of a delete confirmation: in MsgFragment it deletes the long-pressed
 * conversation, in ChatSettingActivity it empties the chat history; the result goes to
 * ChatSettingActivity.deleteCallback. In DynamicDetailsActivity it deletes the post (answer to its
 * deleteCallback), with the loading dialog shown meanwhile. In ShowPhotoFragment it deletes the
 * photo shown from the session user's album: it leaves the pager, which closes when none is left.
 */
public class DeleteConfirmListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private MsgFragment fragment;
	private ChatSettingActivity activity;
	private DynamicDetailsActivity detailsActivity;
	private ShowPhotoFragment photoFragment;

	public DeleteConfirmListener(MsgFragment fragment) {
		this.fragment = fragment;
	}

	public DeleteConfirmListener(ChatSettingActivity activity) {
		this.activity = activity;
	}

	public DeleteConfirmListener(DynamicDetailsActivity activity) {
		this.detailsActivity = activity;
	}

	public DeleteConfirmListener(ShowPhotoFragment fragment) {
		this.photoFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		confirm();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		confirm();
	}

	private void confirm() {
		if (photoFragment != null) {
			deletePhoto(photoFragment);
		} else if (detailsActivity != null) {
			DialogUtils.showDialog(DynamicDetailsActivity.getLoadingDialog(detailsActivity));
			UserApi.deleteFeed(detailsActivity.deleteCallback, DynamicDetailsActivity.getFeedId(detailsActivity));
		} else if (fragment != null) {
			// A null selected friend means no conversation was picked, so only the message dialog
			// closes.
			if (MsgFragment.getSelectedFriend(fragment) != null) {
				fragment.deleteFriend(MsgFragment.getSelectedFriend(fragment));
			}
			if (MsgFragment.getMsgDialog(fragment) != null && MsgFragment.getMsgDialog(fragment).isShowing()) {
				MsgFragment.getMsgDialog(fragment).dismiss();
			}
		} else if (activity != null) {
			// Read on the main thread before the worker starts, so the worker only uses this
			// captured id.
			final String otherId = ChatSettingActivity.getOtherId(activity);
			if (ChatSettingActivity.getLoadingDialog(activity) != null) {
				ChatSettingActivity.getLoadingDialog(activity).show();
			}
			// Bound to the main looper so deleteCallback runs on the UI thread after the database
			// work.
			final Handler main = new Handler(Looper.getMainLooper());
			new Thread(new Runnable() {
				@Override
				public void run() {
					String body = null;
					// With an empty other id nothing is deleted and the callback gets null.
					// Otherwise it gets a locally built success body in the server's JSON shape.
					if (!StringUtils.isEmpty(otherId)) {
						ChatStore.getInstance().deleteMsgs(ChatStore.owner(), ChatIdUtils.getUserName(otherId));
						body = "{\"code\":200,\"message\":\"ok\",\"data\":[]}";
					}
					final String result = body;
					main.post(new Runnable() {
						@Override
						public void run() {
							// false marks the result as fresh, not cached.
							activity.deleteCallback.callback(result, false);
						}
					});
				}
			}).start();
		}
	}

	private static void deletePhoto(final ShowPhotoFragment fragment) {
		// This is the fragment's own list; a successful delete removes the photo from it in place.
		final java.util.List<com.rallerel.blued.model.BluedAlbum> albums = ShowPhotoFragment.getAlbums(fragment);
		final int index = ShowPhotoFragment.getCurrentPosition(fragment);
		if (index < 0 || index >= albums.size()) {
			return;
		}
		// The photo object is captured now, so the later removal by object still finds it even if
		// the list has changed.
		final com.rallerel.blued.model.BluedAlbum photo = albums.get(index);
		DialogUtils.showDialog(ShowPhotoFragment.getDialog(fragment));
		UserApi.deletePhoto(new ResponseCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				DialogUtils.dismissDialog(ShowPhotoFragment.getDialog(fragment));
				ListEnvelope<Object> result = ListEnvelope.parse(response, Object.class);
				// On failure the photo stays. The toast shows the server's message, or the common
				// network error when there is none.
				if (result == null || !result.isOk()) {
					ToastUtils.show(result != null && !TextUtil.isEmpty(result.message) ? result.message
							: com.rallerel.blued.BluedApplication.context.getString(com.rallerel.blued.R.string.common_net_error));
					return;
				}
				albums.remove(photo);
				// Removing the last photo finishes the host activity instead of showing an empty
				// pager.
				if (albums.isEmpty()) {
					if (fragment.getActivity() != null) {
						fragment.getActivity().finish();
					}
					return;
				}
				ShowPhotoFragment.getPagerAdapter(fragment).notifyDataSetChanged();
				// The position is clamped to the new last index. For example, deleting index 3 of
				// 4 photos moves to index 2, while deleting index 1 stays at 1, which now shows
				// the following photo.
				ShowPhotoFragment.setCurrentPosition(fragment, Math.min(index, albums.size() - 1));
			}
		}, UserSession.getUid(), photo.getPid());
	}
}
