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

    /** Switches between the keyboard and the emoticon panel. */
    public void toggleEmoticonLayout() {
        toggleEmojiPanel();
    }

    /** Broadcast (inside the app) when a page has sent what was written, so pages showing it can reload. */
    public static final String ACTION_POST_FINISHED = "com.rallerel.blued.action.POST_FINISHED";

    /** Tells the app's pages that this page's post went out (ACTION_POST_FINISHED). */
    public void notifyPostFinished() {
        android.content.Context context = com.bramevo.android.core.AppInfo.getAppContext();
        context.sendBroadcast(new android.content.Intent(ACTION_POST_FINISHED).setPackage(context.getPackageName()));
    }
}
