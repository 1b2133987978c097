package unnamed;

import com.bramevo.android.chat.listener.SingleSessionListener;
import com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4;

/** The feed-notice session (id 3) of the chat: who watches it and clearing it. */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(SingleSessionListener listener) {
        ChatHelperV4.getInstance().registerIMFeedCommentListener(listener);
    }

    public void unregisterListener(SingleSessionListener listener) {
        ChatHelperV4.getInstance().unregisterIMFeedCommentListener(listener);
    }

    /** Removes the system notice session (its unread badge goes with it). */
    public void clearSession(long sessionId) {
        ChatHelperV4.getInstance().removeSysNotice(sessionId);
    }
}
