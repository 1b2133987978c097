/*
 * Checks how BDCPSProxy opens BDLiteAppActivity, how the activity's web view and download button
 * behave, and what happens with no network. Robolectric does not start activities or services
 * itself, so the test reads them back from the application's shadow queue and builds them by hand.
 * The download test runs an ApiServer for the APK request and feeds a selection through the web
 * view's JavaScript interface named webview. It then waits for the button text to change.
 */
package com.bramevo.cps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bramevo.cps.BDCPSProxy;
import com.bramevo.cps.DownloadAppInfo;
import com.bramevo.cps.download.DownloadService;
import com.bramevo.cps.ui.webview.WebViewCallClientInterface;
import com.rallerel.blued.TestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** BDCPSProxy opens the lite-app page: the activity, its web view on the CPS home and the download service. */
@RunWith(RobolectricTestRunner.class)
public class BDLiteAppActivityTest {

    @Test
    public void loadOpensTheCpsHomePage() {
        Application app = RuntimeEnvironment.getApplication();
        BDCPSProxy.getInstance().setActionBarTitle("游戏");
        // load only queues the activity start; the activity is then built from that intent so the
        // intent's extras reach it.
        BDCPSProxy.getInstance().load(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BDLiteAppActivity.class.getName(), started.getComponent().getClassName());

        BDLiteAppActivity activity = Robolectric.buildActivity(BDLiteAppActivity.class, started).setup().get();
        // Runs work posted to the main looper during setup before the web view and the service are
        // checked.
        ShadowLooper.idleMainLooper();
        WebView web = activity.findViewById(32802);
        assertNotNull(web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://h5game.example/?channel=blued_channel"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // 0 is the default returned when the extra is missing, so this check fails if op was never
        // set.
        assertEquals(1, service.getIntExtra("op", 0));
    }

    @Test
    public void theDownloadButtonFetchesTheAppThePageSelects() throws Exception {
        ApiServer server = TestSupport.startServer();
        // Mounted storage is set before the activity starts; the APK is later removed from
        // DownloadAppInfo.APK_DIR.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BDLiteAppActivity activity = Robolectric.buildActivity(BDLiteAppActivity.class).setup().get();
        WebView web = activity.findViewById(32802);
        ((WebViewCallClientInterface) shadowOf(web).getJavascriptInterface("webview")).selectApp("{\"packageName\":"
                + "\"com.example.towerkeep\",\"appName\":\"Tower Keep\",\"downloadUrl\":\"" + server.url() + "/game/apk/a1003\",\"fileSize\":9}");
        // Idling lets the activity show the selected app's name as the first text in its content
        // view.
        ShadowLooper.idleMainLooper();
        ViewGroup container = activity.findViewById(android.R.id.content);
        assertEquals("Tower Keep", ((TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getText().toString());
        Button button = activity.findViewById(32801);
        button.performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Skips the service intent queued during activity setup. The next one, from the button
        // click, is built and given a start command.
        shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The download runs off the test thread, so the test polls for up to 10 seconds for the
        // button's finished label.
        assertTrue(TestSupport.waitUntil(() -> "安装".contentEquals(button.getText()), 10000));
        // Removes the downloaded file, whose name is the package name with dots replaced by
        // dashes, then stops the server.
        new File(DownloadAppInfo.APK_DIR + "com-example-towerkeep.apk").delete();
        server.stop();
    }

    @Test
    public void withoutNetworkTheProxyOnlyWarns() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
        // With a null active network, load shows a toast and starts no activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        BDCPSProxy.getInstance().load(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("当前网络环境不可用，请检查您的网络设置!", ShadowToast.getTextOfLatestToast());
    }
}
