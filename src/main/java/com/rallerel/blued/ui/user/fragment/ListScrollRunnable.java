/*
 * Scrolls the fragment's list so the row of a three-column grid item lands 45dp below the top.
 */
package com.rallerel.blued.ui.user.fragment;

import com.bramevo.android.similarity.utils.DensityUtils;

class ListScrollRunnable implements Runnable {
    int position;
    UserInfoFragment fragment;

    @Override
    public void run() {
        // 3列，从第二行开始算
        int true_position = position / 3 + 1;
        fragment.listView.smoothScrollToPositionFromTop(true_position, DensityUtils.dip2px(fragment.context, 45.0f));
    }
}
