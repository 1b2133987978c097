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

    /** Row kinds of the hot list: 0 rooms two a row, 1 an official room alone, 2 the red board three a row. */
    public static final int TYPE_USER = 0, TYPE_OFFICIAL = 1, TYPE_RED = 2;

    /** A room's row kind (BluedLiveListData.liveType, set by whoever built the list; unknown kinds are user rooms). */
    public static int getItemType(BluedLiveListData data) {
        return data != null && (data.liveType == TYPE_OFFICIAL || data.liveType == TYPE_RED) ? data.liveType : TYPE_USER;
    }

    private static List<BluedLiveListData> stickyList = new ArrayList<BluedLiveListData>();

    /** The official rooms of the last grouped hot list (pinned on top, each row of them under a section sticker). */
    public static List<BluedLiveListData> getStickyList() {
        return stickyList;
    }

    /**
     * The hot list's rows: consecutive rooms of one kind go together, official rooms one a row, red
     * board rooms three a row, other rooms two a row (a section's last row may be shorter).
     */
    public static List<List<BluedLiveListData>> groupList(List<BluedLiveListData> lives) {
        List<List<BluedLiveListData>> rows = new ArrayList<List<BluedLiveListData>>();
        List<BluedLiveListData> sticky = new ArrayList<BluedLiveListData>();
        List<BluedLiveListData> row = null;
        int rowType = -1;
        for (BluedLiveListData d : lives == null ? new ArrayList<BluedLiveListData>() : lives) {
            int type = getItemType(d);
            if (type == TYPE_OFFICIAL) {
                sticky.add(d);
            }
            int size = type == TYPE_OFFICIAL ? 1 : type == TYPE_RED ? 3 : 2;
            if (row == null || type != rowType || row.size() >= size) {
                row = new ArrayList<BluedLiveListData>();
                rows.add(row);
                rowType = type;
            }
            row.add(d);
        }
        stickyList = sticky;
        return rows;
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
