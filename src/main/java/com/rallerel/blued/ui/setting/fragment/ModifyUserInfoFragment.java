package com.rallerel.blued.ui.setting.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.rallerel.blued.activity.ModifyProfileActivity;

/** The own profile editor (ModifyProfileActivity), opened for a result. */
public class ModifyUserInfoFragment {
    public static final String EXTRA_FROM_REGISTER = "from_register";

    /** From a page that is not a fragment; the result reaches the activity when context is one. */
    public static void show(android.content.Context context, int requestCode, boolean fromRegister) {
        Intent intent = new Intent(context, ModifyProfileActivity.class).putExtra(EXTRA_FROM_REGISTER, fromRegister);
        if (context instanceof android.app.Activity) {
            ((android.app.Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void show(Fragment fragment, int requestCode) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ModifyProfileActivity.class), requestCode);
    }
}
