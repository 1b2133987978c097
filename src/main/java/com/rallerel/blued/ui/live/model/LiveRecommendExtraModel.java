/*
 * Extra data for the live recommendation list, adding one tag string.
 */
package com.rallerel.blued.ui.live.model;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

/**
 * 直播推荐列表extra
 */
public class LiveRecommendExtraModel extends BluedEntityBaseExtra {
    public String set_tags;
}
