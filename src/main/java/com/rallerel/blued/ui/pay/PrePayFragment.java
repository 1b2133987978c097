package com.rallerel.blued.ui.pay;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.core.ui.BaseFragment;
import com.rallerel.blued.R;

/**
 * The bean recharge page, opened from where beans ran short (from: 2 = flash chat). No payment
 * service is available here, so it only says that recharging cannot be done.
 */
public class PrePayFragment extends BaseFragment {
    public static final String FROM = "from";

    public static void show(Context context, int from) {
        Bundle bundle = new Bundle();
        bundle.putInt(FROM, from);
        TerminalActivity.showFragment(context, PrePayFragment.class, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setId(R.id.pre_pay_unavailable);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.pay_recharge_unavailable);
        return text;
    }
}
