/*
 * Robolectric tests for the other-settings screen, run against a live test server as a logged-in
 * user. Each action goes through one shared path: open the screen, tap a settings row, pick the
 * matching option in the dialog that opens, and wait for that action's success toast. Each test
 * then checks the effect either on the app's cache folder or on the local chat store.
 */
package com.rallerel.blued.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallerel.blued.LiveServerTest;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.OthersSettingActivity;
import com.rallerel.blued.chat.model.ChatMsgNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.ChatStore;
import unnamed.MessageSender;
import unnamed.MsgType;

public class OthersSettingActivityTest extends LiveServerTest {

	/**
	 * Builds a fresh activity on each call. It taps the row, clicks the dialog entry whose text
	 * equals the item string, and then polls until the latest toast shows the done text. An older
	 * toast with the same text would end the wait early.
	 */
	private OthersSettingActivity confirm(int row, int item, int doneToast) throws Exception {
		OthersSettingActivity page = Robolectric.buildActivity(OthersSettingActivity.class).setup().get();
		page.findViewById(row).performClick();
		clickText(latestDialog(), page.getString(item));
		waitFor(() -> page.getString(doneToast).equals(ShadowToast.getTextOfLatestToast()));
		return page;
	}

	private static void receiveFrom(String userName) {
		// Delivers one incoming text message from userName through the sender's receive path. The
		// chat store then holds one message and one conversation entry for that user.
		ChatMsgNew msg = MessageSender.buildMessage(userName, MsgType.MSG_TEXT, "hi", "Bob", "", "0", "", "", "", 0);
		msg.setMsgStateStr(null);
		MessageSender.getInstance(app()).receive(msg, "Bob", "");
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws Exception {
		registerAndLogin("Ann");
		File cached = new File(app().getCacheDir(), "img/some.jpg");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		confirm(R.id.ll_clear_cache, R.string.clearcache, R.string.clearcache_success);
		assertFalse(cached.exists());
	}

	@Test
	public void clearListAndEmptyRecords() throws Exception {
		registerAndLogin("Ann");
		receiveFrom("blued77");
		confirm(R.id.ll_empty_record, R.string.empty_list, R.string.empty_list_success);
		// Emptying the records deletes the messages but leaves the conversation entry in the
		// friend list.
		assertEquals(0, ChatStore.getInstance().queryMsgs(ChatStore.owner(), "blued77", 0, 10).size());
		assertEquals(1, ChatStore.getInstance().queryFriends(ChatStore.owner()).size());
		// Clears the first toast so that the second confirm can only be satisfied by a toast shown
		// after it.
		ShadowToast.reset();
		confirm(R.id.ll_clear_list, R.string.list_clear, R.string.list_clear_success);
		assertEquals(0, ChatStore.getInstance().queryFriends(ChatStore.owner()).size());
	}
}
