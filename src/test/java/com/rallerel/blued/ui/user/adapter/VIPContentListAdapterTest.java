/*
 * Checks how the VIP content list adapter shows each right, and what a tap on a row does depending
 * on the vip_native_pay setting in the shared config. The owner stub stores the last URL passed to
 * openUrl in a one-slot array, so a test can tell whether a tap opened a web page or started the
 * buy dialog activity. Because the config is a singleton, tearDown applies a config with native
 * pay enabled again after every test.
 */
package com.rallerel.blued.ui.user.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.user.contract.IVIPOperationIView;
import com.rallerel.blued.ui.user.fragment.VIPBuyDialogFragment;
import com.rallerel.blued.ui.user.model.VIPCenterVip;
import com.rallerel.blued.user.BluedConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VIPContentListAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A single slot for the last URL opened; it stays null if openUrl is never called.
     */
    private final String[] opened = new String[1];
    private final IVIPOperationIView owner = new IVIPOperationIView() {
        @Override
        public Context getContext() {
            return app;
        }

        @Override
        public void openUrl(String url, String expose) {
            opened[0] = url;
        }
    };

    @After
    public void tearDown() {
        // Resets vip_native_pay to 1, so the value set in one test does not leak into the next.
        BluedConfig.getInstance().apply("{\"code\":200,\"data\":[{\"vip_native_pay\":1}]}");
    }

    /**
     * pid identifies the right; show is 1 for a right included in the plan and 0 for one that is
     * not.
     */
    private static VIPCenterVip item(int pid, String name, int show) {
        VIPCenterVip v = new VIPCenterVip();
        v.pid = pid;
        v.name = name;
        v.show = show;
        return v;
    }

    private RecyclerView.ViewHolder bound(VIPContentListAdapter adapter, int position) {
        // Every row is built with view type 0 and bound by hand, without a RecyclerView.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void rightsAreListedDimmedWhenNotIncludedAndATapOpensTheBuyDialog() {
        VIPContentListAdapter adapter = new VIPContentListAdapter(app, owner);
        adapter.setData(Arrays.asList(item(1, "Stealth", 1), item(2, "Hide distance", 0)), "center");
        assertEquals(2, adapter.getItemCount());
        RecyclerView.ViewHolder first = bound(adapter, 0);
        RecyclerView.ViewHolder second = bound(adapter, 1);
        assertEquals("Stealth", ((TextView) first.itemView.findViewById(R.id.vip_list_item_name)).getText().toString());
        assertEquals(1f, first.itemView.findViewById(R.id.vip_list_item_name).getAlpha(), 0.001f);
        // A right with show 0 is dimmed to alpha 0.35, while an included right stays at 1.
        assertEquals(0.35f, second.itemView.findViewById(R.id.vip_list_item_name).getAlpha(), 0.001f);

        // With native pay on, tapping even a dimmed row starts the buy dialog with the row's pid
        // as vip_buy_item, and no URL is opened.
        second.itemView.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VIPBuyDialogFragment.class.getName(), intent.getStringExtra("arg_fragment_class_name"));
        assertEquals(2, intent.getBundleExtra("arg_fragment_args").getInt("vip_buy_item"));
        assertNull(opened[0]);
    }

    @Test
    public void withoutNativePayATapOpensTheBuyPage() {
        // vip_native_pay 0 switches taps over to the web buy page.
        BluedConfig.getInstance().apply("{\"code\":200,\"data\":[{\"vip_native_pay\":0}]}");
        VIPContentListAdapter adapter = new VIPContentListAdapter(app, owner);
        adapter.setData(Arrays.asList(item(7, "Stealth", 1)), "from center");
        bound(adapter, 0).itemView.performClick();
        // The URL is the H5 base plus the pid and the source label, form-encoded, so the space in
        // "from center" becomes "+".
        assertEquals(com.rallerel.blued.http.BluedHttpUrl.getH5BaseUrl() + "/vip/vip?pid=7&vip_detail=from+center", opened[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
