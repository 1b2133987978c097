/* Stand-in for the Baidu CPS lite-app SDK: the action bar settings BDCPSProxy writes and LiteAppContainer reads. */
package com.bramevo.cps;

public class ActionBarConfig {
    public static int bgColor = 0xFF2593F4;
    public static String title = "";
}
