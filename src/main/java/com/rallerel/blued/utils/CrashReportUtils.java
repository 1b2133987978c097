/*
 * Builds the CrashInfoInterface that the core crash handling uses. It routes each crash to
 * Tinker's uncaught-exception handler, names the crash file, and attaches context: the top
 * fragment, patch info, uid and version code.
 */
package com.rallerel.blued.utils;

import com.bramevo.android.core.CrashInfoInterface;
import com.bramevo.android.activity.base.BaseFragmentActivity;
import com.rallerel.blued.tinker.util.TinkerManager;
import com.rallerel.blued.tinker.util.TinkerTools;
import com.rallerel.blued.user.UserInfo;

public class CrashReportUtils {

    public static CrashInfoInterface createCrashInfo() {
        CrashInfoInterface crashInfo = new CrashInfoInterface() {

            @Override
            public void onCrash(Throwable throwable) {
                // The crash is passed on with a null thread argument, so the handler gets only the
                // throwable.
                TinkerManager.getUncaughtExceptionHandler().uncaughtException(null, throwable);
            }

            @Override
            public String getFileName() {
                // A fixed file name, so every crash is recorded under the same name.
                return "crash_blued.txt";
            }

            @Override
            public String getExtraInfo() {
                // Joins the top fragment, patch info, uid ("" before sign-in) and version code.
                String errInfo = "TopFragment=" + BaseFragmentActivity.topFragmentName
                        + ", Tinker patch:" + TinkerTools.getPatchInfo()
                        + ", uid:" + UserInfo.getInstance().getMyUid()
                        + ", versionCode:" + CommonMethod.getVersionCode();
                return errInfo;
            }
        };
        return crashInfo;
    }
}
