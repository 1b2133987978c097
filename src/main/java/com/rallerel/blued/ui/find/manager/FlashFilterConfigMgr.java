/*
 * Stateless helper: each loadFilters call reads the flash_filters.json asset again, parses it with
 * a fresh Gson into a FilterSetConfig and returns that config's filter list.
 */
package com.rallerel.blued.ui.find.manager;

import com.google.gson.Gson;
import com.kiwi.tracker.bean.KwFilter;
import com.kiwi.ui.bean.FilterSetConfig;
import com.rallerel.blued.utils.CommonMethod;

import java.util.List;

public class FlashFilterConfigMgr {
    /** 加载kwfilter过滤器. */
    public static List<KwFilter> loadFilters() {
        String filterSetJson = CommonMethod.readAssetText("flash_filters.json");
        Gson gson = new Gson();
        FilterSetConfig filterSetConfig = gson.fromJson(filterSetJson, FilterSetConfig.class);
        return filterSetConfig.getFilters();

    }
}
