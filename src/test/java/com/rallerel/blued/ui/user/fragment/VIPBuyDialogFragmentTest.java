/*
 * Runs the buy dialog end to end from its launch intent and waits for the result text after
 * confirming.
 */
package com.rallerel.blued.ui.user.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.activity.TransparentActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** Buying a VIP item reaches the pay service, which answers unpaid: the dialog stays and says so. */
@RunWith(RobolectricTestRunner.class)
public class VIPBuyDialogFragmentTest {

    private ApiServer server;

    @After
    public void tearDown() {
        // server is set only once the test starts it, so the null check keeps tearDown from
        // failing if startServer threw.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void anUnpaidOrderKeepsTheDialogOpen() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("vipbuyer@example.com", "Buyer");
        Application app = RuntimeEnvironment.getApplication();
        // show only queues an intent; the host activity is built from that intent below.
        VIPBuyDialogFragment.show(app, 1, "vip_center", 101);
        TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final TextView result = (TextView) activity.findViewById(R.id.vip_buy_result);
        activity.findViewById(R.id.vip_buy_confirm).performClick();
        assertTrue(TestSupport.waitUntil(() -> result.getVisibility() == View.VISIBLE, 10000));
        assertTrue(result.getText().toString().contains("Not bought"));
        // The confirm button is enabled again after the unpaid answer, so the purchase can be
        // retried.
        assertTrue(activity.findViewById(R.id.vip_buy_confirm).isEnabled());
        assertFalse(activity.isFinishing());
    }
}
