package com.rallerel.blued.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.TransparentActivity;
import com.bramevo.android.module.game_center.GameCenterFragment;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.activity.DynamicDetailsActivity;
import com.rallerel.blued.activity.MainActivity;
import com.rallerel.blued.emoticon.manager.EmotionManager;
import com.rallerel.blued.ui.claw_game.fragment.JackpotRuleFragment;
import com.rallerel.blued.ui.live.fragment.LiveNewFragment;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;

import org.hashids.Hashids;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.ApiServer;

/**
 * A web page's blued:// links, tapped in BaseWebView's host (the claw game's jackpot rules) and in
 * WebViewShowInfoFragment, reach the handlers that the app's start registers.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageLinksTest {
    /**
     * Port 1 on the loopback address: the tests only check that this URL stays the one the view
     * last loaded, never what it serves.
     */
    private static final String PAGE = "http://127.0.0.1:1/my-links.html";

    /**
     * Scratch folder for the emotion pack zip, which JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("me@blued.example", "me");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the hosts in a fixed order, jackpot first, so index 1 is always the
     * WebViewShowInfoFragment view that the live list test picks.
     */
    private static List<WebView> pages() {
        Bundle rules = new Bundle();
        // The jackpot host is given its page under the plain key "url", the other under
        // WebViewShowInfoFragment.EXTRA_URL.
        rules.putString("url", PAGE);
        TransparentActivity jackpot = Robolectric.buildActivity(TransparentActivity.class, TransparentActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), JackpotRuleFragment.class, TerminalActivity.hideTitleBar(rules)).getIntent()).setup().get();
        Bundle web = new Bundle();
        web.putString(WebViewShowInfoFragment.EXTRA_URL, PAGE);
        TerminalActivity terminal = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), WebViewShowInfoFragment.class, web).getIntent()).setup().get();
        // Runs posted work so both fragments are attached and their pages requested before any
        // link is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // Setup itself records activity starts. Each call removes one, and the loop ends once the
        // queue is empty, so the next read in tap() sees only a link's start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // only what the links open counts
        }
        // The jackpot view is found by id; the other is the webView field of the fragment
        // TerminalActivity adds under the tag "init_fragment".
        return Arrays.asList((WebView) jackpot.findViewById(R.id.jackpot_web_view),
                ((WebViewShowInfoFragment) terminal.getSupportFragmentManager().findFragmentByTag("init_fragment")).webView);
    }

    /** Taps the page's link (the web view leaves it to the app) and returns the screen it opened, if any. */
    private static Intent tap(WebView page, String link) {
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the link started nothing, as the removal and unknown links below expect.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Wrapped screens name their fragment under "arg_fragment_class_name", so that name is
     * preferred. A plain activity start falls back to its component class, e.g.
     * DynamicDetailsActivity.
     */
    private static String shown(Intent opened) {
        String fragment = opened.getStringExtra("arg_fragment_class_name");
        return fragment != null ? fragment : opened.getComponent().getClassName();
    }

    @Test
    public void profileAndFeedLinksOpenTheirPages() {
        for (WebView page : pages()) {
            assertEquals(UserInfoFragment.class.getName(), shown(tap(page, "blued://profile?uid=55")));
            // The feed id travels Hashids-encoded with this salt and a minimum length of 6; the
            // details screen must get back the plain string "42".
            Intent feed = tap(page, "blued://feed?fid=" + new Hashids("1766", 6).encode(42L));
            assertEquals(DynamicDetailsActivity.class.getName(), shown(feed));
            assertEquals("42", feed.getStringExtra(DynamicDetailsActivity.EXTRA_FEED_ID));
        }
    }

    @Test
    public void liveListLinkOpensTheLiveHomeOverTheMainScreen() {
        // Only the WebViewShowInfoFragment host is tried here.
        Intent home = tap(pages().get(1), "blued://livelist?page=0");
        assertEquals(MainActivity.class.getName(), shown(home));
        // The main screen is started by hand from the returned intent, and only then does it open
        // the live home, which is the next recorded start.
        TestSupport.startMain(home);
        assertEquals(LiveNewFragment.class.getName(), shown(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    @Test
    public void gameCentreLinkOpensTheGameCentre() {
        for (WebView page : pages()) {
            assertEquals(GameCenterFragment.class.getName(), shown(tap(page, "blued://game_center")));
        }
    }

    @Test
    public void removeEmotionLinkRemovesThePackTheUserHas() throws Exception {
        // A pack zip holding one empty entry under a cats/ folder.
        File zip = tmp.newFile("cats.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("cats/smile.png"));
            out.closeEntry();
        }
        for (WebView page : pages()) {
            // Added afresh for each host, since the previous round's link removed it.
            EmotionManager.addEmotionPack(zip.getPath());
            assertNull(tap(page, "blued://remove_emotion?code=cats"));
            // A second delete returns false, which shows the link already removed the pack named
            // by code=cats.
            assertFalse(EmotionManager.deleteEmotionPack("cats"));
        }
    }

    @Test
    public void linksToPagesTheAppLacksStayPut() {
        for (WebView page : pages()) {
            // Unknown and unsupported blued links are still consumed, but start nothing.
            assertNull(tap(page, "blued://no_such_page?id=1"));
            assertNull(tap(page, "blued://point_list"));
            // The view still shows PAGE, so neither link replaced the page.
            assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        }
    }
}
