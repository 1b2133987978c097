package com.rallerel.blued.ui.live.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Shapes live list numbers for display. */
public class LiveListDataUtils {
    /** 9999 stays "9999"; from 10000 on the count is given in 万 with one decimal ("1.2万", "3万"). */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        BigDecimal wan = new BigDecimal(count).divide(new BigDecimal(10000), 1, RoundingMode.DOWN).stripTrailingZeros();
        return wan.toPlainString() + "万";
    }
}
