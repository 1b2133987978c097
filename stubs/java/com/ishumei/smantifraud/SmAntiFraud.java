/* Stand-in for the ishumei anti-fraud SDK: not available here, so it gives no device id. */
package com.ishumei.smantifraud;

import android.content.Context;

public class SmAntiFraud {
    private static SmOption option;

    public static void create(Context context, SmOption smOption) {
        option = smOption;
    }

    /** The device id the SDK would fetch; none without the service. */
    public static String getDeviceId() {
        return "";
    }

    public static class SmOption {
        private String organization;
        private String channel;
        private String appId;

        public void setOrganization(String org) { organization = org; }
        public void setChannel(String ch) { channel = ch; }
        public void setAppId(String id) { appId = id; }
        public String getChannel() { return channel; }
    }
}
