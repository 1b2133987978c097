/*
 * Checks how the app handles failed answers to the core requests that the app start sets up. A
 * server that cannot be reached shows the app's own timeout text, and a session the server refuses
 * clears the saved login and opens FirstActivity. Both cases send their requests by opening
 * ViewpointNoticeFragment inside a TerminalActivity.
 */
package com.bramevo.android.http;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.viewpoint.fragment.ViewpointNoticeFragment;
import com.rallerel.blued.ui.welcome.FirstActivity;
import com.rallerel.blued.ui.welcome.InitHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import unnamed.UserSession;

/** A failed answer of the core requests, as the start sets them up: the app's texts and its logout. */
@RunWith(RobolectricTestRunner.class)
public class BluedHttpUtilsTest {
    /**
     * Kept so tearDown can stop the server; a test that stops it early sets it to null.
     */
    private ApiServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static void openNotices() {
        Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), ViewpointNoticeFragment.class, null).getIntent()).setup();
    }

    @Test
    public void anErrorWithoutServerMessageShowsTheAppsText() throws Exception {
        // the start has asked the stand-in what it needs; then the server can't be reached
        server = TestSupport.startServer();
        // Waits up to 10 s for the start to finish, then stops the server so the next request
        // cannot connect.
        assertTrue(waitUntil(InitHelper::isInitialized, 10000));
        server.stop();
        server = null;
        openNotices();
        // The expected toast is the network_timeout text followed by ":(0)".
        String text = RuntimeEnvironment.getApplication().getString(R.string.network_timeout) + ":(0)";
        assertTrue(waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void aSessionTheServerRefusesLogsOutAndOpensTheFirstScreen() throws Exception {
        server = TestSupport.startServer();
        // A saved uid, token and account that the server refuses. The result must be FirstActivity
        // started and the saved uid set to an empty string.
        UserSession.saveUid("10001");
        UserSession.saveToken("expired");
        UserSession.setAccount("gone@example.com", "expired");
        openNotices();
        Application app = RuntimeEnvironment.getApplication();
        // peek does not consume the Intent, so the next line can still take it and check its
        // class.
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        assertEquals(FirstActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", UserSession.getSavedUid());
    }
}
