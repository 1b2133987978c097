/*
 * Drives a bottom panel that takes the soft keyboard's place below an input field. initAllView
 * wires together the panel, the EditText and a KeyboardListenLinearLayout. The layout then reports
 * keyboard shown (-3) or hidden (-2), and the activity sizes the panel to the saved keyboard
 * height and collapses it with GONE. setViewState swaps between panel and keyboard, and subclasses
 * learn of each change through onKeyboardChanged.
 */
package com.bramevo.android.activity.keyboardpage;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bramevo.android.utils.KeyboardTool;

public class KeyBoardActivity extends FragmentActivity {
    /**
     * Static, so it is shared by every instance: a tap in one activity can debounce a tap in
     * another.
     */
    private static long lastClickTime;
    public View mBackgroundView;
    public EditText mEditView;
    public KeyboardListenLinearLayout mKeyboardLayout;
    /**
     * Set true after the layout reports -3 and false after -2; setViewState leaves it unchanged.
     */
    public boolean mKeykoardShow;

    /**
     * A tap is fast when it comes 1 to 599 ms after the last accepted tap, and a fast tap does not
     * move lastClickTime. Taps at 1000, 1300 and 1700 ms give false, true, false, because 1700 is
     * 700 ms after 1000.
     */
    public static boolean isFastDoubleClick() {
        long interval = 600;
        long time = System.currentTimeMillis();
        long elapsed = time - lastClickTime;
        int isFast = (0 < elapsed && elapsed < interval) ? 1 : 0;
        if (isFast != 0) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private void setKeyboardListener() {
        this.mKeyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenLinearLayout.IOnKeyboardStateChangedListener() {
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    // If a toggle left the panel INVISIBLE, it becomes GONE and is sized for the
                    // next toggle. The layout calls this before it saves the new height, so the
                    // size applied here is the one saved earlier.
                    case -3:
                        KeyBoardActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        KeyBoardActivity.this.setBackgroundViewGone(KeyBoardActivity.this.mBackgroundView);
                        KeyBoardActivity.this.initViewHeight();
                        KeyBoardActivity.this.onKeyboardChanged(-3);
                        KeyBoardActivity.this.mKeykoardShow = true;
                        return;
                    case -2:
                        KeyBoardActivity.this.setBackgroundViewGone(KeyBoardActivity.this.mBackgroundView);
                        KeyBoardActivity.this.onKeyboardChanged(-2);
                        KeyBoardActivity.this.mKeykoardShow = false;
                        return;
                    // The layout's first-measure report (-1) lands here and is ignored.
                    default:
                        return;
                }
            }
        });
    }

    private void setEditTextTouch() {
        this.mEditView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the field while the panel shows hides it with INVISIBLE, so its space
                // stays in place.
                KeyBoardActivity.this.setBackgroundViewInvisible(KeyBoardActivity.this.mBackgroundView);
            }
        });
    }

    /**
     * Switches between panel and keyboard, and each branch blocks the calling thread for 200 ms.
     * Hiding uses INVISIBLE, not GONE, so the panel keeps its height while the keyboard opens.
     */
    public void setViewState() {
        // Every tap within 600 ms of the last accepted one is dropped.
        if (!isFastDoubleClick()) {
            if (this.mBackgroundView.getVisibility() == View.VISIBLE) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.mBackgroundView.setVisibility(View.INVISIBLE);
                this.mEditView.setFocusable(true);
                this.mEditView.setFocusableInTouchMode(true);
                this.mEditView.requestFocus();
                KeyboardTool.openKeyboard(this);
                initViewHeight();
                return;
            }
            // The panel is INVISIBLE or GONE here, so it is shown at keyboard height, the keyboard
            // is closed and -4 is reported.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
            this.mBackgroundView.setVisibility(View.VISIBLE);
            KeyboardTool.closeKeyboard(this);
            initViewHeight();
            onKeyboardChanged(-4);
        }
    }

    private void initViewHeight() {
        // The panel's params are tried as LinearLayout first; a ClassCastException falls through
        // to RelativeLayout, so only these two parent types are handled.
        try {
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) this.mBackgroundView.getLayoutParams();
            layout.height = KeyboardTool.getKeyBoardHeight();
            this.mBackgroundView.setLayoutParams(layout);
        } catch (Exception e) {
            RelativeLayout.LayoutParams layout2 = (RelativeLayout.LayoutParams) this.mBackgroundView.getLayoutParams();
            layout2.height = KeyboardTool.getKeyBoardHeight();
            this.mBackgroundView.setLayoutParams(layout2);
        }
    }

    /**
     * Hook for subclasses, called with -3 (keyboard shown), -2 (keyboard hidden) or -4 (panel
     * shown by setViewState).
     */
    public void onKeyboardChanged(int state) {
    }

    private void setBackgroundViewGone(View v) {
        // Only an INVISIBLE panel is collapsed; a VISIBLE or already GONE panel is left as it is.
        if (v.getVisibility() == View.INVISIBLE) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            v.setVisibility(View.GONE);
        }
    }

    private void setBackgroundViewInvisible(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must run before setViewState or any tap, since the other methods use these fields without
     * null checks.
     */
    public void initAllView(View background, KeyboardListenLinearLayout keyboardlayout, EditText edittext) {
        this.mBackgroundView = background;
        this.mKeyboardLayout = keyboardlayout;
        this.mEditView = edittext;
        setKeyboardListener();
        setEditTextTouch();
    }
}
