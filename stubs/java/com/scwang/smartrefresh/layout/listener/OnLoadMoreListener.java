/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, JitPack only): pull-up (next page) callback. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
