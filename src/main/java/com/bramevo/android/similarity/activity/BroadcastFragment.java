package com.bramevo.android.similarity.activity;

import android.view.View;
import android.widget.EditText;

import com.rallerel.blued.ui.live.fragment.KeyBoardFragment;
import com.rallerel.blued.ui.live.view.KeyboardListenLinearLayout;

/**
 * A page with an input and a panel that takes the keyboard's place (KeyBoardFragment); keyboard
 * states (-3 shown, -2 hidden, -4 panel opened) reach onKeyboardStatusChanged.
 */
public class BroadcastFragment extends KeyBoardFragment {

    public void initKeyboardListener(View panel, KeyboardListenLinearLayout layout, EditText edit) {
        initAllView(panel, layout, edit);
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        onKeyboardStatusChanged(state);
    }

    public void onKeyboardStatusChanged(int status) {
    }
}
