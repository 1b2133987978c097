/*
 * Runs the game centre module inside TerminalActivity against an ApiServer started fresh for each
 * test. Screens are opened the way the app opens them: a proxy or a static open method starts an
 * Intent, and openStarted builds TerminalActivity from it. Assertions read the visible text of the
 * view tree or the latest toast. Other tests call HttpUtils directly for paging, check Vip's
 * sign-in gate, and run DownloadService against the server, against a second local HTTP server
 * that sends no length, and against an external card whose free space is faked through
 * ShadowStatFs. Waits poll through TestSupport.waitUntil up to a timeout.
 */
package com.bramevo.android.module.game_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.module.base.game_center.GameCenterProxy;
import com.bramevo.android.module.game_center.app.AppDetailFragment;
import com.bramevo.android.module.game_center.app.bean.AppDownloadInfo;
import com.bramevo.android.module.game_center.app.download.DownloadDBCache;
import com.bramevo.android.module.game_center.app.download.DownloadService;
import com.bramevo.android.module.game_center.app.download.DownloadStatus;
import com.bramevo.android.module.game_center.app.download.DownloadStatusHelper;
import com.bramevo.android.module.game_center.env.EnvConstants;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.bramevo.android.module.game_center.http.HttpUtils;
import com.bramevo.android.module.game_center.http.model.AppRequestModel;
import com.bramevo.android.module.game_center.http.model.AppResponseModel;
import com.bramevo.android.module.game_center.http.model.BaseResponseModel;
import com.bramevo.android.module.game_center.http.model.BluedUIHttpResponse;
import com.bramevo.android.module.game_center.search.SearchFragment;
import com.bramevo.android.module.game_center.util.Vip;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshRecyclerView;
import com.rallerel.blued.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;
import unnamed.UserSession;

/** The game centre in TerminalActivity against the stand-in server's game catalogue. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects, depth first and in child order, the text of every shown TextView, including view
     * itself. Views that fail isShown, such as hidden tabs, add nothing. EditText is a TextView,
     * so typed input is included.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Depth first in child order, returns the first shown RecyclerView, or null when there is
     * none.
     */
    private static RecyclerView firstRecycler(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = firstRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Follows the launcher's Intent into TerminalActivity and returns the hosted page. */
    private static TerminalActivity openStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the next started-activity Intent off the application's shadow queue, so each call
        // consumes one. setup then runs the activity through create, start and resume.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        return Robolectric.buildActivity(TerminalActivity.class, next).setup().get();
    }

    private static Fragment page(TerminalActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
    }

    @Test
    public void gameCentreOpensThroughItsProxyAndShowsTheCatalogue() throws Exception {
        assertTrue(GameCenterProxy.getInstance().startGameCenter(RuntimeEnvironment.getApplication(), null));
        TerminalActivity activity = openStarted();
        assertTrue(page(activity) instanceof GameCenterFragment);
        View root = activity.getWindow().getDecorView();
        assertTrue("home shows the H5 section", TestSupport.waitUntil(() -> texts(root).contains("H5游戏"), 10000));
        // The mobile games sit below the fold: scroll the home list to its end.
        RecyclerView list = firstRecycler(root);
        // count - 1 is the last position; the wait below lets layout bind the games there.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        boolean listed = TestSupport.waitUntil(() -> texts(root).contains("Space Chess"), 10000);
        assertTrue("home lists the server's games: " + texts(root), listed);

        // The mobile-game tab pages through the apps and their categories.
        activity.findViewById(R.id.gc_fr_bottom_bar_mobile_game).performClick();
        assertTrue("mobile games tab lists categories",
                TestSupport.waitUntil(() -> texts(root).contains("Strategy") && texts(root).contains("Tower Keep"), 10000));

        // The H5 tab: the recommended game takes a row of its own, the other four pair up.
        activity.findViewById(R.id.gc_fr_bottom_bar_h5).performClick();
        // The H5 list is looked up only once the tab's view exists.
        assertTrue(TestSupport.waitUntil(() -> activity.findViewById(R.id.gc_rv_h5_fragment_h5_game_list) != null, 5000));
        PullToRefreshRecyclerView h5Refresh = activity.findViewById(R.id.gc_rv_h5_fragment_h5_game_list);
        final RecyclerView h5List = h5Refresh.getRefreshableView();
        // Five H5 games make 3 rows: 1 for the recommended game and 2 for the four others in
        // pairs.
        assertTrue("H5 tab lists the H5 games",
                TestSupport.waitUntil(() -> h5List.getAdapter() != null && h5List.getAdapter().getItemCount() == 3, 10000));
    }

    private static int bannerPage(View root) {
        RecyclerView banner = root.findViewById(R.id.gc_rv_home_page_banner_layout_content);
        // Returns the adapter position of the banner's first child, or -1 when the banner is
        // absent or has no children yet; a change in this value means the banner has turned.
        return banner == null || banner.getChildCount() == 0 ? -1 : banner.getChildAdapterPosition(banner.getChildAt(0));
    }

    @Test
    public void homeBannersKeepTurningAfterTheHomeTabIsShownAgain() throws Exception {
        assertTrue(GameCenterProxy.getInstance().startGameCenter(RuntimeEnvironment.getApplication(), null));
        TerminalActivity activity = openStarted();
        View root = activity.getWindow().getDecorView();
        assertTrue("home shows its banners", TestSupport.waitUntil(() -> bannerPage(root) >= 0, 10000));
        activity.findViewById(R.id.gc_fr_bottom_bar_mobile_game).performClick();
        activity.findViewById(R.id.gc_fr_bottom_bar_home_page).performClick();
        // Sampled after returning to home, and it must change within 6 s, so the banner keeps
        // turning after the tab switch.
        int shown = bannerPage(root);
        assertTrue("the banner turns to its next page", TestSupport.waitUntil(() -> bannerPage(root) != shown, 6000));
    }

    @Test
    public void detailShowsTheGameAndCountsTheView() throws Exception {
        AppDetailFragment.open(RuntimeEnvironment.getApplication(), "a1003");
        TerminalActivity activity = openStarted();
        TextView name = activity.findViewById(R.id.gc_tv_app_detail_header_name);
        // contentEquals is used because getText returns a CharSequence, which need not be a
        // String.
        assertTrue(TestSupport.waitUntil(() -> "Tower Keep".contentEquals(name.getText()), 10000));
        TextView version = activity.findViewById(R.id.gc_tv_app_detail_header_version);
        assertTrue(version.getText().toString().endsWith("3.0.1"));
        // The server counts exactly one detail view for this id.
        assertEquals(Integer.valueOf(1), server.gameDetailViews().get("a1003"));
    }

    @Test
    public void aFullCardFailsTheDownloadForLackOfSpace() throws Exception {
        // Only 1 free block is registered, and the test expects the no-space toast for that.
        download("a1003", "com.example.towerkeep", 1);
        assertTrue(TestSupport.waitUntil(() -> "Not enough free space to download".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void aSearchAfterAnEmptyOneRuns() throws Exception {
        // An empty keyword opens the search page with an empty box, so the first search press sees
        // no input.
        SearchFragment.openApp(RuntimeEnvironment.getApplication(), "");
        TerminalActivity activity = openStarted();
        View root = activity.getWindow().getDecorView();
        activity.findViewById(R.id.gc_tv_search_fragment_search).performClick();
        // The empty search only shows a toast; the search that follows with text must still run.
        assertTrue(TestSupport.waitUntil(() -> "Enter a game name to search".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ((EditText) activity.findViewById(R.id.gc_et_search_fragment_input)).setText("puzzle");
        activity.findViewById(R.id.gc_tv_search_fragment_search).performClick();
        assertTrue("search lists matches: " + texts(root), TestSupport.waitUntil(() -> texts(root).contains("Puzzle Garden"), 10000));
    }

    @Test
    public void searchShowsOnlyMatchingGames() throws Exception {
        SearchFragment.openApp(RuntimeEnvironment.getApplication(), "puzzle");
        TerminalActivity activity = openStarted();
        View root = activity.getWindow().getDecorView();
        boolean found = TestSupport.waitUntil(() -> texts(root).contains("Puzzle Garden"), 10000);
        assertTrue("search lists matches: " + texts(root), found);
        // "Word Hunt" is in the Puzzle category; the others do not match.
        assertTrue(texts(root).contains("Word Hunt"));
        assertFalse(texts(root).contains("Star Racer"));
    }

    @Test
    public void appPagesEndWithHasMoreOff() throws Exception {
        // Responses are kept in arrival order, so index 0 is the first page and index 1 the
        // second.
        final List<BaseResponseModel<AppResponseModel>> answers = new ArrayList<>();
        BluedUIHttpResponse<BaseResponseModel<AppResponseModel>> handler =
                new BluedUIHttpResponse<BaseResponseModel<AppResponseModel>>() {
                    @Override
                    protected void onDataLoaded(BaseResponseModel<AppResponseModel> response) {
                        answers.add(response);
                    }
                };
        AppRequestModel first = new AppRequestModel();
        first.start = 0;
        first.count = 4;
        HttpUtils.requestApp(handler, first, null);
        assertTrue(TestSupport.waitUntil(() -> answers.size() == 1, 10000));
        // start 0 and count 4 give a full page of 4 with hasMore 1.
        assertEquals(4, answers.get(0).data.app.size());
        assertEquals(1, answers.get(0).data.hasMore);
        assertNotNull("first page carries categories", answers.get(0).data.cat);

        AppRequestModel second = new AppRequestModel();
        second.start = 4;
        second.count = 4;
        HttpUtils.requestApp(handler, second, null);
        assertTrue(TestSupport.waitUntil(() -> answers.size() == 2, 10000));
        // From start 4 only 2 come back, so the list ends after 6 apps and hasMore drops to 0.
        assertEquals(2, answers.get(1).data.app.size());
        assertEquals(0, answers.get(1).data.hasMore);
        assertNull("later pages carry no categories", answers.get(1).data.cat);
    }

    @Test
    public void unknownGameDetailBindsNothing() throws Exception {
        AppDetailFragment.open(RuntimeEnvironment.getApplication(), "nope");
        TerminalActivity activity = openStarted();
        // A condition that never holds turns waitUntil into a fixed 1.5 s pause before the header
        // is read.
        TestSupport.waitUntil(() -> false, 1500);
        TextView name = activity.findViewById(R.id.gc_tv_app_detail_header_name);
        assertEquals("", name.getText().toString());
        // An unknown id must not be counted as a view on the server.
        assertTrue(server.gameDetailViews().isEmpty());
    }

    @Test
    public void downloadsNeedASignedInUser() throws Exception {
        // Both the saved and the current uid are cleared, leaving no signed-in user.
        UserSession.saveUid("");
        UserSession.setUid("");
        assertTrue(Vip.getInstance().shouldBlockDownload(RuntimeEnvironment.getApplication()));
        assertEquals("Sign in to download games", ShadowToast.getTextOfLatestToast());

        TestSupport.signIn("gamer@example.com", "gamer");
        // Once signed in, interceptDownload returns false.
        assertFalse(Vip.getInstance().interceptDownload(RuntimeEnvironment.getApplication()));
    }

    /**
     * A device with its card mounted and availableBlocks free 4 KB blocks on it asks the download
     * service for the server's game appId. The card stays where the module first saw it
     * (EnvConstants keeps the download folder from its first use in this JVM).
     */
    private void download(String appId, String packageName, int availableBlocks) {
        // By default the URL is the server's APK path for appId, and apk_size is 10.
        download(appId, packageName, availableBlocks, server.url() + "/game/apk/" + appId, 10);
    }

    private void download(String appId, String packageName, int availableBlocks, String url, int apkSize) {
        Application app = RuntimeEnvironment.getApplication();
        // Stripping the suffix from externalDir gives the card root, so the faked card lies under
        // the folder the module has already fixed.
        String card = EnvConstants.externalDir.substring(0, EnvConstants.externalDir.length() - "/data/com/bramevo/client".length());
        new File(card).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(card));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 total blocks, with availableBlocks both free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, availableBlocks, availableBlocks);
        DownloadDBCache.getInstance().load(app);
        // app_name is Puzzle Garden for every appId, so failure toasts show that name whatever the
        // id is.
        AppDownloadInfo info = new Gson().fromJson("{\"app_id\":\"" + appId + "\",\"app_name\":\"Puzzle Garden\","
                + "\"package_name\":\"" + packageName + "\",\"version_code\":142,\"version_name\":\"1.4.2\","
                + "\"download_url\":\"" + url + "\",\"apk_size\":" + apkSize + "}", AppDownloadInfo.class);
        // The click is expected to start DownloadService. Robolectric only records that Intent, so
        // the service is built and sent startCommand by hand below.
        DownloadStatusHelper.handleDownloadClick(app, info, true);
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("the download service was asked to start: " + ShadowToast.getTextOfLatestToast(), start);
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void downloadFetchesTheApkFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        download("a1002", "com.example.puzzlegarden", 100000);
        // Polls the cache by package name until the status is DOWNLOADED or 15 s pass.
        boolean done = TestSupport.waitUntil(() -> {
            AppDownloadInfo stored = DownloadDBCache.getInstance().getInfo("com.example.puzzlegarden");
            return stored != null && stored.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_DOWNLOADED;
        }, 15000);
        AppDownloadInfo st = DownloadDBCache.getInstance().getInfo("com.example.puzzlegarden");
        assertTrue("download finished: " + (st == null ? null : st.getDownloadStatus() + " " + st.getLocalApkPath()), done);
        File apk = new File(DownloadDBCache.getInstance().getInfo("com.example.puzzlegarden").getLocalApkPath());
        // The file on disk must hold exactly the body the server sent for this package and
        // version.
        assertEquals("APK com.example.puzzlegarden 1.4.2", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // The finished download goes on to the system installer.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        // The installer Intent carries the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aDownloadSentWithoutItsLengthFinishes() throws Exception {
        byte[] apk = "APK com.example.unsized 1.0".getBytes("UTF-8");
        HttpServer unsized = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        unsized.createContext("/", ex -> {
            // A length of 0 makes the JDK server send the body chunked, so no Content-Length
            // reaches the client; close ends the body.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        unsized.start();
        try {
            // apk_size is set to the real body length, since the response does not give one.
            download("a1007", "com.example.unsized", 100000, "http://127.0.0.1:" + unsized.getAddress().getPort() + "/apk", apk.length);
            assertTrue("download finished", TestSupport.waitUntil(() -> DownloadStatus.DOWNLOAD_STATUS_DOWNLOADED
                    == DownloadDBCache.getInstance().getInfo("com.example.unsized").getDownloadStatus(), 15000));
        } finally {
            unsized.stop(0);
        }
    }

    @Test
    public void aGameTheServerLacksFailsToDownloadWithoutInstalling() throws Exception {
        download("a9999", "com.example.nogame", 100000);
        // The toast names the app_name from the JSON, not the appId.
        assertTrue(TestSupport.waitUntil(() -> "Puzzle Garden failed to download".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals(DownloadStatus.DOWNLOAD_STATUS_DOWNLOAD_FAILED,
                DownloadDBCache.getInstance().getInfo("com.example.nogame").getDownloadStatus());
        // No installer activity may start after a failed download.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
