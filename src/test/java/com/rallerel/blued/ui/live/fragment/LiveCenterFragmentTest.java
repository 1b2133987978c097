package com.rallerel.blued.ui.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
    public void pkCenterLoadsFromTheServerAndBackStepsThroughHistoryThenPops() {
        String url = server.url() + "/example/url?pk_center";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveCenterFragment page = LiveCenterFragment.show(host.getSupportFragmentManager(), android.R.id.content, url);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) host.findViewById(R.id.live_pk_center_explain_webview);
        assertNotNull(web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        web.loadUrl(server.url() + "/example/url?pk_rules");
        shadowOf(web).setCanGoBack(true);
        assertTrue(page.onBackPressed());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isAdded());

        shadowOf(web).setCanGoBack(false);
        assertTrue(page.onBackPressed());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isAdded());
        assertEquals(0, host.getSupportFragmentManager().getBackStackEntryCount());
    }
}
