/*
 * Drives the flash video chat presenter end to end over HTTP against a local ApiServer started for
 * each test, while RecordingView turns each view callback into a string event or a captured field.
 * setUp registers a user info provider so the framework's requests carry the signed-in user's uid
 * and token. tearDown clears that provider, releases the shared FlashZegoApiManager and stops the
 * server, so no session or room carries into the next test. The presenter answers asynchronously,
 * so every check polls with TestSupport.waitUntil under a timeout instead of asserting at once.
 */
package com.rallerel.blued.ui.find.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.bramevo.android.chat.FlashVideoHelper;
import com.bramevo.android.chat.data.RelationProfileData;
import com.bramevo.android.chat.model.FlashVideoGiftModel;
import com.bramevo.android.core.net.IRequestHost;
import com.kiwi.tracker.bean.conf.StickerConfig;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.find.contract.FlashChatContract;
import com.rallerel.blued.ui.find.manager.FlashZegoApiManager;
import com.rallerel.blued.ui.find.model.FlashGiftModel;
import com.rallerel.blued.ui.find.model.FlashInfoModel;
import com.rallerel.blued.ui.find.view.FlashVideoView;
import com.rallerel.blued.ui.pay.model.PayRemaining;
import com.rallerel.blued.view.tip.CommonAlertDialog;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/**
 * Flash video chat's presenter against the stand-in server and the stand-in live room: finding a
 * partner, the partner's stream coming and going, the partner leaving, and a gift refused for lack
 * of beans.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashChatPresenterTest {

    /**
     * A new server is created in setUp for each test; its flashQueue shows who is currently
     * waiting for a match.
     */
    private ApiServer server;

    /** Records what the presenter asks the screen to show. */
    static class RecordingView implements FlashChatContract.IView {
        /**
         * An ordered log of callbacks; the tests only use contains, so neither order nor repeats
         * are checked.
         */
        final List<String> events = new ArrayList<String>();
        /**
         * Set from showMatchedProfile's uid argument, then used as the room both sides join and as
         * the prefix of the partner's stream id.
         */
        String roomId;
        RelationProfileData peer;
        int seconds;
        /**
         * Set from showMatchedProfile's secondText and used as this user's own stream id.
         */
        String publishStream;
        /**
         * Boxed so that null means showBalance has not run yet; the gift test waits on that.
         */
        Double balance;

        public void showGiftList(List<FlashGiftModel> giftModels) { events.add("gifts:" + giftModels.size()); }
        public void showGiftEffect(FlashVideoGiftModel videoGiftModel) { events.add("gift"); }
        /**
         * The flag is logged under the label send-enabled; the gift test expects send-enabled:true
         * once the refused request has finished.
         */
        public void setVideoMuted(boolean isMuted) { events.add("send-enabled:" + isMuted); }
        public void showRemainingPay(PayRemaining remaining, int seconds) { events.add("pay-result"); }
        public void showBalance(double b) { balance = b; }
        public void showStickers(List<StickerConfig> stickers) { events.add("stickers:" + stickers.size()); }
        /**
         * Logged as dialog-shown; the gift test expects it once the recharge alert is up.
         */
        public void showCountdown(int seconds) { events.add("dialog-shown"); }
        /**
         * Logged as closed, rematch with the flag; the first test waits for closed, rematch:true
         * after the partner closes the chat.
         */
        public void setLoading(boolean loading) { events.add("closed, rematch:" + loading); }
        /**
         * Logged as dialog-gone; the gift test expects it after the alert is cancelled.
         */
        public void showWaitTime(int seconds) { events.add("dialog-gone"); }
        public void showFlashInfo(FlashInfoModel flashInfo) { events.add("info"); }
        /**
         * The stream id is logged as peer-left, which the first test waits for after the partner
         * stops publishing.
         */
        public void showPeerInfo(String roomId, String streamId) { events.add("peer-left:" + streamId); }
        /**
         * The stream id is logged as peer-stream, which the first test waits for once the partner
         * publishes.
         */
        public void showPeerStatus(String roomId, String streamId) { events.add("peer-stream:" + streamId); }
        /**
         * Logged as publishing with the stream id; the first test waits for this user's own stream
         * here.
         */
        public void showPeerName(String streamId) { events.add("publishing:" + streamId); }
        public void showNotice(String streamId) { events.add("playing:" + streamId); }
        public void showMatchFailed(FlashVideoHelper.MatchFailed matchFailed, String errMsg) { events.add("failed:" + matchFailed); }
        public void onMatchStart() { events.add("waiting"); }
        /**
         * Records the match: roomId takes uid, seconds takes secondCount and publishStream takes
         * secondText, while firstCount and firstText are dropped.
         */
        public void showMatchedProfile(String uid, RelationProfileData profileData, int firstCount, int secondCount, String firstText, String secondText) {
            roomId = uid;
            peer = profileData;
            seconds = secondCount;
            publishStream = secondText;
            events.add("matched");
        }
        public void showMessage(String s) { events.add("message:" + s); }
    }

    /**
     * Passed to every presenter, and it reports itself active on every call.
     */
    private static final IRequestHost ACTIVE = new IRequestHost() {
        public boolean isActive() { return true; }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // A static poll interval cut to 100 ms, so that matching and waiting move fast enough for
        // the waitUntil timeouts.
        FlashVideoHelper.pollMillis = 100;
        // The signed-in user's token for the framework's requests, as the host app registers it.
        com.bramevo.android.similarity.BluedSimilarity.setUserInfoProvider(
                new com.bramevo.android.similarity.operation_provider.IUserInfoProvider() {
                    // The uid is read on every call, so it follows whichever user TestSupport last
                    // signed in; the access token below works the same way.
                    public String getUid() { return com.rallerel.blued.user.UserInfo.getInstance().getLoginUserInfo().getUid(); }
                    public String getAccessToken() { return com.rallerel.blued.user.UserInfo.getInstance().getAccessToken(); }
                    // Logout, auto-login and config refresh do nothing in these tests.
                    public void logout(String code) { }
                    public void autoLogin() { }
                    public void updateConfig() { }
                });
    }

    @After
    public void tearDown() {
        // Clearing the provider keeps later tests from reading this test's signed-in users.
        com.bramevo.android.similarity.BluedSimilarity.setUserInfoProvider(null);
        // The live room manager is a singleton, so it is released here to keep room state out of
        // the next test.
        FlashZegoApiManager.getInstance().release();
        server.stop();
    }

    /** A request as another signed-in user, returning the server's answer. */
    private JSONObject call(String method, String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        // Sends the other user's token as a Bearer header, so the request acts as that user and
        // not as the signed-in one.
        c.setRequestProperty("Authorization", "Bearer " + token);
        // A POST is sent with an empty body: opening and at once closing the output stream sends
        // no content.
        if (method.equals("POST")) {
            c.setDoOutput(true);
            c.getOutputStream().close();
        }
        // For status 400 and above HttpURLConnection throws from getInputStream, so the error
        // stream is read and a refusal still returns its JSON body.
        InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        // Decodes the whole body as UTF-8; a body that is not a JSON object makes this throw.
        return new JSONObject(out.toString("UTF-8"));
    }

    @Test
    public void matchesWaitingPartnerShowsTheirStreamAndRematchesWhenTheyLeave() throws Exception {
        // The partner is registered and queued first, over raw HTTP, so the presenter's user finds
        // someone already waiting.
        JSONObject partner = TestSupport.register("flash-partner@example.com", "Partner", "1");
        String partnerToken = partner.getString("access_token");
        // The first entry of data reports waiting, because nobody else is in the queue yet.
        assertEquals("waiting", call("POST", "/blued/flash/match", partnerToken)
                .getJSONArray("data").getJSONObject(0).getString("status"));
        // Signing in after that makes the provider hand this user's token to the presenter.
        TestSupport.signIn("flash-me@example.com", "Me");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecordingView view = new RecordingView();
        FlashChatPresenter presenter = new FlashChatPresenter(activity, view, ACTIVE);
        // Building the presenter loads the info, the gifts and the stickers; the test expects 3
        // gifts and 2 stickers.
        assertTrue("terms, gifts, stickers loaded " + view.events, TestSupport.waitUntil(
                () -> view.events.contains("info") && view.events.contains("gifts:3") && view.events.contains("stickers:2"), 10000));

        // In this flow stopFlashChat is the call after which the view gets the matched profile.
        presenter.stopFlashChat();
        assertTrue("matched", TestSupport.waitUntil(() -> view.peer != null, 10000));
        assertEquals("Partner", view.peer.name);
        assertEquals(partner.getString("uid"), String.valueOf(view.peer.uid));
        // The chat length passed as secondCount equals the server's FLASH_CHAT_SECONDS.
        assertEquals(ApiServer.FLASH_CHAT_SECONDS, view.seconds);
        // Matching took the partner out of the queue, so the queue is now empty.
        assertTrue(server.flashQueue().isEmpty());

        // Both join the room; the partner's stream reaches this screen, this user's is published.
        FlashVideoView own = new FlashVideoView(activity);
        // The own view carries the room and stream from the match; showRemoteVideo is then
        // expected to publish that stream.
        own.setRoomId(view.roomId);
        own.setStreamId(view.publishStream);
        presenter.showRemoteVideo(own, view.roomId);
        // A second live room client acts as the partner and logs into the same room.
        ZegoLiveRoom partnerRoom = new ZegoLiveRoom(partner.getString("uid"), "Partner");
        // The login result is not checked here; the waits below show whether the partner's stream
        // gets through.
        partnerRoom.loginRoom(view.roomId, 2, new IZegoLoginCompletionCallback() {
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] streams) {
            }
        });
        // The partner's stream id is the room id, an underscore and the partner's uid; for
        // example, room r1 and uid 7 give r1_7.
        final String partnerStream = view.roomId + "_" + partner.getString("uid");
        assertTrue("own stream published", TestSupport.waitUntil(() -> view.events.contains("publishing:" + view.publishStream), 5000));
        // The partner publishes and then stops, which should log peer-stream and then peer-left
        // for that same id.
        partnerRoom.startPublishing(partnerStream, "flash-" + partner.getString("uid"), 0);
        assertTrue("partner's stream shown", TestSupport.waitUntil(() -> view.events.contains("peer-stream:" + partnerStream), 5000));
        partnerRoom.stopPublishing();
        assertTrue("partner's stream gone", TestSupport.waitUntil(() -> view.events.contains("peer-left:" + partnerStream), 5000));

        // The partner leaves: the chat closes and matching starts again.
        call("POST", "/blued/flash/close", partnerToken);
        // The partner closing the chat on the server should reach this presenter as
        // setLoading(true).
        assertTrue("closed", TestSupport.waitUntil(() -> view.events.contains("closed, rematch:true"), 10000));
        partnerRoom.logoutRoom();
        // Ends the presenter's work on this view before tearDown releases the room manager.
        presenter.destroy(activity, own);
    }

    @Test
    public void closingBeforeAPartnerComesLeavesTheQueue() throws Exception {
        // signIn returns the uid, which is later compared with the head of the queue.
        String me = TestSupport.signIn("flash-alone@example.com", "Alone");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingView view = new RecordingView();
        FlashChatPresenter presenter = new FlashChatPresenter(activity, view, ACTIVE);
        // Starts matching; with nobody else queued, the presenter reports onMatchStart, which is
        // logged as waiting.
        presenter.stopFlashChat();
        assertTrue("waiting", TestSupport.waitUntil(() -> view.events.contains("waiting"), 10000));
        assertEquals(me, server.flashQueue().get(0));
        // Closing while still waiting must remove the user from the queue; the check is made on
        // the server's queue, not on the view.
        presenter.closeFlashVideo(new FlashVideoView(activity));
        assertTrue("left the queue", TestSupport.waitUntil(() -> server.flashQueue().isEmpty(), 10000));
        // No partner ever arrived, so showMatchedProfile was never called.
        assertFalse(view.events.contains("matched"));
    }

    @Test
    public void giftWithoutBeansAsksToRecharge() throws Exception {
        TestSupport.signIn("flash-gift@example.com", "Giver");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingView view = new RecordingView();
        FlashChatPresenter presenter = new FlashChatPresenter(activity, view, ACTIVE);
        // startFlashChat fetches the balance, which is 0 for this newly signed-in user.
        presenter.startFlashChat(activity);
        assertTrue("balance shown", TestSupport.waitUntil(() -> view.balance != null, 10000));
        assertEquals(0.0, view.balance, 0.0);

        // The peer and the gift are built by hand, with only uid 42 and goods_id 1 set.
        RelationProfileData peer = new RelationProfileData();
        peer.uid = 42;
        FlashGiftModel rose = new FlashGiftModel();
        rose.goods_id = "1";
        // With a zero balance, the send is expected to be refused and a recharge alert shown.
        presenter.sendFlashGift("flash1", peer, rose);
        // Robolectric keeps the latest dialog that was created, so the wait also requires that it
        // is showing.
        assertTrue("recharge prompt", TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The alert's message view is looked up by CommonAlertDialog's id and should hold the
        // not-enough-beans text.
        TextView message = (TextView) prompt.findViewById(CommonAlertDialog.ID_MESSAGE);
        assertNotNull(message);
        assertEquals(activity.getString(R.string.Live_SendPresent_notEnoughWandou), message.getText().toString());
        assertTrue(view.events.contains("dialog-shown"));
        assertTrue("request finished", view.events.contains("send-enabled:true"));
        // Pressing cancel on the alert should lead to showWaitTime, which is logged as
        // dialog-gone.
        prompt.findViewById(CommonAlertDialog.ID_CANCEL).performClick();
        assertTrue(view.events.contains("dialog-gone"));
    }
}
