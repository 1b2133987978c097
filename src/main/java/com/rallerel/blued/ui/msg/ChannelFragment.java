/*
 * Opens the screen by storing a ChannelModel in the fragment arguments under "CHANNEL" and letting
 * TerminalActivity host the fragment. onCreateView reads it back, labels the peer and the call
 * direction, and finishes the hosting activity when the model is absent or hang-up is tapped.
 */
package com.rallerel.blued.ui.msg;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.base.BaseFragment;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.msg.model.ChannelModel;

/**
 * The call screen of one channel: who is called and how, with a hang-up button that ends the
 * screen.
 */
public class ChannelFragment extends BaseFragment {

    public static void show(Context context, ChannelModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("CHANNEL", model);
        TerminalActivity.showFragment(context, ChannelFragment.class, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel, container, false);
        // Missing arguments and a missing "CHANNEL" entry both give null, which closes the screen
        // at once; the inflated view is still returned.
        ChannelModel model = getArguments() == null ? null : (ChannelModel) getArguments().getSerializable("CHANNEL");
        if (model == null) {
            getActivity().finish();
            return view;
        }
        // The name falls back to the uid, then to empty text when both are null.
        String name = model.remoteName != null ? model.remoteName : model.remoteUid;
        ((TextView) view.findViewById(R.id.tv_channel_name)).setText(name == null ? "" : name);
        // Only callType 0 and 1 show as calling; any other value, including unknown ones, shows as
        // incoming.
        boolean outgoing = model.callType == 0 || model.callType == 1;
        ((TextView) view.findViewById(R.id.tv_channel_state)).setText(
                outgoing ? R.string.channel_state_calling : R.string.channel_state_incoming);
        view.findViewById(R.id.tv_channel_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }
}
