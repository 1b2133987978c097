/*
 * Gives Bugly's crash callback a map of extra fields holding the signed-in user's uid, so crash
 * reports can be matched to an account.
 */
package com.rallerel.blued.utils;

import com.rallerel.blued.user.UserInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

/** Adds the signed-in uid to each crash report. */
public class BuglyCrashRecorder extends CrashReport.CrashHandleCallback {
    @Override
    public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
        Map<String, String> extra = new HashMap<>();
        // The uid is read when the crash is handled, so it is whoever is signed in at that moment.
        extra.put("uid", UserInfo.getInstance().getMyUid());
        return extra;
    }
}
