package com.rallerel.blued.ui.live.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import com.rallerel.blued.ui.live.model.BluedLiveListData;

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

    /** The new list's rows: the rooms two by two in the server's order (a lone last room gets a row of its own). */
    public static List<List<BluedLiveListData>> getLiveListNewSorted(List<BluedLiveListData> lives) {
        List<List<BluedLiveListData>> rows = new ArrayList<List<BluedLiveListData>>();
        if (lives == null) {
            return rows;
        }
        for (int i = 0; i < lives.size(); i += 2) {
            rows.add(new ArrayList<BluedLiveListData>(lives.subList(i, Math.min(i + 2, lives.size()))));
        }
        return rows;
    }

    /** The tab lists' rows: two rooms a row, as the new list groups them. */
    public static List<List<BluedLiveListData>> groupByRow(List<BluedLiveListData> lives) {
        return getLiveListNewSorted(lives);
    }

    private static List<String> medalList;

    /** The medals of the card being bound: empty urls dropped, at most the three a card can show. */
    public static void setMedalList(List<String> medals) {
        List<String> kept = new ArrayList<String>();
        if (medals != null) {
            for (String url : medals) {
                if (url != null && url.trim().length() > 0 && kept.size() < 3) {
                    kept.add(url);
                }
            }
        }
        medalList = kept.isEmpty() ? null : kept;
    }

    /** The medals last set; null when there were none to show. */
    public static List<String> getMedalList() {
        return medalList;
    }
}
