package com.rallerel.blued.ui.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.activity.GroupInfoActivity;

/**
 * A group's page. The program's group page is GroupInfoActivity: show() opens it for a group id, and
 * this fragment, when a page shows it in TerminalActivity (argument "gid"), opens it in its place
 * and hands its result back to that page.
 */
public class GroupInfoFragment extends BaseFragment {
    public static final String ARG_GID = "gid";
    /** Argument: the name of a group being created, handed from the name step to the description step. */
    public static final String GROUPINFO_NAME = "groupinfo_name";
    /** Most admins a group may have, and the admins the open group has (the admin picker reads both). */
    public static String adminLimit = "5";
    public static String adminCount = "0";
    private static final int REQUEST_GROUP = 1;

    public static Intent intent(Context context, String gid) {
        Intent intent = new Intent(context, GroupInfoActivity.class);
        intent.putExtra(GroupInfoActivity.REPLY_GID_EXTRA, gid);
        return intent;
    }

    public static void show(Context context, String gid) {
        Intent intent = intent(context, gid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            String gid = getArguments() == null ? null : getArguments().getString(ARG_GID);
            startActivityForResult(intent(getActivity(), gid), REQUEST_GROUP);
        }
        return new FrameLayout(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GROUP && getActivity() != null) {
            getActivity().setResult(resultCode, data);
            getActivity().finish();
        }
    }
}
