package com.rallerel.blued.ui.user.fragment;

import android.content.Context;
import android.view.View;

import com.rallerel.blued.log.model.LogData;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.msg.model.MsgSourceEntity;

/**
 * The launchers the newer rows call to open a profile; the profile screen is UserInfoFragment,
 * so each one goes to its launcher.
 */
public class UserInfoFragmentNew {

    public static void show(Context context, UserBasicModel user, String from, View avatarView) {
        UserInfoFragment.startUserInfoWithView(context, user, from, avatarView);
    }

    /** From a feed row: the log data and message source ride along only in the logs. */
    public static void show(Context context, UserBasicModel user, String from, View avatarView, LogData logData,
                            MsgSourceEntity msgSource) {
        UserInfoFragment.startUserInfoWithView(context, user, from, avatarView);
    }

    public static void showByUid(Context context, String uid, String from) {
        UserInfoFragment.startUserInfoByUid(context, uid, from);
    }

    public static void showByName(Context context, String name, String from) {
        UserInfoFragment.startUserInfoByName(context, name, from);
    }
}
