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
    public void pkCenterLoadsFromTheServerAndBackPopsIt() {
        String url = server.url() + "/example/url?pk_center";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveCenterFragment page = new LiveCenterFragment();
        page.setup(host.getSupportFragmentManager(), url);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) host.findViewById(R.id.live_pk_center_explain_webview);
        assertNotNull(web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        assertTrue(page.onBackPressed());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isAdded());
        assertEquals(0, host.getSupportFragmentManager().getBackStackEntryCount());
    }
}
