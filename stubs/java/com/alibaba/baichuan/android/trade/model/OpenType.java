/* Stand-in for Alibaba Baichuan: how a trade page opens. */
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto, Native, H5
}
