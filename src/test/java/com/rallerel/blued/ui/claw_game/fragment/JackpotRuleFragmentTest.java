/*
 * Checks that the jackpot rules fragment, opened in a TransparentActivity with a "url" argument
 * and the title bar hidden, loads that URL into its WebView. It also checks that pressing back
 * finishes the activity with RESULT_OK. Before launching, it fetches the same URL directly to
 * confirm the server answers 200 with HTML, so a failure later lies in the fragment, not the page.
 */
package com.rallerel.blued.ui.claw_game.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.TransparentActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class JackpotRuleFragmentTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rulesPageLoadsFromTheServerAndBackCloses() throws Exception {
        String url = server.url() + "/example/url?jackpot_rules";
        // A plain HttpURLConnection request, independent of the app's own networking.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());
        // startsWith allows a charset suffix on the content type, such as "; charset=utf-8".
        assertTrue(conn.getContentType().startsWith("text/html"));
        conn.disconnect();

        Bundle args = new Bundle();
        args.putString("url", url);
        TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class,
                TransparentActivity.newWrapIntent(RuntimeEnvironment.getApplication(), JackpotRuleFragment.class,
                        TerminalActivity.hideTitleBar(args)).getIntent()).setup().get();
        // Idling the main looper runs posted work, so the fragment's views and its load call are
        // done before the WebView is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) activity.findViewById(R.id.jackpot_web_view);
        assertNotNull(web);
        // Robolectric's WebView shadow records the last URL passed to loadUrl; no page is
        // rendered.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Back must both finish the activity and set RESULT_OK; the result code is read through
        // the activity's shadow.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
