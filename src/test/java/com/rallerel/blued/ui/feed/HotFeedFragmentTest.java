/*
 * Drives the hot feed tab and its list adapter against a local API server. The first three tests
 * seed or upload data, then open HotFeedFragment in a TerminalActivity built from the recorded
 * start intent. Each waits for the pull-to-refresh list to fill and inflates the first data row
 * after the header views. They cover ordering and the banner, changing a post's comment setting
 * through the row's dialog menu, and a video upload whose cover and clip come back through the
 * server. The last test uses HotFeedListAdapter on its own to check the video frame height for a
 * ratio that does not reduce.
 */
package com.rallerel.blued.ui.feed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.db.model.NewFeedModel;
import com.rallerel.blued.ui.feed.fragment.HotFeedFragment;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.feed.manager.FeedSendManager;
import com.rallerel.blued.ui.find.observer.FeedRefreshObserver;
import com.rallerel.blued.ui.video.ShowVideoFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** The hot feed tab lists the feeds with the most likes and comments first, under the banner; a video feed plays its clip. */
@RunWith(RobolectricTestRunner.class)
public class HotFeedFragmentTest {

    /**
     * Set inside each test, so tearDown checks for null before stopping it.
     */
    private ApiServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void hotFeedsAreShownHottestFirst() throws Exception {
        server = TestSupport.startServer();
        String alex = TestSupport.register("alex@example.com", "Alex", "1").getString("uid");
        String bo = TestSupport.register("bo@example.com", "Bo", "1").getString("uid");
        String me = TestSupport.signIn("me@example.com", "Me");
        server.addFeed(alex, "a quiet post");
        // Bo's post has two likers and Alex's none, so Bo's row must come first.
        server.addFeed(bo, "everyone likes this", alex, me);
        // A banner entry is what makes the ad frame checked at the end of the test become visible.
        server.hotAddBanner("http://127.0.0.1/banner.png", "http://127.0.0.1/page", true);
        Application app = RuntimeEnvironment.getApplication();
        TerminalActivity.showFragment(app, HotFeedFragment.class, null);
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final ListView list = ((RenrenPullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 2, 10000));
        // Passing getHeaderViewsCount() as the position skips the header views, so this is the
        // first feed row.
        View top = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Bo", ((TextView) top.findViewById(R.id.name_view)).getText().toString());
        assertTrue(((TextView) top.findViewById(R.id.content_view)).getText().toString().contains("everyone likes this"));
        // The banner loads separately from the list, so its visibility is polled on its own.
        assertTrue(TestSupport.waitUntil(() -> activity.findViewById(R.id.fl_ads).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void theAuthorClosesCommentsFromTheRowMenu() throws Exception {
        server = TestSupport.startServer();
        String me = TestSupport.signIn("hot-cs@example.com", "Me");
        // The only feed is the signed-in user's own, so its row offers the author's comment
        // setting.
        server.addFeed(me, "my post");
        Application app = RuntimeEnvironment.getApplication();
        TerminalActivity.showFragment(app, HotFeedFragment.class, null);
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final ListView list = ((RenrenPullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1, 10000));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        final TextView setting = (TextView) row.findViewById(R.id.tv_comment_setting);
        // A new post starts open to everyone.
        assertEquals("Everyone", setting.getText().toString());
        // the row's menu: its second item is the comment setting, whose last choice is nobody
        row.findViewById(R.id.report_view).performClick();
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        // The label is polled because it changes only after the choice has been applied, not at
        // once on the click.
        assertTrue(TestSupport.waitUntil(() -> "Closed".equals(setting.getText().toString()), 10000));
    }

    @Test
    public void aVideoFeedShowsItsCoverAndATapPlaysTheUploadedClip() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("hot-video@example.com", "Me");
        // a clip and its cover sent as the short-video send screen sends its draft
        byte[] clip = "the hot clip".getBytes(StandardCharsets.UTF_8);
        // isVideo set to 1 marks the draft as a video; both files are temp files created here.
        NewFeedModel draft = new NewFeedModel();
        draft.isVideo = 1;
        // Files.write returns the path it wrote, which becomes the draft's local video path.
        draft.localVideoPath = Files.write(File.createTempFile("clip", ".mp4").toPath(), clip).toString();
        // This picture is the cover whose 8 px width is checked further down.
        draft.localPath = TestSupport.writeJpeg(File.createTempFile("cover", ".jpg")).getPath();
        final List<BluedIngSelfFeed> sent = new ArrayList<>();
        // The observer collects every feed the send manager reports, so the wait below ends at the
        // first report, whatever its state.
        FeedRefreshObserver.getInstance().registorObserver((feed, state) -> sent.add(feed));
        FeedSendManager.getInstance().startUpload(draft, true);
        assertTrue(TestSupport.waitUntil(() -> !sent.isEmpty(), 10000));
        Application app = RuntimeEnvironment.getApplication();
        TerminalActivity.showFragment(app, HotFeedFragment.class, null);
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final ListView list = ((RenrenPullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1, 10000));
        // The single row's video frame must be visible for a video feed.
        View video = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        // the cover is the 8 px wide picture that was sent
        final ImageView cover = (ImageView) video.findViewById(R.id.preview);
        // The cover loads asynchronously, so the wait checks both that a bitmap is set and that
        // its width is 8.
        assertTrue(TestSupport.waitUntil(() -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 8, 10000));
        video.performClick();
        // the player page opens on the clip that was uploaded
        TerminalActivity player = Robolectric.buildActivity(TerminalActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Fragment playing = player.getSupportFragmentManager().getFragments().get(0);
        assertTrue(playing instanceof ShowVideoFragment);
        // video_path is opened as a URL and its bytes must equal the clip, so the player gets the
        // same content that was uploaded.
        try (InputStream in = new URL(playing.getArguments().getString("video_path")).openStream()) {
            assertArrayEquals(clip, in.readAllBytes());
        }
    }

    @Test
    public void aWideVideoWhoseSidesShareNoFactorKeepsItsHeight() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("hot-wide@example.com", "Me");
        // A plain Activity is enough here, since the adapter is built directly and no fragment is
        // shown.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ListView list = new ListView(host);
        com.rallerel.blued.ui.feed.adapter.HotFeedListAdapter adapter =
                new com.rallerel.blued.ui.feed.adapter.HotFeedListAdapter(host, () -> true, list, "1");
        BluedIngSelfFeed feed = new BluedIngSelfFeed();
        feed.feed_id = "31";
        feed.feed_uid = "7";
        feed.user_name = "Author";
        feed.is_videos = "1";
        // The first entry is the cover URL and the second the clip URL, both on the local server.
        feed.feed_videos = new String[]{server.url() + "/cover.jpg", server.url() + "/clip.mp4"};
        // 1001 x 563 has no common factor and is wider than the 200 dp frame
        feed.feed_videos_width = new String[]{"1001"};
        feed.feed_videos_height = new String[]{"563"};
        List<BluedIngSelfFeed> feeds = new ArrayList<>();
        feeds.add(feed);
        adapter.setFeedItems(feeds);
        View video = adapter.getView(0, null, list).findViewById(R.id.video_view);
        // Integer division gives 200 * 563 / 1001 = 112600 / 1001 = 112, which treats the 200 dp
        // frame width as 200 px.
        assertEquals(200 * 563 / 1001, video.getLayoutParams().height);
    }
}
