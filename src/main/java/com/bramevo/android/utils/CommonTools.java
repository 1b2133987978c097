/*
 * Static checks: whether an intent resolves to an activity, whether a fragment or activity can
 * still be used, and whether this app is showing on a lit screen. Also holds a string-to-long
 * parse that falls back to zero.
 */
package com.bramevo.android.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;
import android.support.v4.app.Fragment;

import java.util.List;

public class CommonTools {

    /**
     * Counts only activities matched with MATCH_DEFAULT_ONLY, the same filter startActivity
     * resolves with; it uses AppInfo's context, so initApp must have run.
     */
    public static boolean canHandleIntent(Intent intent){
        PackageManager packageManager = AppInfo.getAppContext().getPackageManager();
        List<ResolveInfo> supportList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (supportList != null && supportList.size() > 0){
            return true;
        } else {
            return false;
        }
    }

    /**
     * A fragment counts only when it is added and its host activity is non-null and not finishing.
     */
    public static boolean isFragmentAviable(Fragment fragment){
        if (fragment == null || !fragment.isAdded()){
            return false;
        }
        Activity hostActivity = fragment.getActivity();
        return isActivityAviable(hostActivity);
    }

    public static boolean isActivityAviable(Activity activity){
        if (activity == null || activity == null || activity.isFinishing()){
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the screen is on, this package's process has foreground importance,
     * and the top task's top activity belongs to this package; any missing piece gives false.
     */
    public static boolean isAppOnForceground(Context context) {         
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);         
        boolean isScreenOn = pm.isScreenOn();
        // isScreenOn is false when the screen is off

        if (!isScreenOn) {
            return false;
        }

        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
                if (!tasks.isEmpty()) {
                    ComponentName topActivity = tasks.get(0).topActivity;
                    if (topActivity != null && topActivity.getPackageName().equals(packageName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Any parse failure, including null or text such as "12a", returns 0, so a bad input looks the
     * same as "0".
     */
    public static long safeToLong(String strValue){
        long longValue = 0;
        try{
            longValue = Long.valueOf(strValue);
        } catch (Exception e){
            e.printStackTrace();
        }

        return longValue;
    }

}
