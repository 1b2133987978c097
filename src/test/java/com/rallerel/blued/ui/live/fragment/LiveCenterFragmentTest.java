package com.rallerel.blued.ui.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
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

    @Test
    public void pkCenterOpensOverItsHostLoadsFromTheServerAndItsCloseAndBackPopIt() {
        String url = server.url() + "/example/url?pk_center";
        FragmentActivity host = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), android.support.v4.app.Fragment.class, null).getIntent()).setup().get();
        LiveCenterFragment.show(host, url);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) host.findViewById(R.id.live_pk_center_explain_webview);
        assertNotNull(web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        host.findViewById(R.id.live_pk_center_explain_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.findViewById(R.id.live_pk_center_explain_webview));
        assertEquals(0, host.getSupportFragmentManager().getBackStackEntryCount());

        LiveCenterFragment.show(host, url);
        shadowOf(Looper.getMainLooper()).idle();
        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.findViewById(R.id.live_pk_center_explain_webview));
        assertFalse(host.isFinishing());
    }
}
