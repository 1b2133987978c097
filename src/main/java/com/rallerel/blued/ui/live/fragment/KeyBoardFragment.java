/*
 * Base fragment for pages where a panel (contentView) trades places with the soft keyboard under
 * an input field. initAllView wires everything: a KeyboardStateListener reacts to layout keyboard
 * states, and a KeyboardTouchListener on the input opens the keyboard. The two listeners read and
 * write this fragment's public fields keyboardVisible, keepPanelOpen and contentView.
 * toggleEmojiPanel switches between panel and keyboard, and subclasses override
 * onKeyboardStateChanged to follow each state. initAllView must run before any toggle or resize,
 * because contentView and inputEditText are null until then.
 */
package com.rallerel.blued.ui.live.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.similarity.utils.KeyboardTool;
import com.rallerel.blued.ui.live.view.KeyboardListenLinearLayout;

public class KeyBoardFragment extends BaseFragment {
    /** The page's request host (the list pages pass it to their requests). */
    protected final com.bramevo.android.core.net.IRequestHost requestHost = getRequestHost();


    /**
     * Static, so one click window is shared by every instance and every page that calls
     * isFastClick.
     */
    private static long lastClickTime;

    public KeyboardListenLinearLayout keyboardLayout;
    public View                       contentView;

    public boolean keyboardVisible;
    public boolean keepPanelOpen;


    private EditText inputEditText;


    // 点击太快
    public static boolean isFastClick() {
        boolean isFast = false;
        long timeClick = System.currentTimeMillis();
        // The window is measured from the last accepted click, because a fast click leaves
        // lastClickTime unchanged. Example: last accepted at 1000 ms, a click at 1400 gives 400 <
        // 600, so it is fast. A click at 1700 gives 700, so it is accepted and lastClickTime
        // becomes 1700. A difference of 0 counts as not fast.
        if (0 < timeClick - lastClickTime && timeClick - lastClickTime < 600) {
            isFast = true;
        } else {
            lastClickTime = timeClick;
        }
        return isFast;
    }

    private void setKeyboardListener() {
        // Only forwards states -3 and -2 to the onKeyboardStateChanged hook; unlike
        // KeyboardStateListener it changes neither the panel nor keyboardVisible.
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenLinearLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    case -3:
                        KeyBoardFragment.this.onKeyboardStateChanged(-3);
                        break;
                    case -2:
                        KeyBoardFragment.this.onKeyboardStateChanged(-2);
                        break;
                }
            }
        });
    }

    void adjustPanelHeight() {
        // Sizes the panel to KeyboardTool's keyboard height so the two fill the same space when
        // they swap; contentView must already be laid out with params.
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.height = KeyboardTool.getKeyBoardHeight();
        contentView.setLayoutParams(params);
    }

    /**
     * Hook for subclasses, called with -3 and -2 by the listeners and with -4 when
     * toggleEmojiPanel opens the panel.
     */
    public void onKeyboardStateChanged(int showing) {

    }

    void hidePanel(final View inputPanel) {
        // Acts only on a panel that is INVISIBLE, turning it GONE so it stops taking layout space;
        // a VISIBLE or GONE panel is left as it is.
        if (inputPanel.getVisibility() == View.INVISIBLE) {
            try {
                Thread.sleep(200);  // 需要提供一定的延时
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            inputPanel.setVisibility(View.GONE);
        }
    }

    void showPanel(final View inputPanel) {
        // Acts only on a panel that is VISIBLE, turning it INVISIBLE, which hides it but keeps its
        // space reserved.
        if (inputPanel.getVisibility() == View.VISIBLE) {
            try {
                Thread.sleep(200);  // 需要提供一定的延时
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            inputPanel.setVisibility(View.INVISIBLE);
        }
    }


    public void listenKeyboard(KeyboardListenLinearLayout keyboardLayout) {
        setKeyboardLayout(keyboardLayout);
    }

    public void setKeyboardLayout(KeyboardListenLinearLayout keyboardLayout) {
        this.keyboardLayout = keyboardLayout;
        setKeyboardListener();
    }

    /**
     * Keyboard-page setup: panel is the view that takes the keyboard's place, edit the input.
     * Keyboard states go through KeyboardStateListener, and touching the input opens the keyboard
     * over the panel.
     */
    public void initAllView(View panel, KeyboardListenLinearLayout layout, EditText edit) {
        contentView = panel;
        keyboardLayout = layout;
        inputEditText = edit;
        KeyboardStateListener stateListener = new KeyboardStateListener();
        stateListener.fragment = this;
        layout.setOnKeyboardStateChangedListener(stateListener);
        KeyboardTouchListener touchListener = new KeyboardTouchListener();
        touchListener.fragment = this;
        edit.setOnTouchListener(touchListener);
    }

    /** The same wiring for pages whose layout uses the shared module's keyboard layout. */
    public void initAllView(View panel, com.bramevo.android.activity.keyboardpage.KeyboardListenLinearLayout layout, EditText edit) {
        contentView = panel;
        inputEditText = edit;
        final KeyboardStateListener states = new KeyboardStateListener();
        states.fragment = this;
        // The shared module's layout takes its own listener interface, so this adapter passes each
        // state on to the local KeyboardStateListener. The keyboardLayout field is not set on this
        // path.
        layout.setOnKeyboardStateChangedListener(new com.bramevo.android.activity.keyboardpage.KeyboardListenLinearLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                states.onKeyboardStateChanged(state);
            }
        });
        KeyboardTouchListener touches = new KeyboardTouchListener();
        touches.fragment = this;
        edit.setOnTouchListener(touches);
    }

    /** Opens the emoticon panel, or goes back to the keyboard when it is open. */
    public void toggleEmoticonPanel() {
        toggleEmojiPanel();
    }

    public void toggleEmojiPanel() {
        // A click within 600 ms of the last accepted one is dropped.
        if (!isFastClick()) {
            // Panel open, so switch to the keyboard. The panel goes INVISIBLE rather than GONE so
            // its space stays held while the keyboard rises, and the input is made focusable
            // before showKeyboard.
            if (contentView.getVisibility() == View.VISIBLE) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                try {
                    Thread.sleep(200);  // 需要提供一定的延时
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                contentView.setVisibility(View.INVISIBLE);
                inputEditText.setFocusable(true);
                inputEditText.setFocusableInTouchMode(true);
                inputEditText.requestFocus();
                KeyboardTool.showKeyboard(getActivity());
                adjustPanelHeight();
            } else {
                // Panel closed, so show it, close the keyboard and tell subclasses through state
                // -4.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                try {
                    Thread.sleep(200);  // 需要提供一定的延时
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                contentView.setVisibility(View.VISIBLE);
                KeyboardTool.closeKeyboard(getActivity());
                adjustPanelHeight();
                onKeyboardStateChanged(-4);
            }
        }
    }
}
