/*
 * Reads the filter configuration file at the path supplied by the tracker Config as UTF-8 text,
 * parses it with Gson into a FilterSetConfig, and returns that set's filter list.
 */
package com.rallerel.blued.ui.live.manager;

import com.blankj.utilcode.utils.FileUtils;
import com.google.gson.Gson;
import com.kiwi.tracker.bean.KwFilter;
import com.kiwi.tracker.common.Config;
import com.kiwi.ui.bean.FilterSetConfig;

import java.io.File;
import java.util.List;

public class FilterConfigMgr {
    public static List<KwFilter> loadFilters() {
        String str = FileUtils.readFile2String(new File(Config.getFilterConfigPath()), "UTF-8");
        FilterSetConfig result = (new Gson()).fromJson(str, FilterSetConfig.class);
        // Callers must handle null, which comes back whenever Gson yields no object, for example
        // for empty text.
        return result != null ? result.getFilters() : null;
    }
}
