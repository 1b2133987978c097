/* Stand-in for Alibaba Baichuan: the affiliate (taoke) parameters of a trade page. */
package com.alibaba.baichuan.trade.biz.core.taoke;

import java.util.Map;

public class AlibcTaokeParams {
    public String pid;
    public Map<String, String> extraParams;
}
