package com.bramevo.android.similarity.activity;

import android.view.View;
import android.widget.EditText;

import com.rallerel.blued.ui.find.observer.FeedRefreshObserver;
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

    /** Tells the feed pages that this page's post went out (FeedRefreshObserver state 3, as the video post does). */
    public void notifyPostFinished() {
        FeedRefreshObserver.getInstance().notifyObserver(null, 3);
    }
}
