/*
 * Lets the user set the API server address. onCreateView inflates the layout once, fills the field
 * from ServerConfig.getServerUrl and wires the save and back buttons. apply trims and checks the
 * text, then sets it as the blued.api.host system property for the running process and writes it
 * to private SharedPreferences named server_address. Save closes the page only when apply accepts
 * the address.
 */
package com.rallerel.blued.ui.setting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.base.BaseFragment;

import unnamed.ServerConfig;
import unnamed.ToastUtils;

/**
 * Sets the API server address (the blued.api.host setting) for this run and notes it in the
 * server_address preferences.
 */
public class ServerAddressSettingFragment extends BaseFragment implements View.OnClickListener {

    public static final String PREFS = "server_address";
    public static final String KEY_HOST = "blued.api.host";

    /**
     * Kept across view recreations, so the same view and any typed text are reused.
     */
    private View rootView;
    private EditText hostEdit;

    /** Checks and applies an address: http(s)://host[:port], kept without a trailing slash. */
    public static boolean apply(Context context, String address) {
        // Null becomes empty, and surrounding whitespace is dropped before any check.
        String host = address == null ? "" : address.trim();
        // Every trailing slash is removed, so one or several slashes at the end give the same
        // stored value.
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        // Needs an http or https scheme, a host with no slash, colon or whitespace, and an
        // optional port of one to five digits. A path, a missing scheme or a six-digit port fails.
        if (!host.matches("https?://[^/\\s:]+(:[0-9]{1,5})?")) {
            return false;
        }
        // A system property lasts only for this process, so the preference is the copy that
        // survives a restart.
        System.setProperty(KEY_HOST, host);
        // SharedPreferences.Editor.apply writes in the background and returns at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_HOST, host).apply();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_server_address_setting, null);
            hostEdit = (EditText) rootView.findViewById(R.id.et_server_address);
            hostEdit.setText(ServerConfig.getServerUrl());
            rootView.findViewById(R.id.btn_save).setOnClickListener(this);
            rootView.findViewById(R.id.btn_left).setOnClickListener(this);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            getActivity().finish();
        } else if (id == R.id.btn_save) {
            if (apply(getActivity(), hostEdit.getText().toString())) {
                ToastUtils.showToast(R.string.server_address_saved);
                getActivity().finish();
            } else {
                ToastUtils.showToast(R.string.server_address_invalid);
            }
        }
    }
}
