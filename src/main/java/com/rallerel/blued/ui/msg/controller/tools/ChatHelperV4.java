package com.rallerel.blued.ui.msg.controller.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bramevo.android.chat.ChatDBImpl;
import com.bramevo.android.chat.listener.SingleSessionListener;
import com.bramevo.android.chat.model.SessionModel;
import com.google.gson.JsonObject;
import com.rallerel.blued.activity.GroupInfoActivity;
import com.rallerel.blued.chat.activity.ChatActivity;
import com.rallerel.blued.chat.model.ChatMsgNew;
import com.rallerel.blued.model.BluedCreatedGroupInfo;
import com.rallerel.blued.ui.find.model.UserBasicModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ChatIdUtils;
import unnamed.MessageSender;
import unnamed.MsgType;
import unnamed.ResponseCallback;
import unnamed.UserSession;

/**
 * The newer screens' way into the chat: opening a conversation (ChatActivity), sending a message
 * for them (MessageSender), and the system notice sessions kept in the chat store (ChatDBImpl,
 * session type 1: 3 feed notices, 4 visitors, 11/14 viewpoint notices). Pages watching the
 * visitor or the feed notice session hear when it changes or is removed.
 */
public class ChatHelperV4 {

    public static final short SESSION_NOTICE = 1;
    public static final short SESSION_PRIVATE = 2;
    public static final short SESSION_GROUP = 3;
    public static final long NOTICE_FEED = 3;
    public static final long NOTICE_VISITOR = 4;

    private static ChatHelperV4 instance;

    private final ChatDBImpl store = new ChatDBImpl();
    private final List<SingleSessionListener> visitorListeners = new CopyOnWriteArrayList<>();
    private final List<SingleSessionListener> feedCommentListeners = new CopyOnWriteArrayList<>();
    /** The creator of each group met through createGroupInfo; the group chat page needs it. */
    private final Map<Long, String> groupCreators = new HashMap<>();

    public static synchronized ChatHelperV4 getInstance() {
        if (instance == null) {
            instance = new ChatHelperV4();
        }
        return instance;
    }

    /** Newest conversation first; equal times keep their order. */
    public static void sortSessions(List<SessionModel> sessions) {
        if (sessions == null) {
            return;
        }
        Collections.sort(sessions, new Comparator<SessionModel>() {
            @Override
            public int compare(SessionModel a, SessionModel b) {
                return Long.compare(b.lastMsgTime, a.lastMsgTime);
            }
        });
    }

    /** Opens the chat with a user (sessionKind 0) or a group (sessionKind 1). */
    public void toChattingPage(Context context, long sessionId, String name, String avatar, String vBadge,
                               int vipGrade, int vipAnnual, String distance, boolean closeCaller, String from,
                               int sessionKind) {
        if (context == null || sessionId <= 0) {
            return;
        }
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(ChatActivity.USER_NAME, ChatIdUtils.getUserName(String.valueOf(sessionId)));
        intent.putExtra(ChatActivity.NICK_NAME, name == null || name.isEmpty() ? String.valueOf(sessionId) : name);
        intent.putExtra(ChatActivity.AVATAR_URL, avatar);
        intent.putExtra(ChatActivity.FROM_TAG, from);
        if (sessionKind == 1) {
            String creator;
            synchronized (groupCreators) {
                creator = groupCreators.get(sessionId);
            }
            intent.putExtra(GroupInfoActivity.REPLY_GID_EXTRA, String.valueOf(sessionId));
            intent.putExtra(GroupInfoActivity.GROUP_CREATE_ID_EXTRA, creator);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (closeCaller && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void toChattingPage(Context context, long sessionId, String name, String avatar, String vBadge,
                               String distance, String from, int sessionKind) {
        toChattingPage(context, sessionId, name, avatar, vBadge, 0, 0, distance, false, from, sessionKind);
    }

    /** Keeps a group's conversation (name, avatar) and creator so that its chat can be opened. */
    public void createGroupInfo(Context context, BluedCreatedGroupInfo group) {
        if (group == null || group.getGroups_gid() == null) {
            return;
        }
        long gid;
        try {
            gid = Long.parseLong(group.getGroups_gid());
        } catch (NumberFormatException e) {
            return;
        }
        synchronized (groupCreators) {
            groupCreators.put(gid, group.getCreated_uid());
        }
        if (find(SESSION_GROUP, gid) == null) {
            SessionModel session = new SessionModel();
            session.sessionType = SESSION_GROUP;
            session.sessionId = gid;
            session.nickName = group.getGroups_name();
            session.avatar = group.getGroups_avatar();
            session.lastMsgTime = System.currentTimeMillis();
            store.saveSession(session);
        }
    }

    /**
     * Sends the user the request to buy them VIP: the text (info1, info2) and, in the extra, the
     * grade asked for and the page to buy it on.
     */
    public void sendVipRequest(Context context, UserBasicModel user, int requestType, String info1, String info2,
                               int vipGrade, String link) {
        if (user == null || user.uid == null) {
            return;
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("type", requestType);
        extra.addProperty("vip_grade", vipGrade);
        extra.addProperty("link", link);
        StringBuilder text = new StringBuilder();
        if (info1 != null) {
            text.append(info1);
        }
        if (info2 != null && !info2.isEmpty()) {
            text.append(text.length() > 0 ? "\n" : "").append(info2);
        }
        String selfName = UserSession.getCurrentUser() == null ? "" : UserSession.getCurrentUser().getName();
        String selfAvatar = UserSession.getCurrentUser() == null ? "" : UserSession.getCurrentUser().getAvatar();
        ChatMsgNew msg = MessageSender.buildMessage(ChatIdUtils.getUserName(user.uid), MsgType.MSG_TEXT,
                text.toString(), selfName, selfAvatar, "0", "", "", extra.toString(), 0);
        if (msg != null) {
            MessageSender.getInstance(context).send(msg, false, new ResponseCallback<String>() {
                @Override
                public void callback(String response, boolean isCache) {
                }
            });
        }
    }

    public void removeChat(long uid) {
        store.deleteSession(SESSION_PRIVATE, uid);
    }

    /** Drops a system notice session; its watchers hear it is gone. */
    public void removeSysNotice(long noticeId) {
        store.deleteSession(SESSION_NOTICE, noticeId);
        for (SingleSessionListener l : watchers(noticeId)) {
            l.onSessionRemoved(SESSION_NOTICE, noticeId);
        }
    }

    /** Marks a system notice session read; its watchers get the session with no unread count. */
    public void clearUnreadCount(long noticeId) {
        if (!store.clearUnread(SESSION_NOTICE, noticeId)) {
            return;
        }
        SessionModel session = find(SESSION_NOTICE, noticeId);
        if (session != null) {
            for (SingleSessionListener l : watchers(noticeId)) {
                l.onSessionDataChanged(session);
            }
        }
    }

    public void clearSessionUnread(long noticeId) {
        clearUnreadCount(noticeId);
    }

    /** Watches the visitor notice session; the listener hears its current state at once. */
    public void registerIMVistorListener(SingleSessionListener listener) {
        register(visitorListeners, listener, NOTICE_VISITOR);
    }

    public void unregisterIMVistorListener(SingleSessionListener listener) {
        visitorListeners.remove(listener);
    }

    /** Watches the feed notice session; the listener hears its current state at once. */
    public void registerIMFeedCommentListener(SingleSessionListener listener) {
        register(feedCommentListeners, listener, NOTICE_FEED);
    }

    public void unregisterIMFeedCommentListener(SingleSessionListener listener) {
        feedCommentListeners.remove(listener);
    }

    private void register(List<SingleSessionListener> list, SingleSessionListener listener, long noticeId) {
        if (listener == null || list.contains(listener)) {
            return;
        }
        list.add(listener);
        SessionModel session = find(SESSION_NOTICE, noticeId);
        if (session != null) {
            listener.onSessionDataChanged(session);
        }
    }

    private List<SingleSessionListener> watchers(long noticeId) {
        if (noticeId == NOTICE_VISITOR) {
            return visitorListeners;
        }
        if (noticeId == NOTICE_FEED) {
            return feedCommentListeners;
        }
        return new ArrayList<>();
    }

    private SessionModel find(short type, long id) {
        for (SessionModel s : store.getSessions()) {
            if (s.sessionType == type && s.sessionId == id) {
                return s;
            }
        }
        return null;
    }
}
