/*
 * Robolectric tests for UserInfoFragment, run against a local ApiServer with an author and a
 * signed-in reader. open() builds a TerminalActivity from the wrapped intent for the author's uid
 * and idles the main looper. Text-search helpers then find the author's name, the footer's follow
 * state and a confirmation's OK button. Follow and unfollow are checked by opening the profile a
 * second time. A follow is also watched on an open discovery adapter. Other tests cover the
 * activity transitions of a profile opened from the visits list, the hidden boards for an anchor
 * without boards, and the album data manager after two profiles.
 */
package com.rallerel.blued.ui.user;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.discover.fragment.DiscoverySquareFragment;
import com.rallerel.blued.ui.feed.adapter.FeedListAdapterForRecyclerView;
import com.rallerel.blued.ui.group.GroupInviteFromVisitFragment;
import com.rallerel.blued.ui.photo.manager.AlbumViewDataManager;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.ui.user.model.AlbumFlow;
import com.rallerel.blued.ui.user.model.UserInfoEntity;
import com.rallerel.blued.view.tip.CommonAlertDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;
import unnamed.ResponseCallback;
import unnamed.UserApi;

/**
 * The profile page: opened for a user it shows the user from the server; follow and unfollow reach the
 * server, a follow reaches the other feed lists, and the album viewer gets only this user's album.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {
    /**
     * Started in setUp and stopped in tearDown for every test.
     */
    private ApiServer server;
    /**
     * The uid open() puts in the arguments. The album test reassigns it before each open.
     */
    private String authorUid;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        authorUid = TestSupport.register("author@blued.example", "Author", "1").getString("uid");
        TestSupport.signIn("reader@blued.example", "Reader");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the activity straight from newWrapIntent with the uid and "userfrom" arguments.
     * Idling the main looper runs work already posted to the main thread before the activity is
     * returned.
     */
    private TerminalActivity open() {
        Bundle args = new Bundle();
        args.putString("uid", authorUid);
        args.putString("userfrom", "test");
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), UserInfoFragment.class, args)
                        .getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Resolves a string resource through the test application, so checks follow the app's own
     * texts.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Depth-first search: the view itself, then its children in index order. Returns the first
     * TextView whose whole text equals the wanted string, or null.
     */
    private static View find(View view, String wanted) {
        if (view instanceof TextView && wanted.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Searches the whole window from the decor view, so a match anywhere on the page counts.
     */
    private static boolean shows(TerminalActivity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** The footer bar shows text: its follow button (the feed rows below have "Following" labels of their own). */
    private static boolean footerShows(TerminalActivity activity, String text) {
        return find(activity.findViewById(R.id.ll_foot), text) != null;
    }

    /** The follow button of the footer bar (its text says what a tap does or the current state). */
    private static View followButton(TerminalActivity activity) {
        // Scoping to ll_foot keeps other ll_left views on the page from matching.
        return activity.findViewById(R.id.ll_foot).findViewById(R.id.ll_left);
    }

    /** The OK button of a showing confirmation, whichever dialog (such as a request's loading one) came after it. */
    private static View confirmButton() {
        // isShowing skips dialogs that were shown earlier and are already dismissed.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(CommonAlertDialog.ID_OK) != null) {
                return dialog.findViewById(CommonAlertDialog.ID_OK);
            }
        }
        return null;
    }

    @Test
    public void profileShowsTheUserAndAFollowReachesTheServer() throws Exception {
        TerminalActivity activity = open();
        // Waits up to 30000 ms for the profile to load the author's name.
        assertTrue(waitUntil(() -> shows(activity, "Author"), 30000));
        // Before any follow, the footer shows the follow text.
        assertTrue(footerShows(activity, string(R.string.follow)));

        followButton(activity).performClick();
        assertTrue(waitUntil(() -> footerShows(activity, string(R.string.followed)), 30000));

        // the server keeps it: the page opened again shows the user as followed
        TerminalActivity again = open();
        // Both the name and the followed state have to show on the new activity.
        assertTrue(waitUntil(() -> shows(again, "Author") && footerShows(again, string(R.string.followed)), 30000));
    }

    @Test
    public void aFollowShowsOnTheAuthorsFeedInTheOpenDiscoveryTab() throws Exception {
        // Stores a feed by the author that the reader does not follow yet.
        server.addFeed(authorUid, "hello");
        Application app = RuntimeEnvironment.getApplication();
        TerminalActivity.showFragment(app, DiscoverySquareFragment.class, null);
        TerminalActivity square = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((DiscoverySquareFragment) square.getSupportFragmentManager().findFragmentByTag("init_fragment"))
                .getPresenter().refreshData();
        FeedListAdapterForRecyclerView rows =
                (FeedListAdapterForRecyclerView) ((RecyclerView) square.findViewById(R.id.recycler_view)).getAdapter();
        // The square's only row starts with is_followed at 0.
        assertTrue(waitUntil(() -> rows.getItemCount() == 1 && rows.getData().get(0).is_followed == 0, 10000));

        TerminalActivity activity = open();
        assertTrue(waitUntil(() -> shows(activity, "Author"), 30000));
        followButton(activity).performClick();
        // The adapter from the square activity flips to is_followed 1 after a follow made on the
        // profile, with no refresh by the test.
        assertTrue(waitUntil(() -> rows.getData().get(0).is_followed == 1, 30000));
    }

    @Test
    public void aProfileOpenedFromAnAvatarHasActivityTransitions() throws Exception {
        boolean[] visited = { false };
        // Looks up the author's info as the reader, and waits through the callback flag before the
        // visits list is opened. The one-element array lets the anonymous callback set a value the
        // test can read.
        UserApi.getUserInfo(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                visited[0] = true;
            }
        }, authorUid);
        assertTrue(waitUntil(() -> visited[0], 10000));
        // the group invite's visits list: a tap on the author's row opens the profile from the avatar
        Application app = RuntimeEnvironment.getApplication();
        TerminalActivity.showFragment(app, GroupInviteFromVisitFragment.class, null);
        TerminalActivity visits = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = ((com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView)
                visits.findViewById(R.id.group_visit_pullrefresh)).getRefreshableView();
        // Waits until the visits list holds at least one data row.
        assertTrue(waitUntil(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10000));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.performClick();

        // The row tap starts the profile from the visits activity, so the intent is read from that
        // activity's shadow.
        TerminalActivity profile = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(visits).getNextStartedActivity()).setup().get();
        assertTrue(profile.getSupportFragmentManager().findFragmentByTag("init_fragment") instanceof UserInfoFragment);
        // A profile opened this way has FEATURE_ACTIVITY_TRANSITIONS on its window.
        assertTrue(profile.getWindow().hasFeature(Window.FEATURE_ACTIVITY_TRANSITIONS));
    }

    @Test
    public void anAnchorWithoutBoardsShowsNoBoards() throws Exception {
        TerminalActivity activity = open();
        assertTrue(waitUntil(() -> shows(activity, "Author"), 30000));
        // A bare entity marked as anchor 1 with an empty _live object is bound straight into the
        // fragment. The beans board ends up GONE.
        UserInfoEntity entity = new UserInfoEntity();
        entity.uid = authorUid;
        entity.anchor = 1;
        entity.live = new UserInfoEntity._live();
        ((UserInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("init_fragment")).bindRichRank(entity);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_beans_board).getVisibility());
    }

    @Test
    public void unfollowAsksFirstThenReachesTheServer() throws Exception {
        TerminalActivity activity = open();
        assertTrue(waitUntil(() -> shows(activity, "Author"), 30000));
        followButton(activity).performClick();
        assertTrue(waitUntil(() -> footerShows(activity, string(R.string.followed)), 30000));

        // A second tap on the followed button opens a confirmation instead of unfollowing at once.
        followButton(activity).performClick();
        // the confirmation (the request's loading dialog has no ok button)
        assertTrue(waitUntil(() -> confirmButton() != null, 30000));
        // Looked up again rather than reused, because the dialogs may have changed since the wait
        // matched.
        confirmButton().performClick();
        assertTrue(waitUntil(() -> footerShows(activity, string(R.string.follow)), 30000));

        // The new activity shows the follow text, so the unfollow reached the server.
        TerminalActivity again = open();
        assertTrue(waitUntil(() -> shows(again, "Author") && footerShows(again, string(R.string.follow)), 30000));
    }

    /** Puts a picture in the user's album and returns its url. */
    private String addPhoto(JSONObject user) throws Exception {
        // POSTs raw JPEG bytes to the user's album with that user's bearer token. The url comes
        // from the first entry of the response's "data" array.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/users/" + user.getString("uid") + "/album").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + user.getString("access_token"));
        c.setRequestProperty("Content-Type", "image/jpeg");
        // TestSupport.writeJpeg fills a fresh temp file whose bytes become the request body.
        c.getOutputStream().write(Files.readAllBytes(TestSupport.writeJpeg(File.createTempFile("album", ".jpg")).toPath()));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONArray("data").getJSONObject(0).getString("url");
    }

    /**
     * Reads the singleton AlbumViewDataManager. Returns the last flow's album_pic, or null when
     * the list is empty.
     */
    private static String lastAlbumPic() {
        List<AlbumFlow> flows = AlbumViewDataManager.getInstance().getAlbumFlows();
        return flows.isEmpty() ? null : flows.get(flows.size() - 1).album_pic;
    }

    @Test
    public void aSecondProfileHandsTheAlbumViewerOnlyItsOwnAlbum() throws Exception {
        JSONObject first = TestSupport.register("album-a@blued.example", "AlbumA", "1");
        JSONObject second = TestSupport.register("album-b@blued.example", "AlbumB", "1");
        String firstPic = addPhoto(first);
        String secondPic = addPhoto(second);
        // open() reads authorUid, so the field is switched before each profile opens.
        authorUid = first.getString("uid");
        open();
        // The first profile puts its own photo last in the manager.
        assertTrue(waitUntil(() -> firstPic.equals(lastAlbumPic()), 30000));

        authorUid = second.getString("uid");
        open();
        assertTrue(waitUntil(() -> secondPic.equals(lastAlbumPic()), 30000));
        // After the second profile opens, the manager holds one flow, so the first user's album is
        // not kept.
        assertEquals(1, AlbumViewDataManager.getInstance().getAlbumFlows().size());
        TestSupport.awaitImageLoads();
    }
}
