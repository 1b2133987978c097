/*
 * Callbacks that let a refresh header follow the pull-to-refresh cycle: pulling, release,
 * refreshing, completion and back to reset.
 */
package com.rallerel.blued.customview.refresh;

public interface IRefreshHeader {

    // 复位
    void onReset();

    // 刷新中
    void onRefreshing();

    // 移动
    void onMove(float offsetY, float lastOffsetY, float refreshDistance, boolean isComplete, State state);

    // 刷新完成
    void onComplete();

    // 释放
    void onRelease();
}
