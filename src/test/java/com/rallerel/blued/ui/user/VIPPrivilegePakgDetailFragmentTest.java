package com.rallerel.blued.ui.user;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.FrameLayout;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.user.adapter.VIPPrivilegePackgListAdapter;
import com.rallerel.blued.ui.user.fragment.VIPPrivilegePakgDetailFragment;
import com.rallerel.blued.ui.user.model.VIPCenterPrivilege;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VIPPrivilegePakgDetailFragmentTest {
    private ApiServer server;
    private String uid;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        uid = TestSupport.signIn("buyer@blued.example", "Buyer");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TerminalActivity open(String privilegeId) {
        Bundle args = new Bundle();
        if (privilegeId != null) {
            args.putString("privilege_id_key", privilegeId);
        }
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), VIPPrivilegePakgDetailFragment.class, args)
                        .getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(TerminalActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void packageIsShownAndAnUnpaidPurchaseKeepsThePage() throws Exception {
        TerminalActivity activity = open("101");
        assertTrue(waitUntil(() -> "Stealth package".equals(text(activity, R.id.privilege_detail_name)), 10000));
        assertEquals("\u00a530", text(activity, R.id.privilege_price_tv));
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.privilege_content_list_v);
        // two description lines and the tips as the last row
        assertEquals(3, rows.getAdapter().getItemCount());

        activity.findViewById(R.id.privilege_buy_btn).performClick();

        assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment is not available"));
        assertFalse(activity.isFinishing());
        assertFalse(server.p9Owns(uid, "101"));
    }

    @Test
    public void paidPurchaseClosesThePageAndBuyingAgainAsksFirst() throws Exception {
        server.p9SetPaymentAnswer(true);
        TerminalActivity activity = open("101");
        assertTrue(waitUntil(() -> "Stealth package".equals(text(activity, R.id.privilege_detail_name)), 10000));
        activity.findViewById(R.id.privilege_buy_btn).performClick();
        assertTrue(waitUntil(activity::isFinishing, 10000));
        assertTrue(server.p9Owns(uid, "101"));

        TerminalActivity again = open("101");
        assertTrue(waitUntil(() -> "Stealth package".equals(text(again, R.id.privilege_detail_name)), 10000));
        again.findViewById(R.id.privilege_buy_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        assertTrue(confirm.isShowing());
        assertFalse(again.isFinishing());
    }

    @Test
    public void unknownPackageShowsTheEmptyViewAndNoIdClosesThePage() throws Exception {
        TerminalActivity activity = open("999");
        View content = activity.findViewById(R.id.privilege_detail_name);
        assertTrue(waitUntil(() -> !content.isShown(), 10000));
        assertFalse(activity.isFinishing());

        assertTrue(open(null).isFinishing());
    }

    @Test
    public void listRowShowsThePackageAndItsButtonOpensTheDetailPage() {
        Application app = RuntimeEnvironment.getApplication();
        VIPPrivilegePackgListAdapter adapter = new VIPPrivilegePackgListAdapter(app, "from_center");
        VIPCenterPrivilege item = new VIPCenterPrivilege();
        item.id = 102;
        item.name = "Super exposure";
        item.money = "\u00a512";
        item.is_new = 1;
        adapter.setData(java.util.Collections.singletonList(item));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Super exposure", ((TextView) holder.itemView.findViewById(R.id.privilege_name_tv)).getText().toString());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.privilege_left_label).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.privilege_name_right_label).getVisibility());

        holder.itemView.findViewById(R.id.privilege_right_btn).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VIPPrivilegePakgDetailFragment.class.getName(), next.getStringExtra("arg_fragment_class_name"));
        Bundle args = next.getBundleExtra("arg_fragment_args");
        assertEquals("102", args.getString("privilege_id_key"));
        assertEquals("from_center", args.getString("vip_detail"));
    }
}
