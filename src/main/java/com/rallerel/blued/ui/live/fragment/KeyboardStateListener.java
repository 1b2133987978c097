/*
 * Turns keyboard states reported by KeyboardListenLinearLayout into panel visibility, soft-input
 * mode and the keyboardVisible flag on the owning KeyBoardFragment, then calls the fragment's
 * hook.
 */
package com.rallerel.blued.ui.live.fragment;

import android.view.WindowManager;

import com.rallerel.blued.ui.live.view.KeyboardListenLinearLayout;

public class KeyboardStateListener implements KeyboardListenLinearLayout.IOnKeyboardStateChangedListener {

    /**
     * Must be set before the first state arrives; every branch dereferences it.
     */
    public KeyBoardFragment fragment;

    @Override
    public void onKeyboardStateChanged(int state) {
        switch (state) {
            case -3:
                // For -3, keepPanelOpen chooses between showPanel (VISIBLE to INVISIBLE) and
                // hidePanel (INVISIBLE to GONE). keyboardVisible is set true after the hook runs.
                fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if(fragment.keepPanelOpen) {
                    fragment.showPanel(fragment.contentView);
                }else {
                    fragment.hidePanel(fragment.contentView);
                }
                fragment.adjustPanelHeight();
                fragment.onKeyboardStateChanged(-3);
                fragment.keyboardVisible = true;
                break;
            case -2:
                // For -2, an INVISIBLE panel becomes GONE and keyboardVisible is cleared, so the
                // next touch on the input reopens the keyboard.
                fragment.hidePanel(fragment.contentView);
                fragment.onKeyboardStateChanged(-2);
                fragment.keyboardVisible = false;
                break;
            default:
                break;
        }
    }
}
