package com.rallerel.blued.ui.group.fragment;

import android.content.Context;
import android.content.Intent;

import com.rallerel.blued.activity.GroupInfoActivity;

/** Opens a group's page (GroupInfoActivity) by its id. */
public class GroupInfoFragment {

    public static void a(Context context, String gid) {
        Intent intent = new Intent(context, GroupInfoActivity.class);
        intent.putExtra(GroupInfoActivity.REPLY_GID_EXTRA, gid);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
