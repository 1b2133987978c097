package com.rallerel.blued.ui.live.model;

/** A live room recommended in the feed's horizontal live row (the live list's room fields). */
public class LiveRecommendModel extends BluedLiveListData {
}
