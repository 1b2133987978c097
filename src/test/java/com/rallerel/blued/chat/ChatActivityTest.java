/*
 * Checks ChatActivity against the live server that LiveServerTest provides. Each test registers
 * users, logs one of them in and opens the chat with the peer's "blued" + uid user name. It then
 * drives the send, photo or launch path and reads ChatStore to see what was stored and in which
 * state. Round trips log in as the peer, call MessageSender.fetchNew and check that the peer's
 * store holds the same message. Lookups through open and stored both need the "blued" + uid form,
 * never the bare uid.
 */
package com.rallerel.blued.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.rallerel.blued.LiveServerTest;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.chat.activity.ChatActivity;
import com.rallerel.blued.chat.model.ChatMsgNew;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import unnamed.ChatStore;
import unnamed.MessageSender;
import unnamed.MsgType;
import unnamed.UserApi;

public class ChatActivityTest extends LiveServerTest {

	/**
	 * Puts the peer's user name and nick name in the extras and runs the activity through setup,
	 * so its lifecycle has reached the resumed state before the caller touches any view.
	 */
	static ChatActivity open(JSONObject peer) throws Exception {
		Intent intent = new Intent(app(), ChatActivity.class);
		intent.putExtra(ChatActivity.USER_NAME, "blued" + peer.getString("uid"));
		intent.putExtra(ChatActivity.NICK_NAME, peer.getString("name"));
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/**
	 * ChatStore.owner() is called on each use, so the same helper is evaluated afresh after
	 * loginAs switches accounts.
	 */
	static List<ChatMsgNew> stored(String peerUid) {
		return ChatStore.getInstance().queryMsgs(ChatStore.owner(), "blued" + peerUid, 0, 50);
	}

	@Test
	public void sentTextIsStoredSentAndReachesThePeer() throws Exception {
		JSONObject bob = register("Bob");
		JSONObject ann = registerAndLogin("Ann");
		ChatActivity chat = open(bob);
		((EditText) chat.findViewById(R.id.et_sendMsg)).setText("hello bob");
		chat.findViewById(R.id.bt_send).performClick();
		// Waits for both the row and the sent state, because a row alone could still be mid-send.
		waitFor(() -> stored(bob.getString("uid")).size() == 1
				&& MsgType.STATE_SENT.equals(stored(bob.getString("uid")).get(0).getMsgStateStr()));
		assertEquals("hello bob", stored(bob.getString("uid")).get(0).getMsg());
		// A successful send must also empty the input box.
		assertEquals("", ((EditText) chat.findViewById(R.id.et_sendMsg)).getText().toString());
		chat.finish();

		// After switching to Bob, fetchNew is expected to put the server's copy into Bob's store
		// under Ann's user name.
		loginAs(bob);
		MessageSender.getInstance(app()).fetchNew();
		waitFor(() -> stored(ann.getString("uid")).size() == 1);
		ChatMsgNew got = stored(ann.getString("uid")).get(0);
		assertEquals("hello bob", got.getMsg());
		assertEquals(MsgType.STATE_RECEIVED, got.getMsgStateStr());
		// Receiving also stores a friend row for the sender, named with the sender's registered
		// name.
		assertEquals("Ann", ChatStore.getInstance().queryFriend(ChatStore.owner(), "blued" + ann.getString("uid")).getNickName());
	}

	@Test
	public void aPickedPictureGoesOutAsTheUrlOfItsUpload() throws Exception {
		JSONObject bob = register("Bob");
		JSONObject ann = registerAndLogin("Ann");
		ChatActivity chat = open(bob);
		File jpeg = TestSupport.writeJpeg(new File(app().getCacheDir(), "picked.jpg"));
		chat.findViewById(R.id.bt_photo).performClick();
		// The photo button starts an activity for result; the test takes that intent and answers
		// it with the JPEG's file URI, as a picker would.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		waitFor(() -> stored(bob.getString("uid")).size() == 1
				&& MsgType.STATE_SENT.equals(stored(bob.getString("uid")).get(0).getMsgStateStr()));
		String url = stored(bob.getString("uid")).get(0).getMsg();
		// A picture message stores its upload URL as its text, and downloading that URL must give
		// back exactly the picked bytes.
		assertArrayEquals(Files.readAllBytes(jpeg.toPath()), new URL(url).openStream().readAllBytes());
		chat.finish();

		loginAs(bob);
		MessageSender.getInstance(app()).fetchNew();
		waitFor(() -> stored(ann.getString("uid")).size() == 1);
		// On the receiving side the same URL comes back through getImgUrl, not getMsg.
		assertEquals(url, stored(ann.getString("uid")).get(0).getImgUrl());
	}

	@Test
	public void emptyTextIsNotSent() throws Exception {
		JSONObject bob = register("Bob");
		registerAndLogin("Ann");
		ChatActivity chat = open(bob);
		chat.findViewById(R.id.bt_send).performClick();
		// With nothing typed, a toast with chat_send_alert is shown and nothing reaches the store.
		assertEquals(app().getString(R.string.chat_send_alert), ShadowToast.getTextOfLatestToast());
		assertTrue(stored(bob.getString("uid")).isEmpty());
	}

	@Test
	public void messageToAUserWhoBlockedMeIsMarkedFailed() throws Exception {
		JSONObject bob = registerAndLogin("Bob");
		JSONObject ann = register("Ann");
		// Bob, still logged in, puts Ann on his blacklist before Ann logs in and writes to him.
		call(cb -> UserApi.addToBlackList(cb, bob.optString("uid"), ann.optString("uid")));
		loginAs(ann);
		ChatActivity chat = open(bob);
		((EditText) chat.findViewById(R.id.et_sendMsg)).setText("hi");
		chat.findViewById(R.id.bt_send).performClick();
		waitFor(() -> MsgType.STATE_FAILED.equals(stored(bob.getString("uid")).get(0).getMsgStateStr()));
	}

	@Test
	public void aNoteWithAnEmptyNameAfterTheSeparatorStillOpensTheChat() throws Exception {
		JSONObject bob = register("Bob");
		registerAndLogin("Ann");
		Intent intent = new Intent(app(), ChatActivity.class);
		intent.putExtra(ChatActivity.USER_NAME, "blued" + bob.getString("uid"));
		// The nick name has the "remark||name" shape with an empty part after the separator, and
		// the screen must still open.
		intent.putExtra(ChatActivity.NICK_NAME, "Bobby||");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		assertTrue(!chat.isFinishing());
	}

	@Test
	public void launchWithoutPeerClosesThePage() throws Exception {
		registerAndLogin("Ann");
		// Without peer extras, the activity is expected to finish itself during setup.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app(), ChatActivity.class)).setup().get();
		assertTrue(chat.isFinishing());
	}
}
