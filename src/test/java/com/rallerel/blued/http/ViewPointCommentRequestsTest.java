/*
 * Checks FindHttpUtils' like and delete requests for viewpoint comments against a local ApiServer.
 * setUp seeds one viewpoint written by another user, with two comments: one by that writer and one
 * by the signed-in reader. Each request gets its own Answer handler. Its parsed JSON stays null
 * until onSuccess runs, and await polls for that for up to 10000 ms.
 */
package com.rallerel.blued.http;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bramevo.android.net.StringHttpResponseHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallerel.blued.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/** Liking and deleting viewpoint comments (ViewPointCommentListAdapter's requests) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ViewPointCommentRequestsTest {
    private ApiServer server;
    private String vid;
    private String mine;
    private String theirs;

    /**
     * The viewpoint's deadline is epoch seconds one hour after now. theirs and mine keep the
     * comment ids the server returns, and the tests address comments by those ids.
     */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        String other = TestSupport.register("writer@blued.example", "Writer", "1").getString("uid");
        String me = TestSupport.signIn("reader@blued.example", "Reader");
        vid = server.addViewPoint(other, "Cats or dogs", "Pick one", System.currentTimeMillis() / 1000 + 3600, "Cats", "Dogs");
        theirs = server.addViewPointComment(vid, other, vid + "-1", "Cats, of course");
        mine = server.addViewPointComment(vid, me, vid + "-2", "Dogs");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Handler that keeps the answer's JSON. */
    static class Answer extends StringHttpResponseHandler {
        /**
         * Stays null until an answer is parsed, which is why each request needs a fresh Answer.
         */
        JsonObject json;

        @Override
        public void onSuccess(String content) {
            json = JsonParser.parseString(content).getAsJsonObject();
        }
    }

    /**
     * Returns the parsed body, or fails the test if no answer arrives within 10000 ms.
     */
    private JsonObject await(Answer a) throws Exception {
        assertTrue("answered", waitUntil(() -> a.json != null, 10000));
        return a.json;
    }

    @Test
    public void likingCountsOncePerUserAndUnlikingTakesItBack() throws Exception {
        Answer like = new Answer();
        // Flag 1 likes and 0 unlikes. A second like by the same user still reports liked_count 1,
        // so likes count once per user.
        FindHttpUtils.likeComment(like, vid, theirs, 1, null);
        assertEquals(1, await(like).getAsJsonArray("data").get(0).getAsJsonObject().get("liked_count").getAsInt());
        Answer again = new Answer();
        FindHttpUtils.likeComment(again, vid, theirs, 1, null);
        assertEquals(1, await(again).getAsJsonArray("data").get(0).getAsJsonObject().get("liked_count").getAsInt());
        Answer unlike = new Answer();
        FindHttpUtils.likeComment(unlike, vid, theirs, 0, null);
        assertEquals(0, await(unlike).getAsJsonArray("data").get(0).getAsJsonObject().get("liked_count").getAsInt());
    }

    @Test
    public void onlyTheAuthorDeletesAComment() throws Exception {
        Answer refused = new Answer();
        // The reader is signed in, so deleting the writer's comment returns 403. Deleting the
        // reader's own comment returns 200, and deleting it again returns 404.
        FindHttpUtils.deleteComment(refused, vid, theirs, null);
        assertEquals(403, await(refused).get("code").getAsInt());
        Answer deleted = new Answer();
        FindHttpUtils.deleteComment(deleted, vid, mine, null);
        assertEquals(200, await(deleted).get("code").getAsInt());
        Answer gone = new Answer();
        FindHttpUtils.deleteComment(gone, vid, mine, null);
        assertEquals(404, await(gone).get("code").getAsInt());
    }
}
