/*
 * Tests a claw machine room screen against a local API server. setUp starts the server and
 * registers a user-info provider on BluedSimilarity, so framework requests carry the signed-in
 * user's uid and token; tearDown clears it. report posts rounds to a machine's result endpoint to
 * build its win history. open hosts ClawGameFragment for a machine id in a visible
 * TerminalActivity, and dialogText reads a claw-game dialog's title. The first test covers
 * history, entering, the FREE state, a refused start and the rules link; the second enters with no
 * provider.
 */
package com.rallerel.blued.ui.claw_game.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.claw_game.manager.ClawGameManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.ApiServer;
import server.ClawCameras;

/** A claw machine's room: its win history, entering the room, a start refused for lack of beans, its rules page. */
@RunWith(RobolectricTestRunner.class)
public class ClawGameFragmentTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The signed-in user's token for the framework's requests, as the host app registers it.
        com.bramevo.android.similarity.BluedSimilarity.setUserInfoProvider(
                new com.bramevo.android.similarity.operation_provider.IUserInfoProvider() {
                    // Each call reads the current UserInfo, so a sign-in made after setUp is still
                    // seen.
                    public String getUid() { return com.rallerel.blued.user.UserInfo.getInstance().getLoginUserInfo().getUid(); }
                    public String getAccessToken() { return com.rallerel.blued.user.UserInfo.getInstance().getAccessToken(); }
                    // The remaining callbacks do nothing in these tests.
                    public void logout(String code) { }
                    public void autoLogin() { }
                    public void updateConfig() { }
                });
    }

    @After
    public void tearDown() {
        // Cleared so that later tests start with no provider.
        com.bramevo.android.similarity.BluedSimilarity.setUserInfoProvider(null);
        server.stop();
    }

    /** The machine reports a round of uid on machine lid. */
    private void report(String lid, String uid, int result) throws Exception {
        // A result of 1 is a win and 0 a loss, as the history checks below show. The post carries
        // no token and must get 200.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/claw/" + lid + "/result").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"uid\":\"" + uid + "\",\"result\":" + result + "}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    private static TerminalActivity open(long lid) {
        Bundle args = new Bundle();
        // The room id is passed as a long under claw_game_session_id. The activity is set up and
        // then made visible.
        args.putLong("claw_game_session_id", lid);
        return Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), ClawGameFragment.class, args).getIntent()).setup().visible().get();
    }

    private static String dialogText(Dialog dialog) {
        // Empty when no dialog has been shown, so a polling check can run before any dialog
        // appears.
        return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.claw_game_dialog_title)).getText().toString();
    }

    @Test
    public void roomShowsItsWinsAndStartWithoutBeansAsksForRecharge() throws Exception {
        String alice = TestSupport.register("alice@claw.test", "Alice", "1").getString("uid");
        String bob = TestSupport.register("bob@claw.test", "Bob", "1").getString("uid");
        // On machine 101 Alice wins, then Bob loses and wins; on 102 Alice wins. Only 101's two
        // wins should be listed, with Bob's, the newest, first.
        report("101", alice, 1);
        report("101", bob, 0);
        report("101", bob, 1);
        report("102", alice, 1);
        // Sign in after registering the others, so the room is entered as this user.
        TestSupport.signIn("me@claw.test", "Me");
        // The machines publish their two cameras in their Zego rooms.
        ClawCameras cameras = ClawCameras.start(server);

        TerminalActivity activity = open(101);
        ListView history = activity.findViewById(R.id.lv_history);
        // Header plus the two wins on this machine, newest first; the lost round and machine 102 are not listed.
        assertTrue("history", waitUntil(() -> history.getAdapter().getCount() == 3, 10000));
        // Position 0 is the header, so the newest win is at 1 and the older at 2.
        View first = history.getAdapter().getView(1, null, history);
        assertEquals("Bob", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        View second = history.getAdapter().getView(2, null, history);
        assertEquals("Alice", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.nodataview).getVisibility());

        // Entered: the balance shows, and the cameras' video size moves the room to FREE: start shows the price of a round.
        TextView beans = activity.findViewById(R.id.claw_game_beans);
        // Polls up to 10 s; contentEquals compares the text as a CharSequence without converting
        // it.
        assertTrue("entered", waitUntil(() -> "0".contentEquals(beans.getText()), 10000));
        TextView start = activity.findViewById(R.id.claw_game_start_text);
        assertTrue("free", waitUntil(() -> "开始游戏".contentEquals(start.getText()), 5000));
        assertEquals(View.GONE, activity.findViewById(R.id.claw_game_loading).getVisibility());
        ClawGameFragment fragment = (ClawGameFragment) activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
        // The fragment's clawGameManager field is read by reflection to check the state directly.
        Field f = ClawGameFragment.class.getDeclaredField("clawGameManager");
        f.setAccessible(true);
        ClawGameManager manager = (ClawGameManager) f.get(fragment);
        assertEquals(ClawGameManager.CLAW_GAME_STATE.FREE, manager.state);
        assertEquals("20弯豆/次", ((TextView) activity.findViewById(R.id.claw_game_queue_text)).getText().toString());

        // No payment service, so the balance is 0: start does not queue, it offers a recharge.
        activity.findViewById(R.id.claw_game_start_btn).performClick();
        assertEquals("余额不足，请先充值", dialogText(ShadowDialog.getLatestDialog()));
        assertEquals(ClawGameManager.CLAW_GAME_STATE.FREE, manager.state);

        // The jackpot-rules button opens the machine's rules page.
        activity.findViewById(R.id.jackpot_rule_btn).performClick();
        // The rules screen is a wrapped fragment whose URL sits in the arg_fragment_args bundle.
        // It must be this machine's rules path on the server, and the page is fetched to check
        // what it serves.
        String rules = shadowOf(activity).getNextStartedActivity().getBundleExtra("arg_fragment_args").getString("url");
        assertEquals(server.url() + "/claw/101/rules", rules);
        try (InputStream page = new URL(rules).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Pink Bunny"));
        }
        cameras.stop();
    }

    @Test
    public void enteringWithoutSigningInOffersARetry() throws Exception {
        // Clears the provider set in setUp; nobody signs in during this test.
        com.bramevo.android.similarity.BluedSimilarity.setUserInfoProvider(null);
        // One lost round on 103 gives the machine history but no wins.
        report("103", TestSupport.register("carol@claw.test", "Carol", "1").getString("uid"), 0);
        TerminalActivity activity = open(103);
        ListView history = activity.findViewById(R.id.lv_history);
        assertTrue("no wins yet", waitUntil(() -> activity.findViewById(R.id.nodataview).getVisibility() == View.VISIBLE, 10000));
        // Only the header row remains, and the no-data view shows.
        assertEquals(1, history.getAdapter().getCount());
        // Entering fails without a provider, and the room shows this dialog.
        assertTrue("enter refused", waitUntil(() -> "进入房间失败，是否重试？".equals(dialogText(ShadowDialog.getLatestDialog())), 10000));
    }
}
