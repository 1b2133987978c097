package com.rallerel.blued.ui.find.fragment;

import android.content.Context;
import android.os.Bundle;

import com.bramevo.android.activity.TerminalActivity;

/**
 * The last step after a new user's tags: the recommended users to follow, as RecommendUsersFragment
 * shows them for the register flow (source 0: Done goes on to the home screen).
 */
public class RecommendUsersOnRegisterFragment extends RecommendUsersFragment {

    public static void show(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_where", 0);
        TerminalActivity.showFragment(context, RecommendUsersOnRegisterFragment.class, bundle);
    }
}
