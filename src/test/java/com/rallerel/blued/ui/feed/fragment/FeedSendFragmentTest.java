/*
 * Drives the feed compose screen under Robolectric against a local ApiServer, then checks each
 * result by reading the user's feeds back from that server. setUp starts the server, points the
 * API host property at its URL, logs in, and stores the session result, the token and the uid.
 * Each test opens the screen, clicks the toolbar confirm button, and polls until the activity
 * finishes. call turns an asynchronous UserApi request into a blocking string, and newestFeed
 * reads the first entry of the feed list through it. tearDown clears the image manager singleton
 * so that picked images do not reach the next test.
 */
package com.rallerel.blued.ui.feed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ApiServer;
import unnamed.FeedImageManager;
import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserSession;

/** The feed compose screen in its TerminalActivity host, posting to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedSendFragmentTest {
    private ApiServer server;
    private String uid;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0, true);
        // Set before the login call below, so the request carries the freshly started server's URL
        // in this property.
        System.setProperty("blued.api.host", server.url());
        // The login body's "data" array holds the signed-in user as its first element, carrying
        // the "token" and "uid" used below.
        JSONObject me = new JSONObject(call(cb -> UserApi.login(cb, "demo@blued.example", "123456"))).getJSONArray("data").getJSONObject(0);
        UserSession.setLoginResult(me.toString());
        UserSession.saveToken(me.getString("token"));
        uid = me.getString("uid");
    }

    @After
    public void tearDown() {
        // twoPicturesAreUploadedToOnePost adds images to this shared singleton before opening the
        // screen, so they must be cleared afterwards.
        FeedImageManager.getInstance().clear();
        server.stop();
    }

    /**
     * Gives every poll a 10000 ms limit. It returns false on timeout, which callers wrap in
     * assertTrue.
     */
    private static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        return com.rallerel.blued.TestSupport.waitUntil(condition, 10000);
    }

    /**
     * The callback may run off the test thread, hence the AtomicReference. A null response is
     * stored as "", so the wait for a non-null value still ends and the caller gets an empty body
     * instead of hanging.
     */
    private static String call(java.util.function.Consumer<ResponseCallback<String>> request) throws InterruptedException {
        AtomicReference<String> body = new AtomicReference<String>();
        request.accept(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                body.set(response == null ? "" : response);
            }
        });
        assertTrue(waitUntil(() -> body.get() != null));
        return body.get();
    }

    /**
     * With no feeds, this returns an empty object, so optString("feed_id") gives "" rather than
     * throwing.
     */
    private JSONObject newestFeed() throws Exception {
        JSONArray list = new JSONObject(call(cb -> UserApi.getFeeds(cb, uid))).getJSONArray("data");
        return list.length() == 0 ? new JSONObject() : list.getJSONObject(0);
    }

    /**
     * Null arguments are passed to the wrapped fragment. Idling the main looper runs posted work,
     * so the views are ready before the assertions.
     */
    private static TerminalActivity open() {
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), FeedSendFragment.class, null).getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Writes a 60x40 bitmap filled with one colour as a JPEG at quality 90 into a temp file, and
     * returns its path for the image manager.
     */
    private static String picture(int color) throws Exception {
        File f = File.createTempFile("pick", ".jpg");
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void textPostIsStoredAndTheScreenCloses_emptyTextIsRefused() throws Exception {
        TerminalActivity activity = open();
        String before = newestFeed().optString("feed_id");
        // With the content box still empty, the click must show the image_no_cnt toast and post
        // nothing, so the newest feed id stays as it was.
        activity.findViewById(R.id.image_ok_in_toolbar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.image_no_cnt), ShadowToast.getTextOfLatestToast());
        assertEquals(before, newestFeed().optString("feed_id"));

        ((EditText) activity.findViewById(R.id.content)).setText("  evening run by the river  ");
        activity.findViewById(R.id.image_ok_in_toolbar).performClick();
        // The main looper is idled on every poll so that callbacks posted by the send can run. The
        // screen finishing marks the post as done.
        assertTrue(waitUntil(() -> { shadowOf(Looper.getMainLooper()).idle(); return activity.isFinishing(); }));
        JSONObject feed = newestFeed();
        // The text was entered with surrounding spaces, so this expects them trimmed before
        // storage.
        assertEquals("evening run by the river", feed.getString("feed_content"));
        // No image was picked, so the stored post has an empty picture array.
        assertEquals(0, feed.getJSONArray("feed_pics").length());
    }

    @Test
    public void twoPicturesAreUploadedToOnePost() throws Exception {
        // The images are added before the screen opens because the layout choice is read at
        // creation. Two images show layout_two_images and hide layout_one_image.
        FeedImageManager.getInstance().addImage(picture(0xFFFF0000));
        FeedImageManager.getInstance().addImage(picture(0xFF00FF00));
        TerminalActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_two_images).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_one_image).getVisibility());
        ((EditText) activity.findViewById(R.id.content)).setText("two colours");
        activity.findViewById(R.id.image_ok_in_toolbar).performClick();
        assertTrue(waitUntil(() -> { shadowOf(Looper.getMainLooper()).idle(); return activity.isFinishing(); }));
        JSONObject feed = newestFeed();
        assertEquals("two colours", feed.getString("feed_content"));
        assertEquals(2, feed.getJSONArray("feed_pics").length());
        // Besides the count of two, the first stored picture entry must be a non-empty string.
        assertFalse(feed.getJSONArray("feed_pics").getString(0).isEmpty());
    }
}
