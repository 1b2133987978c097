/*
 * Tests VIPCenterNewPresenter with no UI: FakeView implements IVIPCenterIView and records which
 * view calls the presenter makes and what data it hands over. start attaches the view and then
 * calls onCreate, which begins loading; hideLoading is the completion signal that waitUntil
 * watches. The BluedConfig right options, reset in setUp, decide whether the presenter installs a
 * retry listener that opens the rights screen. When signed in, the data carries the caller's
 * vip_detail argument. With no sign-in in the test, the view ends on the no-data view.
 */
package com.rallerel.blued.ui.user;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bramevo.android.core.net.IRequestHost;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.user.contract.IVIPCenterIView;
import com.rallerel.blued.ui.user.fragment.VIPRightOptionFragment;
import com.rallerel.blued.ui.user.model.VIPCenterData;
import com.rallerel.blued.ui.user.presenter.VIPCenterNewPresenter;
import com.rallerel.blued.user.BluedConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VIPCenterNewPresenterTest {
    private ApiServer server;

    /** The screen as the presenter sees it: records what it is told to show. */
    static class FakeView implements IVIPCenterIView {
        /**
         * Arguments the presenter reads through getArguments; tests fill them before start.
         */
        final Bundle args = new Bundle();
        VIPCenterData data;
        boolean loadingShown, noData, error, finished;
        View.OnClickListener retry;

        public Bundle getArguments() { return args; }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public Activity getHostActivity() { return null; }
        /**
         * A request host whose single method returns true. getHostActivity gives null, and the
         * second test finds the started activity on the application instead.
         */
        public IRequestHost getRequestHost() { return () -> true; }
        public void setLoading(boolean loading) { }
        public void showDataView() { }
        public void showNoDataView() { noData = true; }
        public void showErrorView() { error = true; }
        public void showLoading() { loadingShown = true; }
        /**
         * Sets finished, the flag the tests wait on to know that loading is over.
         */
        public void hideLoading() { finished = true; }
        public void setRetryListener(View.OnClickListener listener) { retry = listener; }
        public void showVipData(VIPCenterData d) { data = d; }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        BluedConfig.getInstance().apply("{\"code\":200,\"data\":[{\"vip_right_options\":[]}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The view is attached before onCreate so the presenter has arguments to read and a view to
     * report to once loading starts.
     */
    private FakeView start(FakeView view) {
        VIPCenterNewPresenter presenter = new VIPCenterNewPresenter();
        presenter.attachView(view);
        presenter.onCreate(null);
        return view;
    }

    @Test
    public void centerDataLoadsWithTheCallersDetailAndNoMembership() throws Exception {
        TestSupport.signIn("center@blued.example", "Center");
        FakeView view = new FakeView();
        view.args.putString("vip_detail", "from_profile");
        start(view);
        // Asserted before any wait, so showLoading is called within onCreate.
        assertTrue(view.loadingShown);
        assertTrue(waitUntil(() -> view.finished, 10000));
        assertNotNull(view.data);
        // The vip_detail argument shows up in the data the view receives.
        assertEquals("from_profile", view.data.vipDetail);
        assertEquals(0, view.data.user_info.is_vip);
        assertEquals(2, view.data.banner_list.privilege.size());
        // No retry listener, because setUp left the right options empty.
        assertNull(view.retry);
    }

    @Test
    public void withRightOptionsTheRetryActionOpensThem() throws Exception {
        BluedConfig.getInstance().apply("{\"code\":200,\"data\":[{\"vip_right_options\":[{\"id\":1,\"name\":\"x\"}]}]}");
        FakeView view = start(new FakeView());
        // Checked without waiting, so the listener is set during onCreate.
        assertNotNull(view.retry);
        view.retry.onClick(null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VIPRightOptionFragment.class.getName(), next.getStringExtra("arg_fragment_class_name"));
    }

    @Test
    public void signedOutGetsTheNoDataView() throws Exception {
        FakeView view = start(new FakeView());
        assertTrue(waitUntil(() -> view.finished, 10000));
        // With no sign-in in this test, the presenter reports no data and never hands any data to
        // the view.
        assertTrue(view.noData);
        assertNull(view.data);
    }
}
