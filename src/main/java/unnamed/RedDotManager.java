package unnamed;

import android.content.Context;

import com.bramevo.android.chat.listener.SingleSessionListener;
import com.bramevo.android.chat.model.SessionModel;
import com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4;

/**
 * The red dots of the system notices. A notice's dot is on while its session (ChatHelperV4) has
 * unread messages; "sys_notice_visitor" is the visitor record's dot (BluedPreferences'
 * VISITOR_RECORD_REMIND), "sys_notice_feed" the feed notices'.
 */
public class RedDotManager {
	public static final String KEY_VISITOR = "sys_notice_visitor";
	public static final String KEY_FEED = "sys_notice_feed";

	private static RedDotManager instance;

	public static synchronized RedDotManager getInstance(Context context) {
		if (instance == null) {
			instance = new RedDotManager();
		}
		return instance;
	}

	/** Sets the visitor dot from the visitor notice session as it is now. */
	public void refresh() {
		SingleSessionListener probe = new SingleSessionListener() {
			@Override
			public void onSessionDataChanged(SessionModel session) {
				if (session.noReadMsgCount > 0) {
					com.rallerel.blued.utils.BluedPreferences.setVISITOR_RECORD_REMIND(true);
				}
			}

			@Override
			public void onSessionRemoved(short sessionType, long sessionId) {
			}
		};
		// registering hands the listener the session's current state at once
		ChatHelperV4.getInstance().registerIMVistorListener(probe);
		ChatHelperV4.getInstance().unregisterIMVistorListener(probe);
	}

	/** Turns the dot of key off and marks its notices read. */
	public void clear(String key) {
		if (KEY_VISITOR.equals(key)) {
			com.rallerel.blued.utils.BluedPreferences.setVISITOR_RECORD_REMIND(false);
			ChatHelperV4.getInstance().clearSessionUnread(ChatHelperV4.NOTICE_VISITOR);
		} else if (KEY_FEED.equals(key)) {
			ChatHelperV4.getInstance().clearSessionUnread(ChatHelperV4.NOTICE_FEED);
		}
	}
}
