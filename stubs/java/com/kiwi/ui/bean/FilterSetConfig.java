/* Stand-in for the Kiwi UI kit: the filter list read from the filter config JSON ({"filters":[...]}). */
package com.kiwi.ui.bean;

import com.kiwi.tracker.bean.KwFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterSetConfig {
    private List<KwFilter> filters = new ArrayList<>();

    public List<KwFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<KwFilter> filters) {
        this.filters = filters;
    }
}
