package com.rallerel.blued.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WebViewTransTitleFragmentTest {

    @Test
    public void pageLoadsItsUrlAndTheProgressBarHidesWhenDone() {
        Bundle args = new Bundle();
        args.putString(WebViewShowInfoFragment.EXTRA_URL, "http://127.0.0.1:1/page");
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), WebViewTransTitleFragment.class, args)
                        .getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewTransTitleFragment page = (WebViewTransTitleFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("init_fragment");
        assertNotNull(page);
        assertEquals("http://127.0.0.1:1/page", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(View.GONE, page.centerTitle.getVisibility());

        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.pb_web);
        View progressLayout = activity.findViewById(R.id.ll_progress);
        page.updateProgress(bar, 40);
        assertEquals(View.VISIBLE, progressLayout.getVisibility());
        assertEquals(40, bar.getProgress());
        page.updateProgress(bar, 100);
        assertEquals(View.GONE, progressLayout.getVisibility());
        assertEquals(0, bar.getProgress());
    }
}
