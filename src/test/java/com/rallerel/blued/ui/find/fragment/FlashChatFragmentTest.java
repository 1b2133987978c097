/*
 * Runs the flash video chat screen in the host with its title bar hidden, and checks matching,
 * reporting, closing and the history tip against a freshly started API server. setUp shortens the
 * chat helper's poll interval, pauses frame callbacks and installs a user-info provider backed by
 * the signed-in session. tearDown undoes these and releases the call manager singleton so state
 * does not carry into the next test. The match test queues a partner over plain HTTP first, so the
 * screen finds someone already waiting when it asks.
 */
package com.rallerel.blued.ui.find.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.chat.FlashVideoHelper;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.find.manager.FlashZegoApiManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import server.ApiServer;

/** The flash chat screen in its host: tapping match finds the waiting partner and shows them. */
@RunWith(RobolectricTestRunner.class)
public class FlashChatFragmentTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // A short poll interval keeps the waits below brief.
        FlashVideoHelper.pollMillis = 100;
        // the screen's background colours cycle for ever: frames come only as the test's clock moves
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // The provider reads the uid and token from the current login on every call, so it follows
        // whichever user signs in later in the test. The logout, auto-login and config hooks do
        // nothing.
        com.bramevo.android.similarity.BluedSimilarity.setUserInfoProvider(
                new com.bramevo.android.similarity.operation_provider.IUserInfoProvider() {
                    public String getUid() { return com.rallerel.blued.user.UserInfo.getInstance().getLoginUserInfo().getUid(); }
                    public String getAccessToken() { return com.rallerel.blued.user.UserInfo.getInstance().getAccessToken(); }
                    public void logout(String code) { }
                    public void autoLogin() { }
                    public void updateConfig() { }
                });
    }

    @After
    public void tearDown() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        com.bramevo.android.similarity.BluedSimilarity.setUserInfoProvider(null);
        // The call manager is a singleton, so it is released here or its state would reach the
        // next test.
        FlashZegoApiManager.getInstance().release();
        server.stop();
    }

    /**
     * Hiding the title bar goes through the argument bundle. The screen's drag_lay view is
     * returned as the root for all lookups.
     */
    private View open() {
        Bundle args = new Bundle();
        TerminalActivity.hideTitleBar(args);
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), FlashChatFragment.class, args).getIntent())
                .setup().get();
        return activity.findViewById(R.id.drag_lay);
    }

    @Test
    public void matchFindsTheWaitingPartnerAndShowsThem() throws Exception {
        JSONObject partner = TestSupport.register("fcf-partner@example.com", "Partner", "1");
        // The partner joins the match queue directly with their own bearer token before this user
        // signs in, so a waiting partner exists.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/blued/flash/match").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + partner.getString("access_token"));
        c.setDoOutput(true);
        // Closing the empty output stream sends the POST with no body, and getResponseCode
        // completes the request.
        c.getOutputStream().close();
        assertEquals(200, c.getResponseCode());
        TestSupport.signIn("fcf-me@example.com", "Me");

        final View root = open();
        root.findViewById(R.id.match_img).performClick();
        assertTrue("matched", waitUntil(() -> root.findViewById(R.id.matched_lay).getVisibility() == View.VISIBLE, 10000));
        assertEquals("Partner", ((TextView) root.findViewById(R.id.name)).getText().toString());
        // After the match the server's queue is empty, so the partner was taken from it and not
        // left waiting.
        assertTrue(server.flashQueue().isEmpty());

        // reporting the partner reaches the server with the reason picked
        root.findViewById(R.id.report_view).performClick();
        // The report dialog is a fragment of the host activity, reached through the view's
        // context.
        final android.support.v4.app.FragmentManager fragments = ((TerminalActivity) root.getContext()).getSupportFragmentManager();
        // Both the fragment and its view must exist before a reason can be tapped.
        assertTrue("report dialog", waitUntil(() -> fragments.findFragmentByTag("flash_report") != null
                && fragments.findFragmentByTag("flash_report").getView() != null, 10000));
        fragments.findFragmentByTag("flash_report").getView().findViewById(R.id.report_reason_2).performClick();
        assertTrue("reported", waitUntil(() -> server.flashReports().size() == 1, 10000));
        // Each stored report is a string whose text after the first colon must begin with the
        // partner's uid.
        assertTrue(server.flashReports().get(0).startsWith(partner.getString("uid"), server.flashReports().get(0).indexOf(':') + 1));

        // closing goes back to the start and leaves the room
        root.findViewById(R.id.close_img_2).performClick();
        // Closing hides both the matched and matching layouts and brings the match button back.
        assertEquals(View.GONE, root.findViewById(R.id.matched_lay).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.matching_lay).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.match_img).getVisibility());
    }

    @Test
    public void historyIsNotOpenYetAndSaysSo() throws Exception {
        TestSupport.signIn("fcf-history@example.com", "Me");
        View root = open();
        root.findViewById(R.id.history_img).performClick();
        // The tip is the most recent dialog shown, and its description view must hold the not-open
        // text.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.flash_function_not_open_tip),
                ((TextView) tip.findViewById(R.id.tv_des)).getText().toString());
    }
}
