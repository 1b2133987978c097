package com.rallerel.blued.ui.live.model;

/**
 * 天团广播主播body
 */
public class RankListBodyModel {
    public String type; // 动画类型（1.西装暴徒 使用集魄升级动画）
    public String from; // 赠凤凰用户名
    /**
     * Null or empty when the anchor has just joined, so check before displaying.
     */
    public String rank; // 主播当前天团排名（主播新加入天团rank为空）
    public String contents; // 内容（如西装暴徒。暂未支持）
}
