package com.rallerel.blued.ui.setting.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.rallerel.blued.activity.ModifyProfileActivity;

/** The own profile editor (ModifyProfileActivity), opened for a result. */
public class ModifyUserInfoFragment {

    public static void a(Fragment fragment, int requestCode) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ModifyProfileActivity.class), requestCode);
    }
}
