/*
 * Checks that the PK center explanation page, wrapped in a TerminalActivity from its fragment
 * class and a "url" argument, loads that URL into its web view, and that both its close control
 * and the back key finish the host. Each test starts a local ApiServer beforehand and stops it
 * afterwards, so the URL points at a running server.
 */
package com.rallerel.blued.ui.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LiveCenterFragmentTest {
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
     * Builds the host and runs it through setup, then drains the main looper so that work posted
     * during creation has run before the test reads any view.
     */
    private TerminalActivity open(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        TerminalActivity host = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), LiveCenterFragment.class, args).getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void pkCenterLoadsInItsHostAndItsCloseAndBackCloseTheHost() {
        String url = server.url() + "/example/url?pk_center";
        TerminalActivity host = open(url);
        assertEquals(url, shadowOf((WebView) host.findViewById(R.id.live_pk_center_explain_webview)).getLastLoadedUrl());
        host.findViewById(R.id.live_pk_center_explain_close).performClick();
        assertTrue(host.isFinishing());

        // A fresh host is needed because the first one is already finishing after the close click.
        TerminalActivity again = open(url);
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
