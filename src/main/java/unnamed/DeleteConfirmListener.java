package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.rallerel.blued.activity.DynamicDetailsActivity;
import com.rallerel.blued.chat.activity.ChatSettingActivity;
import com.rallerel.blued.fragment.MsgFragment;

/**
 * The OK button of a delete confirmation: in MsgFragment it deletes the long-pressed
 * conversation, in ChatSettingActivity it empties the chat history; the result goes to
 * ChatSettingActivity.deleteCallback. In DynamicDetailsActivity it deletes the post (answer to its
 * deleteCallback), with the loading dialog shown meanwhile.
 */
public class DeleteConfirmListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private MsgFragment fragment;
	private ChatSettingActivity activity;
	private DynamicDetailsActivity detailsActivity;

	public DeleteConfirmListener(MsgFragment fragment) {
		this.fragment = fragment;
	}

	public DeleteConfirmListener(ChatSettingActivity activity) {
		this.activity = activity;
	}

	public DeleteConfirmListener(DynamicDetailsActivity activity) {
		this.detailsActivity = activity;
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
		if (detailsActivity != null) {
			DialogUtils.showDialog(DynamicDetailsActivity.getLoadingDialog(detailsActivity));
			UserApi.deleteFeed(detailsActivity.deleteCallback, DynamicDetailsActivity.getFeedId(detailsActivity));
		} else if (fragment != null) {
			if (MsgFragment.getSelectedFriend(fragment) != null) {
				fragment.deleteFriend(MsgFragment.getSelectedFriend(fragment));
			}
			if (MsgFragment.getMsgDialog(fragment) != null && MsgFragment.getMsgDialog(fragment).isShowing()) {
				MsgFragment.getMsgDialog(fragment).dismiss();
			}
		} else if (activity != null) {
			final String otherId = ChatSettingActivity.getOtherId(activity);
			if (ChatSettingActivity.getLoadingDialog(activity) != null) {
				ChatSettingActivity.getLoadingDialog(activity).show();
			}
			final Handler main = new Handler(Looper.getMainLooper());
			new Thread(new Runnable() {
				@Override
				public void run() {
					String body = null;
					if (!StringUtils.isEmpty(otherId)) {
						ChatStore.getInstance().deleteMsgs(ChatStore.owner(), ChatIdUtils.getUserName(otherId));
						body = "{\"code\":200,\"message\":\"ok\",\"data\":[]}";
					}
					final String result = body;
					main.post(new Runnable() {
						@Override
						public void run() {
							activity.deleteCallback.callback(result, false);
						}
					});
				}
			}).start();
		}
	}
}
