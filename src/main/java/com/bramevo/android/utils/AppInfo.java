/*
 * Process-wide holder for app and device facts, filled once by initApp and then read through
 * static fields and getters. initApp builds the single instance on the calling thread. It records
 * that thread with a Handler for it, a reusable Toast, the package name, the manifest channel, the
 * SIM operator, the MAC, the version, the user agent and the screen width. Every static getter
 * dereferences that instance, so initApp must run first. initScreenInfo fills density and screen
 * sizes from an Activity, and foreground/background switches update a flag and fan out to
 * registered AppHandoverListeners.
 */
package com.bramevo.android.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

public class AppInfo {
    /**
     * Set only by initApp and null until then.
     */
    private static AppInfo instance = null;

    /**
     * Zero until initScreenInfo runs; that method treats zero as "not yet measured".
     */
    public static float density;
    /**
     * The shorter screen side in pixels, whatever the orientation was when measured.
     */
    public static int   screenWidthForPortrait;
    /** The screen width in pixels as measured by initScreenInfo (current orientation). */
    public static int   screenWidth;
    /**
     * The longer screen side in pixels; KeyboardTool uses 40% of it as a fallback keyboard height.
     */
    public static int   screenHeightForPortrait;

    /**
     * Width times height in pixels, for example 1080 * 1920 = 2073600.
     */
    public static int   screenResolution;

    public static String packageName = "";
    public static String ua          = null;
    
    public static String channel       = "";
    public static String IMEI          = "";
    public static String mac           = ""; 
    public static String operator      = "";      
    public static String versionName   = "";   //版本号
    public static int versionCode      = 0;   //版本号
    public static String screen        = "";
    public static String device_token  = "";

    private Application app = null;
    private String productNo;
    private boolean appInBackground = true;
    private boolean debuging       = false;

    private Thread  uiThread       = null;
    private Handler uiHandler      = null;
    private Toast globalToast      = null;   //全局的Toast

    private Set<AppHandoverListener> appHandoverListeners = null;

    /** For com.bramevo.android.core.AppInfo, which shares these values; never instantiated. */
    protected AppInfo() {
    }

    /**
     * Must run on the thread that should count as the UI thread: new Handler() binds to the
     * current thread's Looper, and uiThread records that same thread.
     */
    private AppInfo(Application app, boolean debug) {
        this.app = app;
        this.debuging = debug;

        uiThread  = Thread.currentThread();
        uiHandler = new Handler();

        // Created once with empty text so callers can reuse one Toast.
        globalToast = Toast.makeText(app, "", Toast.LENGTH_SHORT);

        packageName = app.getPackageName();

        try {
            ApplicationInfo appInfo = app.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // channel stays empty when the manifest has no meta-data, and becomes null when the
            // meta-data lacks the key.
            if (appInfo != null && appInfo.metaData != null ) {
                channel = appInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized and guarded by the null check, so only the first call has any effect and later
     * calls with other arguments are ignored. productNo is set after construction, before device
     * info is read. screenWidth here comes from the resources' display metrics and is overwritten
     * by the first initScreenInfo.
     */
    public static synchronized void initApp(Application app, String productNo, boolean debug) {
        if (instance == null) {
            instance = new AppInfo(app, debug);
            instance.productNo = productNo;
            instance.initDeviceInfo();
            screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        }
    }

    /**
     * Passes instance.app, so initApp must have run first.
     */
    public static void startCrashHandler(CrashInfoInterface infoInterface){
        CrashHandler.getInstance().init(instance.app, infoInterface);
    }

    public static Context getAppContext() {
        return instance.app;
    }

    public static String getProductNo(){
        return instance.productNo;
    }

    /**
     * Listeners are kept in a HashSet, so registering the same one twice keeps one entry; null is
     * ignored.
     */
    public static void registerAppHandover(AppHandoverListener listener) {
        if (listener != null) {
            if (instance.appHandoverListeners == null) {
                instance.appHandoverListeners = new HashSet<AppHandoverListener>();
            }
            instance.appHandoverListeners.add(listener);
        }
    }

    /**
     * The flag changes before listeners are notified, so they see the new state; they are called
     * in HashSet order, not in the order they registered.
     */
    public static void setAppInBackground() {
        instance.appInBackground = true;
        if (instance.appHandoverListeners != null) {
            for (AppHandoverListener listener : instance.appHandoverListeners) {
                listener.onAppBack();
            }
        }
    }

    public static void setAppInForeground(Activity currentActivity) {
        instance.appInBackground = false;
        if (instance.appHandoverListeners != null) {
            for (AppHandoverListener listener : instance.appHandoverListeners) {
                listener.onAppFore(currentActivity);
            }
        }
    }
    
    public static void setIMEI(String imei){
    	instance.IMEI = imei;
    }

    public static boolean isDebuging() {
        return instance.debuging;
    }

    public static Thread getUIThread() {
        return instance.uiThread;
    }

    public static Handler getUIHandler() {
        return instance.uiHandler;
    }

    public static Toast getGlobalToast() {
        return instance.globalToast;
    }

    /** Screens draw under a translucent status bar (immersive mode), which needs KitKat or later. */
    public static boolean isStatusBarEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Each permission of a group is asked for on its own: from Android O a grant covers only the
     * permission asked for, not the rest of its group.
     */
    public static boolean isSeparatePermissionRequest() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Fills mac, operator, version and user agent into the static fields. A MAC that fails
     * validation becomes empty, and a package lookup failure leaves the version fields at their
     * defaults.
     */
    private void initDeviceInfo(){
    	TelephonyManager tm = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
    	
    	mac = AppMethods.getLocalMacAddress();
    	if (!AppMethods.isValidMAC(mac)) {
            mac = "";
        }

        operator = tm.getSimOperator();
        
        try{
    		PackageManager packageManager = app.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(app.getPackageName(),0);
            versionName = packInfo.versionName;
            versionCode = packInfo.versionCode;
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        // Built from the system http.agent property.
        ua = AppMethods.getAppUserAgent(System.getProperty("http.agent"), null);
    }

    /**
     * Its body runs only while density is zero, so only the first call measures and later
     * rotations do not. Example: a 1080x1920 display sets screen to "1080*1920", screenResolution
     * to 2073600 and the portrait sides to 1080 and 1920. A 1920x1080 landscape reading is swapped
     * back to the same portrait pair.
     */
    public static void initScreenInfo(Activity activity){
        if (AppInfo.density == 0) {
            DisplayMetrics metric = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metric);

            density = metric.density;

            screen = metric.widthPixels + "*" +  metric.heightPixels;
            screenWidth = metric.widthPixels;

            screenResolution = metric.widthPixels * metric.heightPixels;
            if (metric.heightPixels >= metric.widthPixels){
            	screenWidthForPortrait  = metric.widthPixels;
            	screenHeightForPortrait = metric.heightPixels;
            } else {
            	screenWidthForPortrait  = metric.heightPixels;
            	screenHeightForPortrait = metric.widthPixels;
            }

            ua = AppMethods.getAppUserAgent(System.getProperty("http.agent"), null);
        }
    }
}
