package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rallerel.blued.chat.activity.ChatActivity;

/** Main-thread handler of ChatActivity: what 300 (a prepared message) and 301 (group info). */
public class MsgHandler extends Handler {
	private final ChatActivity activity;

	public MsgHandler(ChatActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!activity.isFinishing()) {
			activity.handleMessage(msg);
		}
	}
}
