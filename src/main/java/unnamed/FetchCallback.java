/*
 * Parses the chat-info JSON and stores the first element of "data" on the activity as its
 * authentication info. For one-to-one chats it also updates the remark, nick name and title. A
 * null response, an activity that is finishing, a code other than 200 or an empty data array
 * changes nothing. Any exception thrown while parsing or applying the info is printed and
 * swallowed.
 */
package unnamed;

import com.google.gson.Gson;
import com.rallerel.blued.R;
import com.rallerel.blued.chat.activity.ChatActivity;
import com.rallerel.blued.model.BluedUserAuthentication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of UserApi.getChatInfo: the chat partner. A remark (note) makes the title "note(name)"
 * and the nick name "note||name"; a partner in the blacklist is announced.
 */
public class FetchCallback extends ResponseCallback<String> {
	private final ChatActivity activity;

	public FetchCallback(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (response == null || activity.isFinishing()) {
			return;
		}
		try {
			JSONObject json = new JSONObject(response);
			JSONArray data = json.optJSONArray("data");
			if (json.optInt("code") != 200 || data == null || data.length() == 0) {
				return;
			}
			BluedUserAuthentication info = new Gson().fromJson(data.getJSONObject(0).toString(),
					BluedUserAuthentication.class);
			// The info is stored before the group check, so group chats keep it too; only the
			// naming below is skipped for them.
			ChatActivity.setUserAuthentication(activity, info);
			if (ChatActivity.isGroupChat(activity)) {
				return;
			}
			// An empty server name falls back to the nick name the activity already holds. With
			// note "Bob" and name "Robert", the nick becomes "Bob||Robert" and the title
			// "Bob(Robert)".
			String name = StringUtils.isEmpty(info.getName()) ? ChatActivity.getNickName(activity) : info.getName();
			if (!StringUtils.isEmpty(info.getNote())) {
				ChatActivity.setRemarkText(activity, info.getNote());
				ChatActivity.setNickName(activity, info.getNote() + "||" + name);
				ChatActivity.getTitleText(activity).setText(info.getNote() + "(" + name + ")");
			} else if (!StringUtils.isEmpty(name)) {
				ChatActivity.setNickName(activity, name);
				ChatActivity.getTitleText(activity).setText(name);
			}
			if ("1".equals(info.getIn_blacklist())) {
				ToastUtils.show(R.string.chat_user_in_blacklist);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
