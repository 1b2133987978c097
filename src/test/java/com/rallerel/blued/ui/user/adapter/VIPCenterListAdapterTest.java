/*
 * Tests the VIP center list adapter using data that the VIP center presenter fetches from a local
 * API server. A hand-written view stub records which callbacks the presenter makes, so the test
 * can wait for onLoadFinish and then feed the loaded data to the adapter. The banner row's pager
 * pages are instantiated directly to check the SVIP page for a non-member, and that its buy button
 * starts the buy dialog. A second case shows that without a signed-in user the load ends on the
 * error view.
 */
package com.rallerel.blued.ui.user.adapter;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bramevo.android.core.net.IRequestHost;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.user.contract.IVIPCenterIView;
import com.rallerel.blued.ui.user.contract.IVIPOperationIView;
import com.rallerel.blued.ui.user.fragment.VIPBuyDialogFragment;
import com.rallerel.blued.ui.user.model.VIPCenterData;
import com.rallerel.blued.ui.user.presenter.VIPCenterPresenter;
import com.rallerel.blued.ui.user.views.VIPBannerItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VIPCenterListAdapterTest {
    private ApiServer server;

    /** The VIP center as the older presenter sees it. */
    static class CenterView implements IVIPCenterIView {
        /**
         * The activity handed out as the stub's context, used to inflate views and start
         * activities.
         */
        final Context context;
        VIPCenterData data;
        /**
         * Flags set by the presenter's callbacks; the tests poll finished and then read error or
         * data.
         */
        boolean initialised, finished, noData, error;

        CenterView(Context context) {
            this.context = context;
        }

        public Bundle getArguments() { return new Bundle(); }
        public Context getContext() { return context; }
        /**
         * No host activity is given, so presenter paths that need one are not reached here.
         */
        public Activity getHostActivity() { return null; }
        /**
         * A lambda request host whose single method always answers true.
         */
        public IRequestHost getRequestHost() { return () -> true; }
        public void setLoading(boolean loading) { }
        public void showDataView() { }
        public void showNoDataView() { noData = true; }
        public void showErrorView() { error = true; }
        public void showLoading() { }
        public void hideLoading() { }
        public void setRetryListener(View.OnClickListener listener) { }
        public void showVipData(VIPCenterData d) { data = d; }
        public void initView() { initialised = true; }
        public void onLoadFinish() { finished = true; }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void centerDataFillsTheBannersAndBuyingSvipOpensTheBuyDialog() throws Exception {
        TestSupport.signIn("banner@vip.example", "Banner");
        Activity activity = Robolectric.setupActivity(Activity.class);
        CenterView view = new CenterView(activity);
        VIPCenterPresenter presenter = new VIPCenterPresenter();
        presenter.attachView(view);
        // Even with null arguments, initView is called at once, and the load started here ends by
        // calling onLoadFinish.
        presenter.initFromArguments(null);
        assertTrue(view.initialised);
        assertTrue(waitUntil(() -> view.finished, 10000));
        // The server's center data carries two privilege banners.
        assertEquals(2, view.data.banner_list.privilege.size());

        // The operation owner only supplies the activity through its single method.
        IVIPOperationIView owner = () -> activity;
        VIPCenterListAdapter adapter = new VIPCenterListAdapter(activity, owner, 1);
        adapter.setData(view.data);
        // At least three rows are expected. Row 0 is the banner row and is created with its own
        // view type.
        assertTrue(adapter.getItemCount() >= 3);
        RecyclerView.ViewHolder banner = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(banner, 0);
        ViewPager pager = (ViewPager) banner.itemView.findViewById(R.id.vip_banner_v);
        VIPBannerAdapter pages = (VIPBannerAdapter) pager.getAdapter();
        // The SVIP page of someone who is not a member offers to buy, without the settings button.
        VIPBannerItemView svip = (VIPBannerItemView) pages.instantiateItem(pager, pages.getDataCount() + 1);
        // Pager index getDataCount() + 1 is expected to map to banner position 1, the SVIP page.
        assertEquals(1, svip.getPosition());
        TextView buy = (TextView) svip.findViewById(R.id.banner_left_bt);
        assertEquals("Buy", buy.getText().toString());
        assertEquals(View.GONE, svip.findViewById(R.id.banner_right_bt).getVisibility());

        buy.performClick();
        // The buy button starts an activity that hosts the buy dialog fragment, identified by the
        // class name extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VIPBuyDialogFragment.class.getName(), next.getStringExtra("arg_fragment_class_name"));
    }

    @Test
    public void signedOutTheCenterIsRefusedAndShowsTheErrorView() throws Exception {
        // There is no signIn here, so the server refuses the request.
        CenterView view = new CenterView(Robolectric.setupActivity(Activity.class));
        VIPCenterPresenter presenter = new VIPCenterPresenter();
        presenter.attachView(view);
        presenter.initFromArguments(null);
        assertTrue(waitUntil(() -> view.finished, 10000));
        // The refusal still reaches onLoadFinish and shows the error view, and no data is
        // delivered.
        assertTrue(view.error);
        assertEquals(null, view.data);
    }
}
