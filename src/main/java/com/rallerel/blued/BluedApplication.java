/*
 * Application object that sets up shared services when the process starts. It stores itself in
 * static fields for global access and starts a one-thread scheduler running a keep-alive task. It
 * then sets analytics debug mode and initialises the app manager, the map manager and an image
 * loader with an unlimited disk cache, and finally runs the start-up initializer. Static state
 * also includes a first-launch flag, which stays true until clearFirstLaunch is called, and a
 * handler created when the class loads.
 */
package com.rallerel.blued;

import android.content.Context;
import android.os.Handler;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.BMapManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.AppConfig;
import unnamed.AppHandler;
import unnamed.AppStartInitializer;
import unnamed.AppKeepAliveTask;
import unnamed.AppManager;
import unnamed.CacheFileNameGenerator;
import unnamed.FileUtils;
import unnamed.ImageLoader;
import unnamed.ImageLoaderConfiguration;
import unnamed.ImageLoaderConfigurationBuilder;
import unnamed.QueueProcessingType;
import unnamed.UnlimitedDiscCache;

public class BluedApplication extends FrontiaApplication
{
  public static Context context;
  private static boolean firstLaunch;
  private static BluedApplication instance;
  public static Handler handler;
  public BMapManager mapManager = null;
  private Runnable keepAliveTask;
  public ScheduledFuture<?> refreshTask;
  public ScheduledExecutorService scheduler;
  public boolean running;
  private String tag = BluedApplication.class.getSimpleName();
  
  static
  {
    instance = null;
    firstLaunch = true;
    handler = new AppHandler();
  }
  
  public BluedApplication()
  {
    this.running = true;
    this.keepAliveTask = new AppKeepAliveTask(this);
  }
  
  public static void clearFirstLaunch()
  {
    firstLaunch = false;
  }
  
  public static BluedApplication getInstance()
  {
    if (instance == null) {
      instance = new BluedApplication();
    }
    return instance;
  }
  
  /** The short-video module (recorder, preview and filter screens). */
  public static com.meltavex.mobile.android.shortvideo.ModInterface getModShortVideo()
  {
    return com.meltavex.mobile.android.shortvideo.Mod.getInstance();
  }
  
  public static boolean isFirstLaunch()
  {
    return firstLaunch;
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    // The static fields are assigned here, so getInstance and context return the framework-created
    // object once onCreate has run.
    instance = this;
    context = this;
    // A single thread runs the keep-alive task, so runs never overlap; the first run comes one
    // second after start.
    this.scheduler = Executors.newScheduledThreadPool(1);
    MobclickAgent.setDebugMode(AppConfig.DEBUG);
    AppManager.getInstance().init(this, getApplicationContext());
    // The map manager may already exist, so it is created only when missing; init is called in
    // either case.
    if (this.mapManager == null) {
      this.mapManager = new BMapManager(this);
    }
    this.mapManager.init(null);
    // Periodic background task every five minutes
    this.refreshTask = this.scheduler.scheduleWithFixedDelay(this.keepAliveTask, 1L, 300L, TimeUnit.SECONDS);
    Context appContext = getApplicationContext();
    File cacheDir = FileUtils.getCacheDirectory(appContext, true);
    // Images are cached on disk with no size limit, and queued load tasks run newest first (LIFO).
    ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfigurationBuilder(appContext).threadPoolSize().threadPriority().denyCacheMultipleSizes().memoryCache().discCacheSize().discCache(new UnlimitedDiscCache(cacheDir)).fileNameGenerator(new CacheFileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
    ImageLoader.getInstance().init(imageLoaderConfig);
    AppStartInitializer.init(this);
  }
  
  @Override
  public void onLowMemory() {}
  
  @Override
  public void onTerminate()
  {
    super.onTerminate();
  }
}
