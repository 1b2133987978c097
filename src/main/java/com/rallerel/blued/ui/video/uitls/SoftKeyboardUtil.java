package com.rallerel.blued.ui.video.uitls;

public class SoftKeyboardUtil {
    public interface OnSoftKeyboardChangeListener {
        /**
         * heightDifference is view height minus the visible frame bottom. isKeyboardShowing is
         * true when that bottom is at most 80% of the height.
         */
        void onSoftKeyboardChanged(int heightDifference, boolean isKeyboardShowing);
    }

}
