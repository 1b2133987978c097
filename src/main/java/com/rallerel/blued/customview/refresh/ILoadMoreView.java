/*
 * Contract for a load-more footer: it shows or hides its hint text and exposes the view that takes
 * clicks after a failed load.
 */
package com.rallerel.blued.customview.refresh;

import android.view.View;

public interface ILoadMoreView {

    /**
     *  隐藏提示文字
     */
    void hideHint();

    /**
     *  显示提示文字
     */
    void showHint();

    /**
     * 失败时可点击的控件
     */
    View getCanClickFailView();
}
