/*
 * Builds the startup work for the mainland China build of the app as an InitHelper.InitTaskList of
 * named anonymous InitTask objects, and returns the list without running any of it. build() adds
 * the tasks one after another. Each task's execute() reaches the Application through
 * getApplication() or AppInfo.getAppContext(), so every task holds a reference to this builder.
 * Two tasks override isAsync() to return true, and the rest keep InitTask's default. Several tasks
 * write process-wide state that other code reads, such as the IMEI in AppInfo,
 * BluedApplicationLike's static device id and handover listener, and preference flags.
 */
package com.rallerel.blued.ui.welcome;

import android.app.Application;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;

import cn.shuzilm.core.Main;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.blankj.utilcode.utils.Utils;
import com.bramevo.android.blued_apm.BluedAPM;
import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.net.HttpResponseHandler;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.core.utils.PageTimeUtils;
import com.bramevo.android.http.BluedAPMReport;
import com.bramevo.android.modules.ModulesHelper;
import com.bramevo.android.pulltorefresh.WaveLoadingLayout;
import com.bramevo.android.similarity.utils.LocaleUtils;
import com.bramevo.android.similarity.utils.PermissionHelper;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshHelper;
import com.ishumei.smantifraud.SmAntiFraud;
import com.kiwi.tracker.common.Config;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.rallerel.blued.R;
import com.rallerel.blued.app.BluedAppHandoverListener;
import com.rallerel.blued.app.BluedApplicationLike;
import com.rallerel.blued.config.ServerConfiguration;
import com.rallerel.blued.dataCollect.DataCollectManager;
import com.rallerel.blued.emoticon.manager.EmotionManager;
import com.rallerel.blued.http.BluedHttpUrl;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.push.PushManager;
import com.rallerel.blued.service.AutoStartService;
import com.rallerel.blued.tinker.service.PatchCheckUpdateService;
import com.rallerel.blued.ui.discover.fragment.SendFeedFloatManager;
import com.rallerel.blued.ui.home.manager.WelcomeADManager;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.BluedCommonUtils;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.BuglyCrashRecorder;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.CrashReportUtils;
import com.rallerel.blued.utils.ReadFileHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdkx5.YouZanSDKX5Adapter;

/**
 * Blued App中国大陆业务相关初始化任务构建器
 */
class InitTasksBuilder4BluedChina implements InitHelper.ITaskBuilder {
    /**
     * Set once by the constructor and read by every task through getApplication(). The tasks are
     * inner classes, so each one keeps this builder reachable.
     */
    private Application application;

    InitTasksBuilder4BluedChina(Application application) {
        this.application = application;
    }

    private Application getApplication() {
        return application;
    }

    /**
     * Only creates and fills the list, and no task body runs here. When and on which thread each
     * execute() runs is up to InitHelper. The list order follows the order of the addTask calls
     * below.
     */
    @Override
    public InitHelper.InitTaskList build() {
        InitHelper.InitTaskList taskList = new InitHelper.InitTaskList();

        // 获取用户信息
        taskList.addTask(new InitHelper.InitTaskList.InitTask("getUserInfo") {
            @Override
            public void execute() {
                UserInfo.getInstance().loadUserInfo();
            }
        });
        // 语言设置&下拉刷新
        taskList.addTask(new InitHelper.InitTaskList.InitTask("语言设置&下拉刷新") {
            @Override
            public void execute() {
                LocaleUtils.initLocale();
                BluedApplicationLike.initAppLanguage();
                BluedPreferences.setTimestamp(0L);

                // The loading layout is registered by class name, and its animation is preloaded
                // here so the first pull-to-refresh does not have to load it.
                PullToRefreshHelper.setLoadingLayoutClass(WaveLoadingLayout.class.getName());
                WaveLoadingLayout.preloadLoadingAnimation(AppInfo.getAppContext());
            }
        });
        // 三方SDK初始化
        taskList.addTask(new InitHelper.InitTaskList.InitTask("init3rdSDK") {

            // Returning true marks this task as asynchronous for InitHelper.
            @Override
            public boolean isAsync() {
                return true;
            }

            @Override
            public void execute() {
                // Passes the build channel, which becomes the app channel in CrashReport's
                // strategy.
                initThirdPartySdks(AppInfo.channel);
            }
        });
        // 友盟初始化
        taskList.addTask(new InitHelper.InitTaskList.InitTask("友盟初始化") {
            @Override
            public void execute() {
                // MobclickAgent's own uncaught-exception capture is turned off, which leaves crash
                // capture to the AppInfo handler and CrashReport set up in initThirdPartySdks.
                MobclickAgent.setDebugMode(false);
                MobclickAgent.setCatchUncaughtExceptions(false);
                MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(getApplication(), "YOUR_UMENG_APP_KEY", AppInfo.channel));
            }
        });
        // IMEI和AsyncTask
        taskList.addTask(new InitHelper.InitTaskList.InitTask("IMEI和AsyncTask") {
            @Override
            public void execute() {
                // 获取IMEI
                if (PermissionHelper.hasPermission("android.permission.READ_PHONE_STATE")) {
                    TelephonyManager phone = (TelephonyManager) getApplication().getSystemService("phone");
                    String imei = phone.getDeviceId();
                    if (AppMethods.isNotEmpty(imei)) {
                        AppInfo.setImei(imei);
                    }
                }

                // 预加载AsyncTask类
                try {
                    // Loading AsyncTask here forces its static initialization on the thread that
                    // runs this task. Any Throwable is swallowed, so a failure here never stops
                    // startup.
                    Class.forName("android.os.AsyncTask");
                } catch (Throwable ignore) {
                }
            }
        });
        // BluedAPM&地图
        taskList.addTask(new InitHelper.InitTaskList.InitTask("BluedAPM&地图") {
            @Override
            public void execute() {
                // The reporter and common params are set here. Reports then carry platform,
                // channel, and the network type and operator as they were read when this task ran.
                BluedAPM.setEnabled(true);
                BluedAPM.setReporter(new BluedAPMReport());
                BluedAPM.putCommonParam("platform", "android_china");
                BluedAPM.putCommonParam("channel", AppInfo.channel);
                BluedAPM.putCommonParam("net", CommonMethod.getNetworkType());
                BluedAPM.putCommonParam("net_op", CommonMethod.getNetworkOperator());

                initCommonUtils();
            }
        });
        // download welcome AD
        taskList.addTask(new InitHelper.InitTaskList.InitTask("downloadWelcomeAD") {
            @Override
            public void execute() {
                WelcomeADManager.getInstance().downloadWelcomeAD();
            }
        });
        // init default emotion
        taskList.addTask(new InitHelper.InitTaskList.InitTask("initDefaultEmotion") {
            @Override
            public void execute() {
                EmotionManager.initDefaultEmotion();
            }
        });
        // AutoStartService
        taskList.addTask(new InitHelper.InitTaskList.InitTask("AutoStartService") {
            @Override
            public void execute() {
                // The service starts only when InitHelper is enabled and isMainApplication reports
                // true for this process.
                if (InitHelper.isEnabled() && BluedApplicationLike.isMainApplication(getApplication())) {
                    AutoStartService.start(getApplication());
                }
            }
        });
        // 激活统计
        taskList.addTask(new InitHelper.InitTaskList.InitTask("激活统计") {
            @Override
            public void execute() {
                // 激活统计
                if (!BluedPreferences.isActivationReported()) {
                    // Posted 2000 ms later on the UI handler, and only while the activation flag
                    // is unset. The flag is set only in onSuccess, so a failed request leaves it
                    // unset and the report is tried again the next time this task runs.
                    AppInfo.getUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonHttpUtils.recommendPage((HttpResponseHandler) new StringHttpResponseHandler() {
                                public void onSuccess(String response) {
                                    BluedPreferences.setActivationReported();
                                }
                            });
                        }
                    }, 2000);
                }
                // Clears the launch flag right away rather than after the delay, whether or not an
                // activation report was posted.
                BluedPreferences.setLaunchFlag(false);
            }
        });
        // 初始化推送服务
        taskList.addTask(new InitHelper.InitTaskList.InitTask("初始化推送服务") {
            @Override
            public void execute() {
                PushManager.getInstance().init(getApplication());
            }
        });
        // 直播window&动态队列小窗
        taskList.addTask(new InitHelper.InitTaskList.InitTask("直播window&动态队列小窗") {
            @Override
            public void execute() {
                LiveFloatManager.getInstance().init(getApplication());
                SendFeedFloatManager.getInstance().init(getApplication());
            }
        });
        // 下拉刷新字符串&服务端配置&离线埋点
        taskList.addTask(new InitHelper.InitTaskList.InitTask("下拉刷新字符串&服务端配置&离线埋点") {
            @Override
            public void execute() {
                // Passes the pull, release, refreshing, load-more and no-more label resource ids
                // to the pull-to-refresh helper.
                PullToRefreshHelper.setLabels(R.string.pull_to_refresh_pull_label,
                        R.string.pull_to_refresh_release_label,
                        R.string.pull_to_refresh_refreshing_label,
                        R.string.click_to_load_more,
                        R.string.load_more_no_more);

                ServerConfiguration.init();
                DataCollectManager.getInstance().recordBehaviorSetup(getApplication());
            }
        });
        // pathch更新&推送权限埋点
        taskList.addTask(new InitHelper.InitTaskList.InitTask("pathch更新&推送权限埋点") {
            @Override
            public void execute() {
                // check patch update after 2 seconds.
                AppInfo.getUIHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 2000 ms after posting on the UI handler. The patch URL is read from
                        // BluedHttpUrl when the Runnable runs, not when it is posted.
                        PatchCheckUpdateService.start(getApplication(), BluedHttpUrl.getPatchUrl());
                    }
                }, 2000);

                // 采集APP推送权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        // Checked only on API 19 (KITKAT) and up. When notifications are reported
                        // as disabled, one authority_require event with value 1 is logged. A
                        // SecurityException from the check is printed and ignored.
                        if (NotificationManagerCompat.from(getApplication()) != null
                                && !NotificationManagerCompat.from(getApplication()).areNotificationsEnabled()) {
                            // 没有通知权限
                            InstantLog.log("authority_require", 1);
                        }
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // kiwi&其他模块初始化
        taskList.addTask(new InitHelper.InitTaskList.InitTask("Kiwi&其他模块初始化") {
            @Override
            public void execute() {
                Utils.init(getApplication());
                Config.init(getApplication());
                ModulesHelper.init();
            }
        });
        // 页面时长统计&阿里百川
        taskList.addTask(new InitHelper.InitTaskList.InitTask("页面时长统计&阿里百川") {
            @Override
            public void execute() {
                // 页面时长统计
                PageTimeUtils.setPageConfig(ReadFileHelper.readConfig());

                // 阿里百川
                AlibcTradeSDK.asyncInit(getApplication(), new AlibcTradeInitCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(int i, String s) {
                    }
                });
            }
        });
        // 初始化七牛
        taskList.addTask(new InitHelper.InitTaskList.InitTask("初始化七牛") {
            @Override
            public void execute() {
                // RTC streaming is initialized only in the process for which isMainApplication is
                // true. An UnsatisfiedLinkError, which is raised when a native library cannot be
                // linked, is printed so startup goes on.
                if (BluedApplicationLike.isMainApplication(getApplication())) {
                    try {
                        RTCMediaStreamingManager.init(AppInfo.getAppContext(), 0);
                    } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // 数盟统计
        taskList.addTask(new InitHelper.InitTaskList.InitTask("数盟统计") {
            @Override
            public void execute() {
                // Any Exception from Main.init is printed and swallowed. The next task, added
                // right after this one, calls Main.getQueryID.
                try {
                    //初始化SDK
                    Main.init(getApplication(), "YOUR_SHUZILM_APP_KEY");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 初始化数盟设备id生成器
        taskList.addTask(new InitHelper.InitTaskList.InitTask("initShumengDevicesId") {
            // Marked asynchronous. The id goes into the static
            // BluedApplicationLike.shumengDevicesId, which keeps its previous value when
            // getQueryID throws.
            @Override
            public boolean isAsync() {
                return true;
            }

            @Override
            public void execute() {
                try {
                    BluedApplicationLike.shumengDevicesId = Main.getQueryID(getApplication(), AppInfo.channel, "optionMessage");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 初始化前后台监听
        taskList.addTask(new InitHelper.InitTaskList.InitTask("初始化前后台监听") {
            @Override
            public void execute() {
                // The same listener instance is stored in BluedApplicationLike's static field and
                // registered with AppInfo, so both refer to one object.
                BluedApplicationLike.bluedAppHandoverListener = new BluedAppHandoverListener(getApplication());
                AppInfo.setAppHandoverListener(BluedApplicationLike.bluedAppHandoverListener);
            }
        });

        return taskList;
    }

    /**
     * Called only from the asynchronous init3rdSDK task. It starts the AppInfo crash handler
     * first, then CrashReport, then the anti-fraud SDK (main process only), then YouzanSDK. The
     * channel argument reaches only CrashReport's strategy; initSmAntiFraud reads AppInfo.channel
     * directly, which is the same value the caller passes.
     */
    private void initThirdPartySdks(String channel) {
        // Crash log and the hot patch's crash guard
        AppInfo.startCrashHandler(CrashReportUtils.createCrashInfo());

        // Bugly
        CrashReport.setIsDevelopmentDevice(getApplication(), false);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplication());
        // Crash upload is enabled only when isMainApplication is true, so other processes are
        // configured not to upload.
        strategy.setUploadProcess(BluedApplicationLike.isMainApplication(getApplication()));
        strategy.setCrashHandleCallback(new BuglyCrashRecorder());
        // 设置渠道
        strategy.setAppChannel(channel);
        // The third argument is the debug flag of initCrashReport, passed as false here together
        // with the strategy built above.
        CrashReport.initCrashReport(getApplication(), "YOUR_BUGLY_APP_ID", false, strategy);

        // SmAntiFraud SDK
        if (BluedApplicationLike.isMainApplication(getApplication())) {
            initSmAntiFraud();
        }

        // 有赞商城SDK
        String appId = BluedHttpUrl.isTestServer() ? "YOUR_YOUZAN_TEST_CLIENT_ID" : "YOUR_YOUZAN_CLIENT_ID";
        // The client id is chosen by BluedHttpUrl.isTestServer(), so test and production servers
        // use different store ids. The SDK is initialized with the application context and a
        // YouZanSDKX5Adapter.
        YouzanSDK.init(AppInfo.getAppContext(), appId, new YouZanSDKX5Adapter());
    }

    /**
     * Called from initThirdPartySdks only for the main process. It builds an SmOption with the
     * organization, the build channel and app id "1", then creates the anti-fraud client with the
     * application context.
     */
    private void initSmAntiFraud() {
        SmAntiFraud.SmOption smOption = new SmAntiFraud.SmOption();
        smOption.setOrganization("YOUR_SM_ORGANIZATION");
        smOption.setChannel(AppInfo.channel);
        smOption.setAppId("1");
        SmAntiFraud.create(AppInfo.getAppContext(), smOption);
    }

    /**
     * Called from the BluedAPM task, not from initThirdPartySdks. It starts location through
     * BluedCommonUtils with fixed arguments.
     */
    private void initCommonUtils() {
        BluedCommonUtils.startLocation(true, null, 30, false);
    }
}
