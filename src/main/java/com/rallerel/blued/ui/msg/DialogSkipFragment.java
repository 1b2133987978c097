/*
 * Tells the user why a feature is busy, picking the text from the type. show uses a dialog when
 * the context can host fragments and a toast otherwise. The type travels in the arguments, so a
 * recreated dialog still finds its text.
 */
package com.rallerel.blued.ui.msg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.bramevo.android.core.AppMethods;
import com.rallerel.blued.R;

/**
 * Tells the user why a video feature won't start now (type 2: a live room is open), with one
 * button to close it.
 */
public class DialogSkipFragment extends DialogFragment {

    static final int TYPE_LIVE_BUSY = 2;

    /**
     * Type 2 gives the live-room text; any other type gives the general busy text.
     */
    static int messageOf(int type) {
        return type == TYPE_LIVE_BUSY ? R.string.dialog_skip_live_busy : R.string.dialog_skip_busy;
    }

    public static void show(Context context, int type) {
        // Only a FragmentActivity offers getSupportFragmentManager, so other contexts get the same
        // text as a toast.
        if (!(context instanceof FragmentActivity)) {
            AppMethods.showToast(messageOf(type));
            return;
        }
        DialogSkipFragment dialog = new DialogSkipFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        dialog.setArguments(args);
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog_skip");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(messageOf(getArguments().getInt("type")))
                .setPositiveButton(R.string.live_window_indicate_know, null)
                .create();
    }
}
