/*
 * Keeps one shared list of ChatMsgListeners and hands each dispatched message to a snapshot of
 * that list on the main looper. Registering also calls MessageSender's startPolling, so
 * registering is what drives polling. hasListeners lets code in the same package check whether
 * anyone still listens.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rallerel.blued.chat.model.ChatMsgNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans chat message events out to the registered ChatMsgListeners (the conversation list) on the
 * main thread.
 */
public class ChatMsgDispatcher {
	private static ChatMsgDispatcher instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<ChatMsgListener> listeners = new ArrayList<ChatMsgListener>();

	/**
	 * The context argument is not read. The first call creates the single instance under the class
	 * lock.
	 */
	public static synchronized ChatMsgDispatcher getInstance(Context context) {
		if (instance == null) {
			instance = new ChatMsgDispatcher();
		}
		return instance;
	}

	public synchronized void register(ChatMsgListener listener) {
		// Null listeners and ones already in the list are skipped, so each listener is told once
		// per message. startPolling still runs on every call.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		MessageSender.getInstance(null).startPolling();
	}

	synchronized boolean hasListeners() {
		return !listeners.isEmpty();
	}

	public synchronized void unregister(ChatMsgListener listener) {
		listeners.remove(listener);
	}

	public void dispatch(final ChatMsgNew msg) {
		final List<ChatMsgListener> copy;
		synchronized (this) {
			// The copy is taken under the lock, so register and unregister can run while the main
			// thread loops. A listener removed after dispatch is still told of that message.
			copy = new ArrayList<ChatMsgListener>(listeners);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ChatMsgListener l : copy) {
					l.onChatMsg(msg);
				}
			}
		});
	}
}
