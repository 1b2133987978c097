/*
 * Loads the group notification messages off the main thread and shows them in a plain list. run
 * queries the chat store for the current user's messages with the notify user. It builds one text
 * line for each non-empty message, in reverse of the query order, then posts the list and the
 * empty-state view back to the UI thread. Views are looked up in the given root view when there is
 * one, otherwise in the activity.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupNotifyActivity;
import com.rallerel.blued.chat.model.ChatMsgNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the group notifications (join requests and their answers, kept in the chat history under
 * the system user "im_sys_notify_group_apply_") and lists them newest first.
 */
public class GroupNotifyLoadThread extends Thread {

	public static final String NOTIFY_USER_NAME = "im_sys_notify_group_apply_";

	private final Activity activity;
	private final View root;

	public GroupNotifyLoadThread(GroupNotifyActivity activity) {
		this.activity = activity;
		this.root = null;
	}

	public GroupNotifyLoadThread(Activity activity, View root) {
		this.activity = activity;
		this.root = root;
	}

	private View find(int id) {
		// The two-argument constructor sets root; the one-argument form searches the activity's
		// content.
		return root != null ? root.findViewById(id) : activity.findViewById(id);
	}

	@Override
	public void run() {
		List<ChatMsgNew> msgs = ChatManager.getInstance().queryMsgs(UserSession.getUid(), NOTIFY_USER_NAME, null);
		final List<String> lines = new ArrayList<String>();
		// Walks backwards, so the last message returned is shown first.
		for (int i = msgs.size() - 1; i >= 0; i--) {
			ChatMsgNew msg = msgs.get(i);
			if (StringUtils.isEmpty(msg.getMsg())) {
				continue;
			}
			// Lines read "nickname：message" with a full-width colon, or just the message when
			// there is no nickname.
			lines.add(StringUtils.isEmpty(msg.getNickName()) ? msg.getMsg() : msg.getNickName() + "：" + msg.getMsg());
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The screen may have closed while the query ran; if so, nothing is touched.
				if (activity.isFinishing()) {
					return;
				}
				ListView list = (ListView) find(R.id.lv_group_notify);
				list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, lines));
				find(R.id.tv_group_notify_empty).setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}
}
