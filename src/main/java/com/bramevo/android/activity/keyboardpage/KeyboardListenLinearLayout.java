/*
 * Detects the soft keyboard opening and closing by comparing the window's visible frame with the
 * root view on each measure pass, and reports every change to a single listener as an int code.
 * The first measure after a listener is set only reports -1. Later measures report -3 when the
 * keyboard goes from hidden to shown and -2 when it goes from shown to hidden. On a show, the
 * keyboard height is saved through KeyboardTool, which KeyBoardActivity reads to size its panel.
 */
package com.bramevo.android.activity.keyboardpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.bramevo.android.utils.AppInfo;
import com.bramevo.android.utils.KeyboardTool;

@SuppressLint({"NewApi"})
public class KeyboardListenLinearLayout extends LinearLayout {
    private boolean mHasInit = false;
    // Holds the last reported state, so a callback fires only on a transition and not on every
    // measure.
    private boolean mHasKeyboard = false;
    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }

    public KeyboardListenLinearLayout(Context context) {
        this(context, null);
    }

    public KeyboardListenLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardListenLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
        this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean isLargeEnough = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.onKeyboardStateChangedListener != null) {
            // Nothing is reported until a listener is set; the first measure after that only
            // reports -1 and runs no detection.
            if (!this.mHasInit) {
                this.mHasInit = true;
                if (this.onKeyboardStateChangedListener != null) {
                    this.onKeyboardStateChangedListener.onKeyboardStateChanged(-1);
                    return;
                }
                return;
            } else if (isKeyboardShown(getRootView())) {
                if (!this.mHasKeyboard) {
                    this.mHasKeyboard = true;
                    this.onKeyboardStateChangedListener.onKeyboardStateChanged(-3);
                    // Remember the keyboard height when it covers more than a fifth of the screen
                    Rect rect = new Rect();
                    ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    int screenheight = AppInfo.screenHeightForPortrait;
                    // The gap between the portrait screen height and the visible frame bottom.
                    // With a 1920 px screen and a bottom of 1100, the gap of 820 exceeds 1920/5 =
                    // 384 and is saved; a bottom of 1800 gives 120, which is not saved.
                    int heightDiff = screenheight - rect.bottom;
                    if (Math.abs(heightDiff) <= screenheight / 5) {
                        isLargeEnough = false;
                    }
                    if (heightDiff != 0 && isLargeEnough) {
                        KeyboardTool.saveKeyBoardHeight(heightDiff);
                        return;
                    }
                    return;
                }
                return;
            } else if (this.mHasKeyboard) {
                this.mHasKeyboard = false;
                this.onKeyboardStateChangedListener.onKeyboardStateChanged(-2);
                return;
            } else {
                return;
            }
        }
    }

    private boolean isKeyboardShown(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // The keyboard counts as shown when more than 100 dp of the root view is covered, for
        // example more than 300 px at density 3.
        if (((float) (rootView.getBottom() - r.bottom)) > 100.0f * dm.density) {
            return true;
        }
        return false;
    }
}
