package com.rallerel.blued.ui.user;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.user.fragment.VIPCenterFragment;
import com.rallerel.blued.ui.user.fragment.VIPRightOptionFragment;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.user.BluedConfig;
import com.rallerel.blued.utils.BluedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VIPCenterFragmentTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // BluedConfig is a singleton: start every test with no VIP right options.
        BluedConfig.getInstance().apply("{\"code\":200,\"data\":[{\"vip_right_options\":[]}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TerminalActivity open(Class<? extends android.support.v4.app.Fragment> cls) {
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), cls, null).getIntent())
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void loadConfig() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        BluedConfig.getInstance().update(null, new BluedConfig.UpdateBluedConfigListner() {
            @Override
            public void onUpdateSuccess() {
                done.set(true);
            }

            @Override
            public void onUpdateFailed() {
            }
        });
        assertTrue(waitUntil(done::get, 10000));
    }

    @Test
    public void centerShowsTheVipPageWithoutSettingsWhenNoRightsAreListed() {
        TerminalActivity activity = open(VIPCenterFragment.class);
        VIPCenterFragment center = (VIPCenterFragment) activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
        assertNotNull(center);
        assertEquals(server.url() + "/vip/vip", shadowOf(center.webFragment.webView).getLastLoadedUrl());
        assertEquals(View.GONE, center.title.getRightImg().getVisibility());
        assertEquals(View.GONE, center.guideImage.getVisibility());
    }

    @Test
    public void listedRightsShowTheSettingsWhichOpenTheRightsScreenAndRetireTheGuide() throws Exception {
        TestSupport.signIn("vip1@blued.example", "Vipper");
        loadConfig();
        TerminalActivity activity = open(VIPCenterFragment.class);
        VIPCenterFragment center = (VIPCenterFragment) activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
        assertEquals(View.VISIBLE, center.title.getRightImg().getVisibility());
        assertEquals(View.VISIBLE, center.guideImage.getVisibility());

        center.title.getRightImg().performClick();

        assertTrue(BluedPreferences.isVipCenterGuideShown());
        assertEquals(View.GONE, center.guideImage.getVisibility());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(VIPRightOptionFragment.class.getName(), next.getStringExtra("arg_fragment_class_name"));
    }

    @Test
    public void rightsScreenListsTheRightsAndOnlyAMemberCanSwitchThem() throws Exception {
        String uid = TestSupport.signIn("vip2@blued.example", "Member");
        TerminalActivity activity = open(VIPRightOptionFragment.class);
        VIPRightOptionFragment screen = (VIPRightOptionFragment) activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
        assertTrue(waitUntil(() -> screen.progressBar.getVisibility() == View.GONE, 10000));
        ListView list = screen.listView;
        assertEquals(3, list.getAdapter().getCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        // Not a member (nobody pays here): the switch is refused and goes back off.
        CompoundButton first = (CompoundButton) list.getAdapter().getView(0, null, list).findViewById(R.id.tb_switch);
        first.setChecked(true);
        assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("VIP"));
        assertFalse(screen.optionAdapter.getItem(0).isOn());

        // A member's switch is kept, here and on the server.
        server.p9SetVip(uid, 1);
        first = (CompoundButton) list.getAdapter().getView(0, null, list).findViewById(R.id.tb_switch);
        first.setChecked(true);
        assertTrue(waitUntil(() -> screen.optionAdapter.getItem(0).isOn(), 10000));
        loadConfig();
        assertTrue(BluedConfig.getInstance().getVipRightOptions(activity).get(0).isOn());
        assertFalse(BluedConfig.getInstance().getVipRightOptions(activity).get(1).isOn());
    }
}
