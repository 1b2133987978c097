/*
 * On a touch-down in the input, hides an open panel (VISIBLE to INVISIBLE) and shows the keyboard
 * when the fragment's keyboardVisible flag says it is closed.
 */
package com.rallerel.blued.ui.live.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.bramevo.android.similarity.utils.KeyboardTool;

public class KeyboardTouchListener implements View.OnTouchListener{

    public KeyBoardFragment fragment;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fragment.showPanel(fragment.contentView);
                //现在键盘没有弹起，要强行弹起键盘
                if (!fragment.keyboardVisible) {
                    KeyboardTool.showKeyboard(fragment.getActivity());
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the input's own touch handling, such as
        // focus and cursor placement, still runs.
        return false;
    }
}
