/*
 * Syncs a group chat's data for a ChatActivity when the thread runs. The thread itself only reads
 * the group id, then posts to the UI thread to request the group's base info. A successful answer
 * is parsed into a BluedCreatedGroupInfo, written to ChatStore on a separate thread, and sent to
 * the activity's handler as message what 301.
 */
package unnamed;

import android.os.Message;

import com.google.gson.Gson;
import com.rallerel.blued.chat.activity.ChatActivity;
import com.rallerel.blued.model.BluedCreatedGroupInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opening a group chat syncs the group: its base info is fetched and handed to the page with
 * what 301 (title and member count), and the conversation row gets the new name and count.
 */
public class GroupSyncThread extends Thread {
	private final ChatActivity activity;

	public GroupSyncThread(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final String gid = ChatActivity.getGroupId(activity);
		// An empty id or "0" ends the sync before any request is made.
		if (StringUtils.isEmpty(gid) || "0".equals(gid)) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UserApi.getGroupInfo(new ResponseCallback<String>() {
					@Override
					public void callback(String response, boolean isCache) {
						final BluedCreatedGroupInfo info = parse(response);
						if (info == null) {
							return;
						}
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The store write runs on its own thread so the response callback
								// does not wait on it; the current time is passed as the row's
								// timestamp.
								ChatStore.getInstance().touchFriend(ChatStore.owner(), activity.userName,
										info.getGroups_name(), info.getGroups_avatar(), gid,
										info.getGroups_members_count(), System.currentTimeMillis());
							}
						}).start();
						Message.obtain(activity.handler, 301, info).sendToTarget();
					}
				}, gid, "base");
			}
		});
	}

	private static BluedCreatedGroupInfo parse(String response) {
		try {
			if (response == null) {
				return null;
			}
			JSONObject json = new JSONObject(response);
			JSONArray data = json.optJSONArray("data");
			// Anything other than code 200 with a non-empty data array yields null. Only the first
			// array element is converted with Gson, and any parse error also yields null.
			if (json.optInt("code") != 200 || data == null || data.length() == 0) {
				return null;
			}
			return new Gson().fromJson(data.getJSONObject(0).toString(), BluedCreatedGroupInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
