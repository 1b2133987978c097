/*
 * Exercises the feed composer end to end with Robolectric and an API server the test starts. A
 * test selects photos through the shared SelectPhotoManager singleton, opens the composer, fills
 * in the text, feeds picker results straight into onActivityResult and presses send. Sending
 * closes the page at once while the upload carries on, so results are checked by polling the
 * server's /feeds endpoint through the get helper, or by watching lists that are already open. The
 * rejection tests check the latest toast and that nothing reached the server. tearDown clears the
 * photo selection and stops the server, so no state carries over into the next test.
 */
package com.rallerel.blued.ui.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.db.NewFeedDao;
import com.rallerel.blued.ui.feed.fragment.NearbyFeedFragment;
import com.rallerel.blued.ui.feed.fragment.NewsFeedPostFragment;
import com.rallerel.blued.ui.feed.manager.SelectPhotoManager;
import com.rallerel.blued.ui.feed.model.ChildImageInfo;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.utils.BluedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import server.ApiServer;

/**
 * The feed composer: text, a picked photo and a picked place go to the server (the feed keeps the
 * place) and the feed shows in the nearby list and at the top of its sender's open profile; the send button's
 * checks keep empty, too long or too many-topic feeds from going out.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedPostFragmentTest {

    private ApiServer server;

    @After
    public void tearDown() throws Exception {
        // The selection lives in a singleton that outlasts the activity, so photos picked in one
        // test would otherwise show up in the next composer.
        SelectPhotoManager.getInstance().clear();
        if (server != null) {
            // Pending image loads still talk to the server, so they are allowed to finish before
            // it stops.
            TestSupport.awaitImageLoads();
            server.stop();
        }
    }

    private TerminalActivity openComposer() {
        Application app = RuntimeEnvironment.getApplication();
        NewsFeedPostFragment.launch(app, 0);
        // launch only records a start request; the intent is read back from the application's
        // shadow and run through setup() so the composer is created and resumed.
        return Robolectric.buildActivity(TerminalActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static void send(TerminalActivity activity) {
        // ctt_right is the send action; clicking it runs the page's checks, which either show a
        // toast or send the feed and finish the page.
        activity.findViewById(R.id.ctt_right).performClick();
    }

    @Test
    public void textPhotoAndPlaceArePostedAndListed() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("me@example.com", "Me");
        Application app = RuntimeEnvironment.getApplication();
        // A real JPEG file is written so the upload has bytes to send. It is selected before the
        // composer opens because the grid is built from the selection at that point.
        File photo = TestSupport.writeJpeg(new File(app.getCacheDir(), "picked.jpg"));
        SelectPhotoManager.getInstance().add(new ChildImageInfo(photo.getAbsolutePath()));
        TerminalActivity activity = openComposer();
        // the picked photo and the add cell
        assertEquals(2, ((android.widget.GridView) activity.findViewById(R.id.grid_view)).getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.et_news_feed)).setText("Coffee at Sanlitun");
        // The hosted page is the activity's first fragment, so index 0 returns it.
        NewsFeedPostFragment page = (NewsFeedPostFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Request code 111 with these extras is handled as a chosen place; the place name then
        // shows in location_text and is sent with the feed.
        page.onActivityResult(111, Activity.RESULT_OK, new Intent().putExtra("name", "Beijing·Sanlitun SOHO")
                .putExtra("detail", "8 Gongti North Road").putExtra("lati", "39.9368").putExtra("longti", "116.4507"));
        assertEquals("Beijing·Sanlitun SOHO", ((TextView) activity.findViewById(R.id.location_text)).getText().toString());
        send(activity);
        // The page closes as soon as the feed is handed off, before the server has it, which is
        // why the next check polls.
        assertTrue(activity.isFinishing());

        assertTrue("feed stored with its photo", TestSupport.waitUntil(() -> {
            // get returns an empty object on any failure, so optJSONArray gives null and the check
            // keeps waiting instead of throwing.
            JSONArray feeds = get(server.url() + "/feeds?type=new").optJSONArray("data");
            return feeds != null && feeds.length() == 1 && feeds.optJSONObject(0).optJSONArray("feed_pics").length() == 1;
        }, 10000));
        JSONObject feed = get(server.url() + "/feeds?type=new").getJSONArray("data").getJSONObject(0);
        assertEquals("Coffee at Sanlitun", feed.getString("feed_content"));
        assertEquals("Beijing·Sanlitun SOHO", feed.getString("location"));
        // The stored latitude is a double, so it is compared with a 1e-6 tolerance.
        assertEquals(39.9368, feed.getDouble("location_lat"), 1e-6);
        assertTrue(SelectPhotoManager.getInstance().getSelectedPhotos().isEmpty());

        // The stored location differs from the posted place by 0.0002 degrees in each direction,
        // close enough for the nearby list to include the feed.
        BluedPreferences.setLocation("39.9370", "116.4505");
        TerminalActivity.showFragment(app, NearbyFeedFragment.class, null);
        TerminalActivity list = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final ListView rows = ((RenrenPullToRefreshListView) list.findViewById(R.id.list_view)).getRefreshableView();
        assertTrue(TestSupport.waitUntil(() -> rows.getAdapter() != null
                && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1, 10000));
        // Positions in the wrapped adapter count the header rows first, so getHeaderViewsCount()
        // is the index of the first real row.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertTrue(((TextView) row.findViewById(R.id.content_view)).getText().toString().contains("Coffee at Sanlitun"));
    }

    @Test
    public void aSentFeedGoesToTheTopOfItsSendersOpenProfile() throws Exception {
        server = TestSupport.startServer();
        String me = TestSupport.signIn("me@example.com", "Me");
        // The profile starts with one older feed, so the new one can be checked as coming before
        // it.
        server.addFeed(me, "an older feed");
        Bundle args = new Bundle();
        args.putString("uid", me);
        TerminalActivity profile = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), UserInfoFragment.class, args).getIntent()).setup().get();
        profile.findViewById(R.id.ll_tab_feed).performClick();
        final ListView rows = profile.findViewById(R.id.list_view);
        // The profile's feed tab is given up to 30 seconds to load, and it must hold exactly the
        // older feed before the composer opens.
        assertTrue(TestSupport.waitUntil(() -> rows.getAdapter() != null
                && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1, 30000));

        TerminalActivity activity = openComposer();
        ((EditText) activity.findViewById(R.id.et_news_feed)).setText("Fresh from the post screen");
        send(activity);
        // The profile activity is not reopened: the same list must grow from 1 row to 2 while it
        // stays open.
        assertTrue(TestSupport.waitUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount()
                - rows.getFooterViewsCount() == 2, 10000));
        View top = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertTrue(((TextView) top.findViewById(R.id.content_view)).getText().toString().contains("Fresh from the post screen"));
    }

    @Test
    public void aMentionWhoseNameStartsAnotherMentionIsSentIntact() throws Exception {
        server = TestSupport.startServer();
        String me = TestSupport.signIn("me@example.com", "Me");
        TerminalActivity activity = openComposer();
        NewsFeedPostFragment page = (NewsFeedPostFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Request code 9090 adds a mention. "Ann" is picked before "Anna", whose name starts with
        // it, so the sent text must keep both mentions whole.
        page.onActivityResult(9090, Activity.RESULT_OK, new Intent().putExtra("uid", "11").putExtra("name", "Ann"));
        page.onActivityResult(9090, Activity.RESULT_OK, new Intent().putExtra("uid", "12").putExtra("name", "Anna"));
        send(activity);
        // the draft is dropped once the server has the feed
        assertTrue(TestSupport.waitUntil(() -> NewFeedDao.getInstance().getNewFeeds(Long.parseLong(me)).isEmpty(), 10000));
        // The server text is trimmed so only the mentions themselves are compared. The draft check
        // above parses the uid string as a long, so the uid must be numeric.
        assertEquals("@Ann @Anna", get(server.url() + "/feeds?type=new").getJSONArray("data").getJSONObject(0)
                .getString("feed_content").trim());
    }

    @Test
    public void emptyFeedIsRefused() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("me@example.com", "Me");
        TerminalActivity activity = openComposer();
        send(activity);
        // With no text and no photo, the page shows send_feed_all_null and stays open.
        assertEquals(activity.getString(R.string.send_feed_all_null), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void moreThanFiveTopicsOrFiveHundredCharactersAreRefused() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("me@example.com", "Me");
        TerminalActivity activity = openComposer();
        EditText edit = activity.findViewById(R.id.et_news_feed);
        // Six #x# topics are one more than the limit of five.
        edit.setText("#a# #b# #c# #d# #e# #f#");
        send(activity);
        assertEquals(activity.getString(R.string.feed_topic_max_num), ShadowToast.getTextOfLatestToast());
        // Five topics pass the topic check. The prefix is 20 characters long, and the loop pads
        // with 'x' until the length is 501, so 481 characters are added and only the 500-character
        // check can refuse the text.
        StringBuilder text = new StringBuilder("#a# #b# #c# #d# #e# ");
        while (text.length() <= 500) text.append('x');
        edit.setText(text);
        send(activity);
        assertEquals(activity.getString(R.string.feed_text_max_input), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        // Neither refused attempt may have reached the server, so the new-feed list is empty.
        assertEquals(0, get(server.url() + "/feeds?type=new").getJSONArray("data").length());
    }

    @Test
    public void theAddCellGoesOnceNinePhotosArePicked() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("me@example.com", "Me");
        // Ten photos are offered but the manager keeps nine; the tenth, p9, is not kept.
        for (int i = 0; i < 10; i++) {
            SelectPhotoManager.getInstance().add(new ChildImageInfo("/sdcard/p" + i + ".jpg"));
        }
        assertEquals(9, SelectPhotoManager.getInstance().getSelectedPhotos().size());
        TerminalActivity activity = openComposer();
        android.widget.ListAdapter grid = ((android.widget.GridView) activity.findViewById(R.id.grid_view)).getAdapter();
        // With nine photos the grid has no add cell, so its count equals the number of photos and
        // item 8 is the last photo kept.
        assertEquals(9, grid.getCount());
        assertEquals("/sdcard/p8.jpg", ((ChildImageInfo) grid.getItem(8)).mImagePath);
        // tv_photo_swap is expected to be visible once the grid is full.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_photo_swap).getVisibility());
    }

    /**
     * Issues a GET and parses the whole body as one JSON object. The scanner's \A delimiter
     * matches only the start of the input, so next() returns the entire stream.
     */
    private static JSONObject get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                return new JSONObject(s.useDelimiter("\\A").next());
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            // Any failure, whether in the network or in parsing, gives an empty object. Callers
            // using opt methods then see missing fields, and callers using get methods throw.
            return new JSONObject();
        }
    }
}
