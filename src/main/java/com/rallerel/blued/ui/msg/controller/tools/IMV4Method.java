package com.rallerel.blued.ui.msg.controller.tools;

/** Helpers of the v4 IM protocol. */
public class IMV4Method {

    /**
     * The numeric id inside an old IM user name ("im_10001_" gives "10001"): its digits, "0" when
     * it has none.
     */
    public static String getTrueID(String name) {
        String digits = name == null ? "" : name.replaceAll("[^0-9]", "");
        return digits.length() == 0 ? "0" : digits;
    }
}
