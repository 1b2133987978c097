/*
 * Holds one flag: above zero the anchor may go live, zero forbids it.
 */
package com.rallerel.blued.ui.live.model;

public class LivePermission {
    public int is_permission; // 判断是否开通权限（大于0.允许主播开, 0.不允许主播开）
}
