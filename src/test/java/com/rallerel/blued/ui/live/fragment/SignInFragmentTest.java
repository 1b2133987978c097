/*
 * Hosts SignInFragment in a TransparentActivity with a sign_in_url argument on the test server,
 * and checks three steps in order. The WebView must be asked to load that URL, a load error must
 * turn on the reload layout, and pressing back must finish the activity with RESULT_OK.
 * Robolectric's WebView does not fetch pages, so the shadow's recorded URL is compared, and the
 * error is raised by calling the shadow's WebViewClient directly.
 */
package com.rallerel.blued.ui.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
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

import server.ApiServer;

/** The live daily sign-in page (not the login one). */
@RunWith(RobolectricTestRunner.class)
public class SignInFragmentTest {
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
    public void signInPageLoadsShowsReloadOnErrorAndBackCloses() throws Exception {
        String url = server.url() + "/example/url?live_sign_in";
        Bundle args = new Bundle();
        // The page address is passed under this key, and the test expects exactly this URL to be
        // the WebView's last load.
        args.putString("sign_in_url", url);
        final TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class,
                TransparentActivity.newWrapIntent(RuntimeEnvironment.getApplication(), SignInFragment.class,
                        TerminalActivity.buildArguments(args)).getIntent()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) activity.findViewById(R.id.wv_sign_in);
        assertNotNull(web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // a failed load shows the reload view
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_reload_content).getVisibility());

        activity.onBackPressed();
        // Finishing may be posted, so it is polled for up to three seconds before the result code
        // is read.
        assertTrue(TestSupport.waitUntil(activity::isFinishing, 3000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
