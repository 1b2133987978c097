/*
 * Sends the profile page's requests to a local ApiServer: CommonHttpUtils.getUserInfo,
 * CommonMethod.toggleAttention and CommonHttpUtils.addToBlacklist. Profile answers are decoded
 * with Gson into UserInfoEntity. Every test starts its own server with two accounts: "other",
 * which is only registered, and "me", which is registered and signed in, so every request acts as
 * "me". The requests answer asynchronously. The helpers poll TestSupport.waitUntil for up to 10000
 * ms and fail the test if no answer comes. The relationship values checked are "0" for none, "1"
 * for following and "4" for blocked.
 */
package com.rallerel.blued.http;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.user.model.UserInfoEntity;
import com.rallerel.blued.utils.CommonMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** The profile page's requests reach the stand-in server and come back in the shape UserInfoEntity parses. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRequestsTest {
    private ApiServer server;
    private String me;
    private String other;

    /**
     * The other user is registered before signIn, so the session ends up belonging to "me".
     */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        other = TestSupport.register("other@blued.example", "Other", "1").getString("uid");
        me = TestSupport.signIn("me@blued.example", "Me");
    }

    /**
     * Stops the server started in setUp, so the next test starts with empty data.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The handler only stores the raw body. The body must carry code 200, and the first element of
     * its data array is mapped onto UserInfoEntity.
     */
    private UserInfoEntity profile(String uid) throws Exception {
        final String[] body = new String[1];
        CommonHttpUtils.getUserInfo(RuntimeEnvironment.getApplication(), new StringHttpResponseHandler(true) {
            @Override
            public void onSuccess(String content) {
                body[0] = content;
            }
        }, uid, "test", false, 0, null);
        assertTrue("profile answered", waitUntil(() -> body[0] != null, 10000));
        JsonObject o = JsonParser.parseString(body[0]).getAsJsonObject();
        assertEquals(200, o.get("code").getAsInt());
        return new Gson().fromJson(o.getAsJsonArray("data").get(0), UserInfoEntity.class);
    }

    /** Records what toggleAttention reports. */
    static class Done implements CommonMethod.IAddOrRemoveAttentionDone {
        /**
         * Callbacks are appended in the order they arrive. "finish" is the marker the toggle
         * helper waits for.
         */
        final List<String> events = new ArrayList<>();

        public void onStart() { events.add("start"); }
        public void onFollowSuccess(String r) { events.add("follow:" + r); }
        public void onUnfollowSuccess(String r) { events.add("unfollow:" + r); }
        public void onFinish() { events.add("finish"); }
        public void onError() { events.add("error"); }
    }

    /**
     * toggleAttention picks follow or unfollow from the relationship passed in. Waiting for
     * "finish" rather than a success lets the error path return as well.
     */
    private Done toggle(String uid, String relationship) throws Exception {
        Done done = new Done();
        CommonMethod.toggleAttention(RuntimeEnvironment.getApplication(), done, uid, relationship, "test", null, true);
        assertTrue("follow answered", waitUntil(() -> done.events.contains("finish"), 10000));
        return done;
    }

    @Test
    public void profileShowsTheUserAndFollowingChangesTheRelationship() throws Exception {
        UserInfoEntity entity = profile(other);
        assertEquals("Other", entity.name);
        assertEquals("0", entity.relationship);
        assertEquals("0", entity.in_blacklist);

        // Relationship "0" makes the toggle a follow, and the server reports "1". The follower's
        // own followed_count rises to "1".
        assertTrue(toggle(other, entity.relationship).events.contains("follow:1"));
        assertEquals("1", profile(other).relationship);
        assertEquals("1", profile(me).followed_count);

        // Passing "1" makes the toggle an unfollow, and the server reports "0".
        assertTrue(toggle(other, "1").events.contains("unfollow:0"));
        assertEquals("0", profile(other).relationship);
    }

    @Test
    public void followingYourselfIsRefusedAndReportedAsAnError() throws Exception {
        // Targeting one's own uid ends in onError, and followed_count stays at "0".
        Done done = toggle(me, "0");
        assertTrue(done.events.contains("error"));
        assertEquals("0", profile(me).followed_count);
    }

    @Test
    public void blockingMarksTheProfileBlockedAndEndsTheFollow() throws Exception {
        // Following first gives the block a follow to end.
        toggle(other, "0");
        final String[] body = new String[1];
        CommonHttpUtils.addToBlacklist(RuntimeEnvironment.getApplication(), new StringHttpResponseHandler(true) {
            @Override
            public void onSuccess(String content) {
                body[0] = content;
            }
        }, me, other, null);
        assertTrue(waitUntil(() -> body[0] != null, 10000));
        UserInfoEntity entity = profile(other);
        // After the block, the profile reads relationship "4" and in_blacklist "1", and
        // handleBlockedStatus accepts "4". The earlier follow is gone, so followed_count is back
        // to "0".
        assertEquals("4", entity.relationship);
        assertEquals("1", entity.in_blacklist);
        assertTrue(CommonMethod.handleBlockedStatus(entity.relationship));
        assertEquals("0", profile(me).followed_count);
    }
}
