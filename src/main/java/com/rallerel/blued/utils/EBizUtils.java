/*
 * Opens a Taobao item detail page through the Alibc trade SDK with an affiliate pid and logs the
 * outcome. On success, the event name, URL and pid are sent through InstantLog. On failure, the
 * SDK's message is added to the same fields.
 */
package com.rallerel.blued.utils;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.log.model.LogData;

import java.util.HashMap;

public class EBizUtils {
    public static void openTaobaoDetail(Activity context, String detailUrl, String pid) {
        // OpenType.Auto leaves it to the SDK to choose how the page opens.
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Auto, false);

        // The URL is trimmed, so a null detailUrl throws before anything is shown.
        AlibcDetailPage detailPage = new AlibcDetailPage(detailUrl.trim());

        AlibcTaokeParams taoKeParams = new AlibcTaokeParams();
        // The pid is attached to the affiliate params and also echoed into the log's extra field
        // on both outcomes.
        taoKeParams.pid = pid;
        taoKeParams.extraParams = new HashMap<>();
        // XXX 此处替换为自己申请应用的appKey
        taoKeParams.extraParams.put("taokeAppkey", "YOUR_TAOKE_APP_KEY");

        // Both callbacks capture detailUrl and pid, so the logged target matches the page that was
        // opened.
        AlibcTradeCallback alibcTradeCallback = new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                // normal taobao detail success
                LogData logData = new LogData();
                logData.event = "taobao_detail_success";
                logData.target = detailUrl;
                logData.extra = pid;
                InstantLog.send(logData);
            }

            @Override
            public void onFailure(int code, String msg) {
                // normal taobao detail fail
                LogData logData = new LogData();
                logData.event = "taobao_detail_fail";
                logData.target = detailUrl;
                logData.extra = pid;
                // Only the failure event carries the SDK message; the numeric code is not logged.
                logData.message = msg;
                InstantLog.send(logData);
            }
        };

        // The null argument leaves the SDK's optional extra-parameter map unset.
        AlibcTrade.show(context, detailPage, showParams, taoKeParams, null, alibcTradeCallback);
    }
}
