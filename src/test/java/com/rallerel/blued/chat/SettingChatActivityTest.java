/*
 * Checks the chat settings page. One test flips each of the eight toggles in turn, reopens the
 * page and expects only that toggle changed, showing each choice is stored. The other test
 * receives a message that counts as unread, then uses the ignore row to bring the unread count to
 * zero.
 */
package com.rallerel.blued.chat;

import static org.junit.Assert.assertEquals;

import android.widget.ToggleButton;

import com.rallerel.blued.LiveServerTest;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.SettingChatActivity;
import com.rallerel.blued.chat.model.ChatMsgNew;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.ChatStore;
import unnamed.MessageSender;
import unnamed.MsgType;

public class SettingChatActivityTest extends LiveServerTest {
	/**
	 * Indexes into this array are the numbers used in the assertion messages.
	 */
	private static final int[] SWITCHES = { R.id.sbt_message_onoff, R.id.sbt_personalized_onoff,
			R.id.sbt_chatvoice_onoff, R.id.sbt_chatshake_onoff, R.id.sbt_groupchatvoice_onoff,
			R.id.sbt_groupchatshake_onoff, R.id.sbt_pushmessage_onoff, R.id.sbt_groupmsgremind_onoff };

	@Test
	public void eachSwitchIsKeptForTheNextOpening() throws Exception {
		registerAndLogin("Ann");
		// States carry over from pass to pass, so each pass compares against what it reads at its
		// start; for example, pass 3 expects switch 3 inverted and the other seven unchanged.
		for (int flip = 0; flip < SWITCHES.length; flip++) {
			SettingChatActivity page = Robolectric.buildActivity(SettingChatActivity.class).setup().get();
			boolean[] before = new boolean[SWITCHES.length];
			for (int i = 0; i < SWITCHES.length; i++) {
				before[i] = ((ToggleButton) page.findViewById(SWITCHES[i])).isChecked();
			}
			page.findViewById(SWITCHES[flip]).performClick();
			page = Robolectric.buildActivity(SettingChatActivity.class).setup().get();
			for (int i = 0; i < SWITCHES.length; i++) {
				assertEquals("switch " + i + " after flipping " + flip, i == flip ? !before[i] : before[i],
						((ToggleButton) page.findViewById(SWITCHES[i])).isChecked());
			}
		}
	}

	@Test
	public void ignoreUnreadMarksEveryReceivedMessageRead() throws Exception {
		registerAndLogin("Ann");
		ChatMsgNew msg = MessageSender.buildMessage("blued77", MsgType.MSG_TEXT, "hi", "Bob", "", "0", "", "", "", 0);
		// The state is cleared before receive, and the unread count for blued77 is then expected
		// to be 1.
		msg.setMsgStateStr(null);
		MessageSender.getInstance(app()).receive(msg, "Bob", "");
		assertEquals(1, ChatStore.getInstance().countUnread(ChatStore.owner(), "blued77"));
		SettingChatActivity page = Robolectric.buildActivity(SettingChatActivity.class).setup().get();
		page.findViewById(R.id.ll_ignore).performClick();
		// Confirms with the ignore_reminder option; marking read finishes later, hence the
		// waitFor.
		clickText(latestDialog(), page.getString(R.string.ignore_reminder));
		waitFor(() -> ChatStore.getInstance().countUnread(ChatStore.owner(), "blued77") == 0);
	}
}
