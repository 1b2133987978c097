/*
 * Tests AlbumDetailFragment, the photo viewer page, hosted in a TerminalActivity built from
 * arguments made by the fragment's own newInstance. The tests cover the locked view of someone
 * else's hidden album, a failed next-page load on one's own album, a photo downloaded from a URL
 * returned by the test server, and double-tap zoom reported to DetailOperateObserver. Setup state
 * goes through two singletons, AlbumViewDataManager and DetailOperateObserver; the observer is
 * unregistered in a finally block.
 */
package com.rallerel.blued.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.ui.view.photoview.PhotoView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.feed.fragment.DetailOperateObserver;
import com.rallerel.blued.ui.photo.fragment.AlbumDetailFragment;
import com.rallerel.blued.ui.photo.manager.AlbumViewDataManager;
import com.rallerel.blued.ui.user.model.AlbumFlow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** One page of the photo viewer in its TerminalActivity host. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailFragmentTest {

    private static TerminalActivity open(Bundle args) {
        // Only the arguments from newInstance are passed on; the host creates its own fragment
        // from the class name and those arguments.
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), AlbumDetailFragment.class, args)
                        .getIntent()).setup().get();
        // Runs posted main-looper work so the page has bound its data before the views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static AlbumFlow album(int status, boolean self, boolean occupy) {
        AlbumFlow flow = new AlbumFlow();
        flow.album_pic = "http://127.0.0.1:1/a.jpg";
        flow.album_status = status;
        // This count appears in the lock text, e.g. "12" gives the "(12" part of the expected
        // string.
        flow.album_pics_num = "12";
        flow.is_videos = "0";
        flow.isSelf = self;
        flow.isOccupyModel = occupy;
        return flow;
    }

    @Test
    public void someoneElsesHiddenAlbumShowsTheLockWithItsCount() {
        // Status 0 on an album that is not the user's own shows the lock layout and hides the
        // photo view.
        TerminalActivity activity = open(AlbumDetailFragment.newInstance(album(0, false, false), null, 0, 0, 0).getArguments());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lock_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.photo_preview).getVisibility());
        assertEquals("相册已隐藏(12张)", ((TextView) activity.findViewById(R.id.lock_text)).getText().toString());
    }

    @Test
    public void ownHiddenAlbumIsShownAndAFailedNextPageShowsTheFailure() {
        // Set before the page opens, so the page reads this state from the manager when it starts.
        AlbumViewDataManager.getInstance().setAlbumFlows(true, null);
        TerminalActivity activity = open(AlbumDetailFragment.newInstance(album(0, true, true), null, 0, 0, 0).getArguments());
        assertEquals(View.GONE, activity.findViewById(R.id.lock_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.load_failed_view).getVisibility());
        // Signalled on the singleton manager the open page uses, and the failure view appears.
        AlbumViewDataManager.getInstance().onLoadFailed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.load_failed_view).getVisibility());
    }

    @Test
    public void aFeedPhotoIsShownFromItsFullSizeUrl() throws Exception {
        // TestSupport.startServer returns a running server; the finally block stops it even when
        // an assertion fails.
        ApiServer server = TestSupport.startServer();
        try {
            JSONObject me = TestSupport.register("album-detail@blued.example", "Al", "1");
            // Uploads a JPEG to the new user's album with that user's bearer token, then takes the
            // URL from the first item of the reply's "data" array.
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/users/" + me.getString("uid") + "/album").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", "Bearer " + me.getString("access_token"));
            c.setRequestProperty("Content-Type", "image/jpeg");
            c.getOutputStream().write(Files.readAllBytes(TestSupport.writeJpeg(File.createTempFile("album", ".jpg")).toPath()));
            String url = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("data").getJSONObject(0).getString("url");
            TerminalActivity activity = open(AlbumDetailFragment.newInstance(url, false, 5, null, 0, 0).getArguments());
            PhotoView photo = (PhotoView) activity.findViewById(R.id.photo_preview);
            // The loading view is hidden when the image has loaded, so the drawable is only read
            // after that.
            assertTrue(TestSupport.waitUntil(() -> activity.findViewById(R.id.loading_view).getVisibility() == View.GONE, 10000));
            // The shown bitmap is expected to be 8 pixels wide, decoded from the URL the upload
            // returned.
            assertEquals(8, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        } finally {
            server.stop();
        }
    }

    @Test
    public void doubleTapZoomsThePhotoAndTellsTheHost() {
        TerminalActivity activity = open(AlbumDetailFragment.newInstance("http://127.0.0.1:1/p.jpg", false, 8, null, 0, 0).getArguments());
        PhotoView photo = (PhotoView) activity.findViewById(R.id.photo_preview);
        // A 200 by 100 bitmap is set directly so the zoom can be tested without a download; the
        // idle lets the attacher fit it.
        photo.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        // The fitted width is the baseline that the zoomed width is compared against.
        float fitted = photo.getPhotoViewAttacher().getDisplayRect().width();
        final List<Integer> states = new ArrayList<>();
        DetailOperateObserver.IDetailOperateObserver o = new DetailOperateObserver.IDetailOperateObserver() {
            public void onViewStateChanged(int state) { states.add(state); }
            public void onTriggerEvent(int event, int value) { }
        };
        DetailOperateObserver.getInstance().registorObserver(o);
        try {
            // Both taps share downTime t. The second starts 100 ms after the first, and each
            // release comes 20 ms after its press at the same point, so the pair counts as a
            // double tap.
            long t = SystemClock.uptimeMillis();
            for (int i = 0; i < 2; i++) {
                photo.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, 200, 200, 0));
                photo.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100 + 20, MotionEvent.ACTION_UP, 200, 200, 0));
            }
            // Advances the looper 500 ms so the zoom animation finishes before the scale is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(2f, photo.getScale(), 0.01f);
            // The host is told through a view-state change with value 5; the list is printed if it
            // is missing.
            assertTrue(states.toString(), states.contains(5));
            // The displayed width is twice the fitted width, give or take 1 pixel.
            assertEquals(fitted * 2, photo.getPhotoViewAttacher().getDisplayRect().width(), 1f);
        } finally {
            // Unregistered so this observer does not stay on the singleton for later tests.
            DetailOperateObserver.getInstance().unRegistorObserver(o);
        }
    }
}
