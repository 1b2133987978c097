/* Stand-in for Alibaba Baichuan (Taobao trade SDK): Taobao can't be opened here, so every show answers onFailure "not available". */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {
    public static final int NOT_AVAILABLE = -1;

    public static int show(Activity activity, AlibcDetailPage page, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                           Map<String, String> trackParams, AlibcTradeCallback callback) {
        if (callback != null) {
            callback.onFailure(NOT_AVAILABLE, "Taobao is not available");
        }
        return NOT_AVAILABLE;
    }
}
