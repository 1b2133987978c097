/*
 * Builds a small buy page in code inside a TransparentActivity and waits for the pay result
 * through VIPBuyResultObserver. The fragment registers with the observer when its view is made and
 * unregisters when the view is destroyed, so onBuyResult reaches it only while its views exist.
 * Buy disables itself while a payment is out. The observer's answer then either closes the page or
 * turns the button back on with an unpaid notice.
 */
package com.rallerel.blued.ui.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.activity.TransparentActivity;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.similarity_operation_provider.BluedURIRouterAdapter;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.user.observer.VIPBuyResultObserver;

/**
 * The buy dialog for a VIP (source 1) or SVIP / renewing member (source 2) item: Buy orders the
 * item through the pay service (BluedURIRouterAdapter.startVIPPay); the dialog closes when the
 * order is paid and stays, saying so, when it is not.
 */
public class VIPBuyDialogFragment extends BaseFragment implements VIPBuyResultObserver.IVIPBuyResultObserver {

    /**
     * Argument keys. Only the private show writes them, and onCreateView reads them back.
     */
    private static final String KEY_SOURCE = "vip_buy_source";
    private static final String KEY_FROM = "vip_buy_from";
    private static final String KEY_DETAIL = "vip_buy_detail";
    private static final String KEY_ITEM = "vip_buy_item";

    private TextView resultView;
    private Button buyButton;

    /**
     * No item id (0) and no detail, so Buy sends the source in place of the item.
     */
    public static void show(Context context, int source, String from) {
        show(context, source, from, null, 0);
    }

    /** An item of the VIP center list (pid), with the list's vipDetail. */
    public static void show(Context context, int source, String vipDetail, int itemId) {
        // from is left null here.
        show(context, source, null, vipDetail, itemId);
    }

    private static void show(Context context, int source, String from, String vipDetail, int itemId) {
        Bundle args = new Bundle();
        args.putInt(KEY_SOURCE, source);
        args.putString(KEY_FROM, from);
        args.putString(KEY_DETAIL, vipDetail);
        args.putInt(KEY_ITEM, itemId);
        TransparentActivity.showFragment(context, VIPBuyDialogFragment.class, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // With no arguments, the empty Bundle makes getInt return 0, which gives the VIP title and
        // sends source "0".
        final Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        TextView title = new TextView(context);
        title.setId(R.id.vip_buy_title);
        // Source 2 picks the SVIP title. Any other value picks the VIP title.
        title.setText(args.getInt(KEY_SOURCE) == 2 ? R.string.vip_buy_dialog_title_svip : R.string.vip_buy_dialog_title_vip);
        page.addView(title);
        resultView = new TextView(context);
        resultView.setId(R.id.vip_buy_result);
        resultView.setVisibility(View.GONE);
        page.addView(resultView);
        buyButton = new Button(context);
        buyButton.setId(R.id.vip_buy_confirm);
        buyButton.setText(R.string.vip_buy_dialog_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until onBuyResult, so a second tap can't start a second payment.
                // Any earlier unpaid notice is hidden.
                buyButton.setEnabled(false);
                resultView.setVisibility(View.GONE);
                int item = args.getInt(KEY_ITEM);
                String source = String.valueOf(args.getInt(KEY_SOURCE));
                // Sends the item id when it is positive, otherwise the source; for example, item
                // 15 sends "15", and item 0 with source 2 sends "2". The source is also passed as
                // its own argument.
                BluedURIRouterAdapter.startVIPPay(getActivity(), item > 0 ? String.valueOf(item) : source,
                        args.getString(KEY_FROM), source, "", "", args.getString(KEY_DETAIL));
            }
        });
        page.addView(buyButton);
        Button cancel = new Button(context);
        cancel.setId(R.id.vip_buy_cancel);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        page.addView(cancel);
        // Registers on each view creation. The matching unregister is in onDestroyView.
        VIPBuyResultObserver.getInstance().register(this);
        return page;
    }

    @Override
    public void onBuyResult(boolean paid) {
        // The pay result can come after the fragment has detached. It is then ignored.
        if (getActivity() == null) {
            return;
        }
        if (paid) {
            getActivity().finish();
        } else {
            // Turns the button back on so the user can try to pay again.
            buyButton.setEnabled(true);
            resultView.setText(R.string.vip_buy_dialog_unpaid);
            resultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views are torn down, so no late result touches buyButton or
        // resultView.
        VIPBuyResultObserver.getInstance().unregister(this);
        super.onDestroyView();
    }
}
