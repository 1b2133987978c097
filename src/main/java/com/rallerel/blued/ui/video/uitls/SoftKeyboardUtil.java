/*
 * Detects the soft keyboard on each global layout pass by comparing a view's height with the
 * bottom of the window's visible frame, and reports changes to a listener.
 */
package com.rallerel.blued.ui.video.uitls;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardUtil {
    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyboardChanged(int heightDifference, boolean isKeyboardShowing);
    }

    static final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

        /**
         * Difference from the previous pass, starting at 0, so a first pass with no keyboard
         * (difference 0) does not notify.
         */
        int lastHeight;
        View contentView;

        SoftKeyboardUtil.OnSoftKeyboardChangeListener listener;

        @Override
        public void onGlobalLayout() {
            Rect mCurKeyBoradRect = new Rect();
            contentView.getWindowVisibleDisplayFrame(mCurKeyBoradRect);
            int curKeyBoradRectBottom = mCurKeyBoradRect.bottom;
            int height = contentView.getHeight();
            // Example: a view 2000px tall with visible bottom 1200 gives a difference of 800, and
            // 1200/2000 = 0.6 is not above 0.8, so the keyboard is reported as showing.
            int heightDifference = height - curKeyBoradRectBottom;

            // Notifies only when the difference changed since the last pass, so repeated layouts
            // with the same frame stay silent.
            if( lastHeight!= heightDifference) {
                //calculate the percentage of the height difference with regard to the app view height
                boolean hide = (double) curKeyBoradRectBottom / height > 0.8;
                listener.onSoftKeyboardChanged(heightDifference, !hide);

            }

            lastHeight = heightDifference;
        }
    }
}
