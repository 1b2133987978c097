/*
 * Tests the dialog for asking another user to gift VIP, which is launched into a transparent
 * activity and answered by a local API server. open passes the user and grade to the launch call,
 * then builds the activity from the intent that the launch queued. The first case checks the
 * texts, and that confirming records the request on the server, shows a toast and closes the
 * dialog. The second case shows that asking oneself leaves no request and keeps the dialog open.
 */
package com.rallerel.blued.ui.user.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.bramevo.android.activity.TransparentActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.find.model.UserBasicModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AskForVIPDialogFragmentTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static TransparentActivity open(String uid, String name, int grade) {
        UserBasicModel user = new UserBasicModel();
        user.uid = uid;
        user.name = name;
        Application app = RuntimeEnvironment.getApplication();
        // The trailing space in "3 months " is what separates it from the tier in the expected
        // "Ask for 3 months SVIP". The 12 appears in the request the server records.
        AskForVIPDialogFragment.launch(app, user, grade, "3 months ", 12, "popup");
        TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void askingAFriendRecordsTheRequestAndCloses() throws Exception {
        // The target is registered first and the asker signs in after, which leaves the asker as
        // the current user.
        String alex = TestSupport.register("alex@ask.example", "Alex", "1").getString("uid");
        String me = TestSupport.signIn("asker@ask.example", "Asker");
        TransparentActivity activity = open(alex, "Alex", 2);
        // Grade 2 titles the dialog SVIP; grade 1 in the other test gives VIP.
        assertEquals("Blued SVIP", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Ask for 3 months SVIP", ((TextView) activity.findViewById(R.id.tv_send_to)).getText().toString());
        assertEquals("from Alex", ((TextView) activity.findViewById(R.id.tv_send_item)).getText().toString());

        activity.findViewById(R.id.tv_confirm).performClick();

        assertTrue(waitUntil(activity::isFinishing, 10000));
        // The server logs each request as asker>target:id, here with id 12.
        assertEquals(Arrays.asList(me + ">" + alex + ":12"), server.vipAsks());
        assertEquals("Your request has been sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void askingYourselfIsRefusedAndTheDialogStays() throws Exception {
        String me = TestSupport.signIn("self@ask.example", "Self");
        TransparentActivity activity = open(me, "Self", 1);
        assertEquals("Blued VIP", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        activity.findViewById(R.id.tv_confirm).performClick();

        // A toast appears, but the server records nothing and the activity does not finish.
        assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertTrue(server.vipAsks().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
