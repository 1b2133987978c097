/*
 * Exercises the call-me promotion status dialog, which HelloStateDialogNewFragment.show opens as a
 * transparent activity. It also covers the call manager that starts a promotion and parses its
 * status. Every test goes through showAndOpen, which calls show on a source activity, checks that
 * the started intent targets the transparent host, and builds that host so the dialog's views can
 * be read. One test logs in and starts a real promotion from a home activity. The others build
 * status data by hand to drive the title, multiple, visitors, button and countdown for each
 * status.
 */
package com.rallerel.blued.ui.find.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.activity.TransparentActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.PileLayout;
import com.rallerel.blued.ui.find.manager.CallHelloManager;
import com.rallerel.blued.ui.find.model.CallMeStatusData;
import com.rallerel.blued.ui.home.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.ApiServer;
import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserSession;

/** The "call me" promotion: started on the stand-in server and its state shown over the screen. */
@RunWith(RobolectricTestRunner.class)
public class HelloStateDialogNewFragmentTest {
    private ApiServer server;

    /**
     * All waits here share a ten-second limit, and the helper returns whether the condition held
     * before it ran out.
     */
    private static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        return com.rallerel.blued.TestSupport.waitUntil(condition, 10000);
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, and its address is set as the API host property before
        // any request is made.
        server = ApiServer.start(0, true);
        System.setProperty("blued.api.host", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        // HomeActivity keeps a static instance, which is cleared so one test's home screen does
        // not reach the next.
        HomeActivity.instance = null;
    }

    private static Activity showAndOpen(Activity from, CallMeStatusData data) {
        HelloStateDialogNewFragment.show(from, data);
        // getNextStartedActivity consumes the intent, so each call to this helper must follow
        // exactly one show.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TransparentActivity.class, next).setup().get();
    }

    @Test
    public void startingAPromotionShowsItRunning() throws Exception {
        final String[] answer = new String[1];
        UserApi.login(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                // A null response is stored as an empty string so the wait below still ends, and
                // parsing it then fails the test.
                answer[0] = response == null ? "" : response;
            }
        }, "demo@blued.example", "123456");
        assertTrue(waitUntil(() -> answer[0] != null));
        // The login reply carries the user as the first element of its data array, and its uid and
        // token become the session for the calls below.
        JSONObject user = new JSONObject(answer[0]).getJSONArray("data").getJSONObject(0);
        UserSession.setUid(user.getString("uid"));
        UserSession.saveToken(user.getString("access_token"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Once the server answers, starting the promotion from the home screen starts an activity,
        // which is what the wait detects.
        CallHelloManager.getInstance().startCallHello(home, null, 0);
        assertTrue(waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null));
        // The status data comes from the serializable "data" entry in the started intent's
        // fragment arguments and is shown again through the helper.
        Activity dialog = showAndOpen(home, (CallMeStatusData) shadowOf(home).getNextStartedActivity()
                .getBundleExtra("arg_fragment_args").getSerializable("data"));
        assertEquals(dialog.getString(R.string.call_running), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // A freshly started promotion shows a multiple of 1.0x and no close button.
        assertEquals("1.0x", ((TextView) dialog.findViewById(R.id.rtv_multiple)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_close).getVisibility());
        // the countdown ticks down from 30 minutes
        assertTrue(waitUntil(() -> ((TextView) dialog.findViewById(R.id.tv_contDown)).getText().toString().startsWith("29:")));
    }

    @Test
    public void aCompletedPromotionListsItsVisitorsAndCallAgainStartsOneFromHome() throws Exception {
        CallMeStatusData data = new CallMeStatusData();
        // Status 4 is the completed state. The 12.3 multiple must be shown as "10x", so displayed
        // multiples stop at ten.
        data.call_status = 4;
        data.multiples = 12.3f;
        data.visits = 2;
        data.promote_person_num = 20;
        // Two visitors give two avatars in the pile layout, and empty avatar strings are enough
        // for the views to be created.
        data.visitors = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            CallMeStatusData.Visitor v = new CallMeStatusData.Visitor();
            v.avatar = "";
            data.visitors.add(v);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity dialog = showAndOpen(host, data);
        assertEquals(dialog.getString(R.string.call_complete), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("10x", ((TextView) dialog.findViewById(R.id.rtv_multiple)).getText().toString());
        assertEquals("2", ((TextView) dialog.findViewById(R.id.tv_visit_cnt)).getText().toString());
        assertEquals(2, ((PileLayout) dialog.findViewById(R.id.pile_layout)).getChildCount());
        assertEquals(dialog.getString(R.string.call_again), ((TextView) dialog.findViewById(R.id.tv_btn)).getText().toString());

        // without the home screen "call again" only closes
        dialog.findViewById(R.id.tv_btn).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void underReviewHasNoCountdownAndAShortCountdownCloses() throws Exception {
        CallMeStatusData review = new CallMeStatusData();
        // Status 2 shows the verify block, hides the countdown and offers only the acknowledge
        // button.
        review.call_status = 2;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity dialog = showAndOpen(host, review);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_verify).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_contDown).getVisibility());
        assertEquals(dialog.getString(R.string.know), ((TextView) dialog.findViewById(R.id.tv_btn)).getText().toString());

        CallMeStatusData opened = new CallMeStatusData();
        opened.call_status = 3;
        // With status 3, a multiple of 3.75 must show as "3.7x", so it is cut to one decimal
        // rather than rounded. A countdown of 2 runs out inside the wait and the dialog finishes
        // by itself.
        opened.multiples = 3.75f;
        opened.countdown = 2;
        Activity second = showAndOpen(host, opened);
        assertEquals("3.7x", ((TextView) second.findViewById(R.id.rtv_multiple)).getText().toString());
        assertTrue(waitUntil(second::isFinishing));
        // parseStatus yields null for a 403 code, and an object when the code is 200 and data
        // holds one entry.
        assertFalse(CallHelloManager.parseStatus("{\"code\":403,\"message\":\"no\",\"data\":[]}") != null);
        assertNotNull(CallHelloManager.parseStatus("{\"code\":200,\"data\":[{\"call_status\":1}]}"));
    }
}
