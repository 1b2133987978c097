/*
 * Starts a local server before each test and stops it after. One test waits up to ten seconds for
 * InitHelper to report it is initialised, then checks what the start set up, including the APM
 * platform parameter and the crash reporter's app id. The other drives CommonHttpUtils.logout
 * through logout(), which reduces the asynchronous answer to "ok" or a "failed ..." string. It
 * does so once while signed in and once after the session is cleared.
 */
package com.rallerel.blued.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bramevo.android.blued_apm.BluedAPM;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.push.PushManager;
import com.rallerel.blued.ui.discover.fragment.SendFeedFloatManager;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.ApiServer;

/** The start: the application runs the init tasks, and the newer framework's requests then carry the session. */
@RunWith(RobolectricTestRunner.class)
public class InitHelperStartTest {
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
    public void theStartRunsTheInitTasks() throws Exception {
        // The start runs asynchronously, so the checks below wait for InitHelper first; a false
        // result after 10000 ms fails the test.
        assertTrue(TestSupport.waitUntil(InitHelper::isInitialized, 10000));
        assertTrue(PushManager.getInstance().isInitialized());
        assertTrue(SendFeedFloatManager.getInstance().isInitialized());
        assertTrue(BluedAPM.isEnabled());
        assertEquals("android_china", BluedAPM.getCommonParams().get("platform"));
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppId());
    }

    private String logout() throws Exception {
        // Filled by whichever callback runs, possibly on another thread, so an AtomicReference
        // carries the answer back.
        final AtomicReference<String> answer = new AtomicReference<>();
        CommonHttpUtils.logout(new StringHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    // A successful HTTP response can still carry a failing code in its body, and
                    // only code 200 counts: {"code":401} gives "failed 401".
                    int code = new org.json.JSONObject(content).getInt("code");
                    answer.set(code == 200 ? "ok" : "failed " + code);
                } catch (org.json.JSONException e) {
                    // A body without a readable code is reported as a failure together with its
                    // text.
                    answer.set("failed " + content);
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                answer.set("failed " + statusCode);
            }
        }, null);
        // Waits up to five seconds, so a callback that never arrives fails here instead of
        // returning null.
        assertTrue(TestSupport.waitUntil(() -> answer.get() != null, 5000));
        return answer.get();
    }

    @Test
    public void requestsCarryTheSessionTokenOnlyWhileSignedIn() throws Exception {
        TestSupport.signIn("start@example.com", "Start");
        assertEquals("ok", logout());
        // With the session cleared the same logout request must now fail.
        unnamed.UserSession.clear();
        assertTrue(logout().startsWith("failed"));
    }
}
