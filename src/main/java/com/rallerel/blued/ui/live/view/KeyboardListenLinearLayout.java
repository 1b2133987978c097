/*
 * Watches the soft keyboard by re-checking the window's visible display frame on every measure
 * pass and reports changes to a single listener as integer codes. Nothing is checked until a
 * listener is set. The first measure pass with a listener only reports -1 as a baseline. Later
 * passes report -3 when the keyboard appears and -2 when it goes away. keyboardShown makes each
 * change fire once, and on -3 the keyboard height is also stored through KeyboardTool.
 */
package com.rallerel.blued.ui.live.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.bramevo.android.utils.AppInfo;
import com.bramevo.android.similarity.utils.KeyboardTool;

@SuppressLint({"NewApi"})
public class KeyboardListenLinearLayout extends LinearLayout {
    // Set true by the first measure pass that has a listener; until then no visibility check runs.
    private boolean initialized = false;
    // Last reported state, so repeated measure passes with an unchanged keyboard send nothing.
    private boolean keyboardShown = false;
    private IOnKeyboardStateChangedListener listener;

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int i);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        this.listener = listener;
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a listener, initialized stays false, so the first measure after a listener is
        // set still sends the -1 baseline.
        if (this.listener == null) {
            return;
        }
        // Measure passes follow layout changes such as the window resizing for the keyboard, so
        // each pass re-checks visibility and reports only the edges of a change.
        if (this.initialized) {
            if (!isKeyboardVisible(getRootView())) {
                if (this.keyboardShown) {
                    this.keyboardShown = false;
                    this.listener.onKeyboardStateChanged(-2);
                }
            } else if (!this.keyboardShown) {
                this.keyboardShown = true;
                this.listener.onKeyboardStateChanged(-3);
                // The height is read after the listener has been told, from the frame as it is
                // during this measure pass.
                reportKeyboardHeight();
            }
        } else {
            this.initialized = true;
            if (this.listener != null) {
                this.listener.onKeyboardStateChanged(-1);
            }
        }
    }

    // The keyboard height is the portrait screen height minus the visible frame bottom. It is kept
    // only when it is nonzero and its absolute value is over a fifth of the screen: with a 1920 px
    // screen and a bottom of 1100, 820 > 384 and it is saved, while a bottom of 1800 gives 120 and
    // is dropped. getContext() must be an Activity, or the cast throws ClassCastException.
    private void reportKeyboardHeight() {
        Rect r = new Rect();
        ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = AppInfo.screenHeightForPortrait;
        int keyboardHeight = screenHeight - r.bottom;
        boolean hasNavigationBar = Math.abs(keyboardHeight) > screenHeight / 5;
        if (keyboardHeight != 0 && hasNavigationBar) {
            KeyboardTool.saveKeyBoardHeight(keyboardHeight);
        }
    }

    // The gap is measured from the root view's own bottom edge, not from the screen height, to the
    // visible frame's bottom.
    private boolean isKeyboardVisible(View rootView) {
        boolean visible = false;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // A frame bottom equal to AppInfo.screenHeightForPortrait always counts as hidden. Otherwise the gap must exceed
        // 100 dp: at density 3.0 that means more than 300 px.
        if (r.bottom != AppInfo.screenHeightForPortrait) {
            DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
            if (rootView.getBottom() - r.bottom > dm.density * 100.0f) {
                visible = true;
            }
        }
        return visible;
    }
}
