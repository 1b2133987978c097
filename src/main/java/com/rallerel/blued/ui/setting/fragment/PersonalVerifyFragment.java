/*
 * Static page that explains personal verification, with a title and a body text, padded 16dp and
 * built in code. Both show overloads put the from value under ARG_FROM and open the page in a
 * TerminalActivity; show(context) passes 0. ShowVerifyFragment opens it with 1 from the own card.
 */
package com.rallerel.blued.ui.setting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.R;

/**
 * Personal verification: what verifying means and how it is done (a short selfie video checked
 * by the service). from says who opened it (1: the own profile).
 */
public class PersonalVerifyFragment extends BaseFragment {
    static final String ARG_FROM = "from";
    /** has_audited of a verification: under review, passed, refused. */
    public static final String STATUS_VERIFYING = "0";
    public static final String STATUS_VERIFIED = "1";
    public static final String STATUS_FAILED = "2";

    public static void show(Context context) {
        show(context, 0);
    }

    public static void show(Context context, int from) {
        Bundle args = new Bundle();
        args.putInt(ARG_FROM, from);
        // The Bundle becomes the fragment's arguments.
        TerminalActivity.showFragment(context, PersonalVerifyFragment.class, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        // 16dp in pixels: with a density of 3 this is 48 px, and the cast drops any fraction.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        // A single-argument setTextSize takes scaled pixels, so the title follows the user's font
        // size.
        title.setTextSize(18);
        title.setText(R.string.verify_title);
        root.addView(title);
        TextView body = new TextView(context);
        body.setText(R.string.verify_body);
        root.addView(body);
        return root;
    }
}
