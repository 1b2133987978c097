package com.rallerel.blued.customview.refresh;

/**
 * 状态
 */
public enum State {
    /**
     * 复位
     */
    RESET,
    /**
     * 拉动
     */
    PULL,
    /**
     * 刷新中
     */
    REFRESHING,
    /**
     * 刷新完成
     */
    COMPLETE
}
