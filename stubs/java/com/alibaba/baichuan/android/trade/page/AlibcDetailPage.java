/* Stand-in for Alibaba Baichuan: a Taobao item page. */
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage {
    public final String url;

    public AlibcDetailPage(String url) {
        this.url = url;
    }
}
