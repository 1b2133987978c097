/*
 * Queues behavior records and duration/geo records from logged-in users onto one background
 * thread, which appends them to a local file through DataCollectUtil. Each record method checks
 * login and then the server collect config. A null config lets every record through; otherwise
 * launch must be 1 and the matching sub flag (dyn or beh) must be 1. Every queued task reads the
 * context from a static field, so setContext must run before any record does, which is why
 * recordBehaviorSetup calls it first.
 */
package com.rallerel.blued.dataCollect;

import android.content.Context;

import com.rallerel.blued.config.ServerConfiguration;
import com.rallerel.blued.dataCollect.model.CollectConfigEntry;
import com.rallerel.blued.user.UserInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataCollectManager {
    private static Context appContext = null;
    static DataCollectManager instance = new DataCollectManager();
    /**
     * A single thread runs the tasks in the order they were submitted, so appends queued from this
     * class never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static DataCollectManager getInstance() {
        
        return instance;
    }
    public void setContext( Context context ) {
        appContext = context;
    }
    public void init() {
    }
    
    public void recordDynamic( final long dur , final long geo ) {
        
        // Records made while no user is logged in are dropped, not queued for later.
        if (UserInfo.getInstance().isLogin()) {
            CollectConfigEntry collectConfig = ServerConfiguration.getCollectConfig();
            // The null check on the left means a missing config still records. The right side
            // needs both the global launch switch and the dyn flag.
            if(collectConfig == null || (collectConfig != null && collectConfig.launch == 1 && collectConfig.sub != null && collectConfig.sub.dyn == 1)){
                this.executor.submit(new Runnable() {
                    public void run() {
                        // Both values are divided by 1000 with integer division before being
                        // turned into strings. For example, dur 2500 becomes "2" and geo 999
                        // becomes "0".
                        DataCollectUtil.appendDynamic(appContext,String.valueOf(dur/1000),String.valueOf(geo/1000));
                    }
                });
            }
        }
    }
    public void insertBehData(String behName, long behTime, String behValue) { recordBehavior(behName, behTime, behValue); }

    public void recordBehavior(final String behName, final long behTime , final String behValue) {
        if (UserInfo.getInstance().isLogin()) {
            CollectConfigEntry collectConfig = ServerConfiguration.getCollectConfig();
            // Same gate as recordDynamic, except that it checks the beh flag.
            if(collectConfig == null || (collectConfig != null && collectConfig.launch == 1 && collectConfig.sub != null && collectConfig.sub.beh == 1)){
                this.executor.submit(new Runnable() {
                    public void run() {
                        // behTime is divided by 1000 with integer division, so 0 (as passed for
                        // "setup") stays "0".
                        DataCollectUtil.appendBehavior(appContext,behName,String.valueOf(behTime/1000),behValue);
                    }
                });
            }
        }
    }


    /** At start: keeps the app context for the collectors and records the start. */
    public void recordBehaviorSetup(Context context) {
        setContext(context);
        init();
        recordBehavior("setup", 0, "");
    }
}
