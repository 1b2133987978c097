package com.rallerel.blued.ui.msg.controller.tools;

import android.content.Context;

import com.rallerel.blued.utils.TimeAndDateUtils;

/** Time text for message-style lists. */
public class MsgCommonUtils {

    /** A server time (seconds or ms) as list text: "HH:mm" today, "MM-dd HH:mm" this year, else the date; "" for no time. */
    public static String formatTime(Context context, long time) {
        long ms = TimeAndDateUtils.parseTimestamp(String.valueOf(time));
        return ms <= 0 ? "" : TimeAndDateUtils.formatTime(context, ms);
    }
}
