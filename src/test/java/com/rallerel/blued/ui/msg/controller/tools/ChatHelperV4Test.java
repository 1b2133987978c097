/*
 * Tests ChatHelperV4 and ChatDBImpl on sessions stored by the chat database. The first test
 * records what a registered visitor listener hears as the unread count of session type 1, id 4 is
 * cleared and the session is removed. The second saves a session, loads it, saves it again and
 * checks the stored message fields. The third checks the intent that opening a chat starts.
 */
package com.rallerel.blued.ui.msg.controller.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bramevo.android.chat.ChatDBImpl;
import com.bramevo.android.chat.listener.SingleSessionListener;
import com.bramevo.android.chat.model.SessionModel;
import com.rallerel.blued.chat.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The visitor notice session as the find and discovery pages watch it, and opening a chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatHelperV4Test {

    @Test
    public void watchersHearTheVisitorNoticeReadAndRemoved() {
        SessionModel visitors = new SessionModel();
        // Session type 1, id 4, with 3 unread, is the session the visitor listener reports on in
        // this test.
        visitors.sessionType = 1;
        visitors.sessionId = 4;
        visitors.noReadMsgCount = 3;
        // Saved before the listener registers, so the listener's first report shows the stored
        // count 3.
        new ChatDBImpl().saveSession(visitors);
        final List<String> heard = new ArrayList<>();
        SingleSessionListener page = new SingleSessionListener() {
            @Override
            public void onSessionDataChanged(SessionModel s) {
                heard.add(s.sessionId + ":" + s.noReadMsgCount);
            }

            @Override
            public void onSessionRemoved(short type, long id) {
                heard.add("removed " + type + ":" + id);
            }
        };
        ChatHelperV4 chat = ChatHelperV4.getInstance();
        // Registering reports the session at once, which gives the first entry "4:3".
        chat.registerIMVistorListener(page);
        // Clearing unread messages reports the session again with count 0, the "4:0" entry.
        chat.clearUnreadCount(4);
        chat.clearUnreadCount(3); // the feed notice session: not this page's, and not there
        // Removal is reported with the session type and id, the "removed 1:4" entry.
        chat.removeSysNotice(4);
        chat.unregisterIMVistorListener(page);
        // After unregistering, this second removal adds nothing, so exactly three entries are
        // expected.
        chat.removeSysNotice(4);
        assertEquals("[4:3, 4:0, removed 1:4]", heard.toString());
    }

    @Test
    public void aLoadedSessionSavedAgainKeepsItsLastMessage() {
        ChatDBImpl store = new ChatDBImpl();
        SessionModel chat = new SessionModel();
        chat.sessionType = 2;
        chat.sessionId = 7007;
        chat.noReadMsgCount = 2;
        // These four fields are not changed before the second save, and they must still hold their
        // values after it.
        chat.maxHasReadMsgID = 41;
        chat.lastMsgId = 42;
        chat.lastMsgFromId = 7007;
        chat.lastMsgExtra = "{\"gift\":1}";
        store.saveSession(chat);
        SessionModel loaded = null;
        // If the saved row were not found, loaded stays null and the next line throws.
        for (SessionModel s : store.getSessions()) {
            if (s.sessionType == 2 && s.sessionId == 7007) {
                loaded = s;
            }
        }
        loaded.noReadMsgCount = 0;
        store.saveSession(loaded);
        for (SessionModel s : store.getSessions()) {
            if (s.sessionType == 2 && s.sessionId == 7007) {
                assertEquals("41 42 7007 {\"gift\":1}", s.maxHasReadMsgID + " " + s.lastMsgId + " " + s.lastMsgFromId + " " + s.lastMsgExtra);
            }
        }
        // Deleted at the end so this row does not stay in the store.
        store.deleteSession((short) 2, 7007);
    }

    @Test
    public void aUserChatOpensTheChatPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The user name extra is "blued" followed by the uid, so 123 gives "blued123".
        ChatHelperV4.getInstance().toChattingPage(app, 123L, "Alex", "", "0", 0, 0, "", false, "profile", 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("blued123", intent.getStringExtra(ChatActivity.USER_NAME));
        assertEquals("Alex", intent.getStringExtra(ChatActivity.NICK_NAME));
    }
}
