/*
 * Broadcast message holding a rank body, its session ids and the message type.
 */
package com.rallerel.blued.ui.live.model;

/**
 * 天团广播数据model
 */
public class RankListModel {
    public RankListBodyModel body;
    public String session_id; // 动画wssid
    public String session_type; // 动画wsstype
    public String type; // wss广播type（2.参与天团，3.退出天团）
}
