package com.rallerel.blued.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.feed.fragment.HotFeedFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/** The hot feed tab lists the feeds with the most likes and comments first, under the banner. */
@RunWith(RobolectricTestRunner.class)
public class HotFeedFragmentTest {

    private ApiServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void hotFeedsAreShownHottestFirst() throws Exception {
        server = TestSupport.startServer();
        String alex = TestSupport.register("alex@example.com", "Alex", "1").getString("uid");
        String bo = TestSupport.register("bo@example.com", "Bo", "1").getString("uid");
        String me = TestSupport.signIn("me@example.com", "Me");
        server.basesAddFeed(alex, "a quiet post");
        server.basesAddFeed(bo, "everyone likes this", alex, me);
        server.hotAddBanner("http://127.0.0.1/banner.png", "http://127.0.0.1/page", true);
        Application app = RuntimeEnvironment.getApplication();
        TerminalActivity.showFragment(app, HotFeedFragment.class, null);
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final ListView list = ((RenrenPullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 2, 10000));
        View top = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Bo", ((TextView) top.findViewById(R.id.name_view)).getText().toString());
        assertTrue(((TextView) top.findViewById(R.id.content_view)).getText().toString().contains("everyone likes this"));
        assertTrue(TestSupport.waitUntil(() -> activity.findViewById(R.id.fl_ads).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void theAuthorClosesCommentsFromTheRowMenu() throws Exception {
        server = TestSupport.startServer();
        String me = TestSupport.signIn("hot-cs@example.com", "Me");
        server.basesAddFeed(me, "my post");
        Application app = RuntimeEnvironment.getApplication();
        TerminalActivity.showFragment(app, HotFeedFragment.class, null);
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final ListView list = ((RenrenPullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1, 10000));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        final TextView setting = (TextView) row.findViewById(R.id.tv_comment_setting);
        assertEquals("Everyone", setting.getText().toString());
        // the row's menu: its second item is the comment setting, whose last choice is nobody
        row.findViewById(R.id.report_view).performClick();
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        assertTrue(TestSupport.waitUntil(() -> "Closed".equals(setting.getText().toString()), 10000));
    }
}
