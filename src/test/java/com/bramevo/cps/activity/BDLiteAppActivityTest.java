package com.bramevo.cps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.bramevo.cps.BDCPSProxy;
import com.bramevo.cps.download.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** BDCPSProxy opens the lite-app page: the activity, its web view on the CPS home and the download service. */
@RunWith(RobolectricTestRunner.class)
public class BDLiteAppActivityTest {

    @Test
    public void loadOpensTheCpsHomePage() {
        Application app = RuntimeEnvironment.getApplication();
        BDCPSProxy.getInstance().setActionBarTitle("游戏");
        BDCPSProxy.getInstance().load(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BDLiteAppActivity.class.getName(), started.getComponent().getClassName());

        BDLiteAppActivity activity = Robolectric.buildActivity(BDLiteAppActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        WebView web = activity.findViewById(32802);
        assertNotNull(web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://h5game.example/?channel=blued_channel"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals(1, service.getIntExtra("op", 0));
    }

    @Test
    public void withoutNetworkTheProxyOnlyWarns() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        BDCPSProxy.getInstance().load(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("当前网络环境不可用，请检查您的网络设置!", ShadowToast.getTextOfLatestToast());
    }
}
