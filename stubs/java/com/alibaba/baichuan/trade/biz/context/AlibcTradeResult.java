/* Stand-in for Alibaba Baichuan: a finished trade (never produced here). */
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
