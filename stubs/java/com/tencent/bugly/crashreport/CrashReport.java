/* Stand-in for the Tencent Bugly crash SDK: nothing is uploaded; it keeps the app id and strategy it was given. */
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;

public class CrashReport {
    private static String appId;
    private static UserStrategy strategy;
    private static boolean developmentDevice;

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopment) {
        developmentDevice = isDevelopment;
    }

    /**
     * The context and debug flag are ignored here, while the Bugly SDK itself starts catching
     * crashes at this call.
     */
    public static void initCrashReport(Context context, String id, boolean debug, UserStrategy userStrategy) {
        appId = id;
        strategy = userStrategy;
    }

    public static String getAppId() {
        return appId;
    }

    public static UserStrategy getUserStrategy() {
        return strategy;
    }

    public static class CrashHandleCallback {
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        private boolean uploadProcess = true;
        private String appChannel;
        private CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setUploadProcess(boolean upload) { uploadProcess = upload; }
        public boolean isUploadProcess() { return uploadProcess; }
        public void setAppChannel(String channel) { appChannel = channel; }
        public String getAppChannel() { return appChannel; }
        public void setCrashHandleCallback(CrashHandleCallback cb) { callback = cb; }
        public CrashHandleCallback getCrashHandleCallback() { return callback; }
    }
}
