/*
 * Tests the monthly auto-charge flow for SVIP against a local API server whose payment answer can
 * be switched by reflection. A listener registered on the shared buy result observer collects each
 * reported outcome, and it is unregistered in tearDown so it does not outlive the test.
 * orderAndReturn opens the page, waits until the server holds one contract, then pauses and
 * resumes the activity as if coming back from paying. After that the page finishes either way,
 * reporting paid or not paid.
 */
package com.rallerel.blued.ui.user.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bramevo.android.activity.TransparentActivity;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.user.model.GoodsOptionBasic;
import com.rallerel.blued.ui.user.observer.VIPBuyResultObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VIPAutoChargeFragmentTest {
    private ApiServer server;
    /**
     * Outcomes reported to the observer, in order; each test expects exactly one.
     */
    private final List<Boolean> results = new ArrayList<Boolean>();
    private final VIPBuyResultObserver.IVIPBuyResultObserver listener = results::add;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        VIPBuyResultObserver.getInstance().register(listener);
    }

    @After
    public void tearDown() {
        VIPBuyResultObserver.getInstance().unregister(listener);
        server.stop();
    }

    /**
     * Reads a private server field by reflection, to see the contracts and VIP grants the server
     * stores.
     */
    private Object serverField(String name) throws Exception {
        java.lang.reflect.Field f = ApiServer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(server);
    }

    /** Orders SVIP paid monthly through WeChat, then comes back from WeChat (the page resumes). */
    private ActivityController<TransparentActivity> orderAndReturn() throws Exception {
        GoodsOptionBasic svip = new GoodsOptionBasic();
        svip.id = 21;
        svip.vip_grade = 2;
        Application app = RuntimeEnvironment.getApplication();
        VIPAutoChargeFragment.open(app, svip, null, "", "center");
        ActivityController<TransparentActivity> controller = Robolectric.buildActivity(TransparentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        Map<?, ?> contracts = (Map<?, ?>) serverField("p9Contracts");
        // The order is placed asynchronously, and one entry in the contracts map means the
        // contract exists.
        assertTrue(waitUntil(() -> contracts.size() == 1, 10000));
        // A condition that never holds makes waitUntil run its full limit of 500, which serves as
        // a plain delay before the pause.
        waitUntil(() -> false, 500);
        // pause followed by resume is the return to the page that starts its check of the order.
        controller.pause().resume();
        return controller;
    }

    @Test
    public void unpaidContractIsReportedAsFailedAfterPolling() throws Exception {
        String me = TestSupport.signIn("renew@vip.example", "Renew");
        TransparentActivity activity = orderAndReturn().get();
        assertTrue(waitUntil(activity::isFinishing, 15000));
        // With the default unpaid answer, the result is reported once as false and no VIP is
        // stored for the user.
        assertEquals(1, results.size());
        assertFalse(results.get(0));
        assertFalse(((Map<?, ?>) serverField("p9Vip")).containsKey(me));
    }

    @Test
    public void paidContractGrantsSvipAndCloses() throws Exception {
        String me = TestSupport.signIn("paid@vip.example", "Paid");
        // Setting the private flag before ordering makes the server answer paid.
        java.lang.reflect.Field paid = ApiServer.class.getDeclaredField("p9PaymentSucceeds");
        paid.setAccessible(true);
        paid.set(server, true);
        TransparentActivity activity = orderAndReturn().get();
        assertTrue(waitUntil(activity::isFinishing, 10000));
        assertEquals(1, results.size());
        assertTrue(results.get(0));
        // The grant stores grade 2, the vip_grade of the ordered goods, under the signed-in uid.
        assertEquals(2, ((Map<?, ?>) serverField("p9Vip")).get(me));
    }
}
