/*
 * Runs the app's startup initialization, tracking progress in static state that every method
 * shares. The synchronous path runs the task list on the calling thread. The asynchronous path
 * builds a linked task list on the main thread. It posts each run of consecutive async tasks to a
 * dedicated HandlerThread and each non-async task to the main looper, which continues the chain
 * from that task's successor. The run completes once the pending async counter reaches zero and a
 * final UI task has run; listeners are then notified and the shared state is reset.
 * initInApplication chooses no init, async or sync from the app's current top activity.
 */
package com.rallerel.blued.ui.welcome;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InitHelper {
    /**
     * initState is 0 before any run, 1 while running and 2 once finished; nothing here moves it
     * back from 2.
     */
    private static final int STATE_INITIALIZED = 2;
    private static final int STATE_INITIALIZING = 1;
    private static final int STATE_UNINITIALIZED = 0;

    private static final Handler mainHandler;
    private static Application application = null;
    private static int initState = STATE_UNINITIALIZED;

    /**
     * Listeners registered through mayInit; cleared after notification and by reset.
     */
    private static ArrayList<IListener> listeners = new ArrayList<>();

    private static HandlerThread initThread = null;
    private static Handler initHandler = null;

    /**
     * Async tasks whose completion has not yet been counted; it is decremented only from runnables
     * posted to the main thread.
     */
    private static int pendingTaskCount = 0;
    private static boolean lastUiTaskFinished = false;

    /**
     * Set by setEnabled and restored to true on every reset.
     */
    private static boolean enabled = true;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isInitialized() {
        return STATE_INITIALIZED == initState;
    }

    public static boolean isInitializing() {
        return STATE_INITIALIZING == initState;
    }

    /**
     * @param exceptedActivityNames 需要被排除的Activity
     */
    public static void initInApplication(Application app, String[] exceptedActivityNames) {
        application = app;
        int res = shouldInitInApplication(app, exceptedActivityNames);
        if (res == 0) {
            // 不需要init
        } else if (res == 1) {
            // 尽快异步init
            mayInit(app, (IListener) null);
        } else {
            // 同步init
            initSync(app);
        }
    }

    /**
     * 返回 0：不初始化，1：异步初始化，2：同步初始化
     */
    private static int shouldInitInApplication(Application app, String[] exceptedActivityNames) {
        int i;
        log("shouldInitInApplication");
        application = app;
        try {
            // Finds the top activity of a task belonging to this package, first via getAppTasks on
            // API 23+ and then, if that found nothing, via getRunningTasks(1).
            String curPackageName = getApplication().getPackageName();
            ActivityManager activityManager = (ActivityManager) getApplication().getSystemService("activity");
            String targetActivityClsName = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
                log("new way appTasks: " + appTasks);
                if (appTasks != null && !appTasks.isEmpty()) {
                    Iterator it = appTasks.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        ActivityManager.AppTask appTask = (ActivityManager.AppTask) it.next();
                        if (appTask != null) {
                            ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                            if (taskInfo != null) {
                                ComponentName componentName = taskInfo.topActivity;
                                if (componentName == null) {
                                    continue;
                                } else if (curPackageName.equals(componentName.getPackageName())) {
                                    targetActivityClsName = componentName.getClassName();
                                    log("new way targetActivityClsName: " + targetActivityClsName);
                                    break;
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                }
            }
            // Fallback when the newer API is unavailable or matched no task; only the single most
            // recent running task is examined.
            if (TextUtils.isEmpty(targetActivityClsName)) {
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
                if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
                    Iterator it2 = runningTaskInfos.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        ComponentName componentName2 = ((ActivityManager.RunningTaskInfo) it2.next()).topActivity;
                        if (curPackageName.equals(componentName2.getPackageName())) {
                            targetActivityClsName = componentName2.getClassName();
                            log("old way targetActivityClsName: " + targetActivityClsName);
                            break;
                        }
                    }
                }
            }
            log("targetActivity: " + targetActivityClsName);
            // With no matching top activity, init runs asynchronously.
            if (TextUtils.isEmpty(targetActivityClsName)) {
                log("return async");
                return 1;
            }
            // An exact class-name match against exceptedActivityNames means no init here; a null
            // array throws inside the try and so ends in a sync result.
            for (String str : exceptedActivityNames) {
                if (targetActivityClsName.equals(str)) {
                    log("return donot");
                    return 0;
                }
            }
            i = 2;
        } catch (Throwable e) {
            e.printStackTrace();
            i = 2;
        }
        log("return sync");
        return i;
    }

    /**
     * 异步初始化；已完成时直接通知监听者
     */
    public static void mayInit(Application app, IListener listener) {
        log("mayInit Entry state: " + initState);
        if (app != null) {
            application = app;
        }
        // Listeners equal to one already registered are ignored, so registering the same listener
        // again does not notify it twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Once initialized, every waiting listener is notified at once on the calling thread and
        // the list is cleared.
        if (isInitialized()) {
            notifyFinished();
            listeners.clear();
        } else if (!isInitializing()) {
            // Setup runs in a later main-thread message, but initState is set to initializing
            // synchronously below, so a second call before that message runs starts nothing.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    initThread = new HandlerThread("initWorkThread-" + System.currentTimeMillis());
                    initThread.start();
                    initHandler = new Handler(initThread.getLooper());

                    InitTaskList tasklist = buildTaskList();
                    // The count covers only the built tasks; the appended InitLastUITask is not
                    // async and adds nothing to it.
                    pendingTaskCount = tasklist.getAsyncTaskCount();
                    // Appended last, so on the main thread it runs after every earlier non-async
                    // task in the chain; async tasks may still be running, which is why
                    // finishInitIfDone also checks the counter.
                    tasklist.addTask(new InitTaskList.InitTask("InitLastUITask") {
                        @Override
                        public void execute() {
                            lastUiTaskFinished = true;
                            finishInitIfDone();
                        }
                    });
                    // Posts the first run of async tasks to the worker and the first non-async
                    // task to the main thread; the rest follow through InitTask.run.
                    tasklist.start();
                }
            });
            initState = STATE_INITIALIZING;
        }
    }

    /**
     * 同步初始化
     */
    public static void initSync(Application app) {
        log("initSync");
        // Skips only when already initialized.
        if (!isInitialized()) {
            log("do initSync");
            application = app;
            initState = STATE_INITIALIZING;
            // Non-async tasks run here in order; async tasks start on new threads that are not
            // awaited, so initState becomes initialized while they may still be running.
            buildTaskList().runAllSync();
            // reset clears the listeners without notifying them.
            reset();
            initState = STATE_INITIALIZED;
        }
    }

    private static InitTaskList buildTaskList() {
        // Each call builds a fresh list from InitTasksBuilder4BluedChina with the stored
        // application.
        return new InitTasksBuilder4BluedChina(getApplication()).build();
    }

    private static void notifyFinished() {
        log("notifyFinished");
        if (listeners != null && !listeners.isEmpty()) {
            for (IListener listener : listeners) {
                listener.onFinished();
            }
        }
    }

    private static void finishInitIfDone() {
        log("MFA: " + pendingTaskCount + " " + lastUiTaskFinished);
        // Both conditions are needed because async tasks and the main-thread chain finish in
        // either order; with 2 async tasks this passes only after both decrements and the last UI
        // task.
        if (pendingTaskCount <= 0 && lastUiTaskFinished) {
            notifyFinished();
            // Listeners are notified before reset, because reset clears them.
            reset();
            initState = STATE_INITIALIZED;
        }
    }

    private static Application getApplication() {
        return application;
    }

    private static void postToWorkThread(final InitTaskList.InitTask task) {
        // The task is dropped when no worker handler exists, as after reset.
        if (initHandler != null) {
            initHandler.post(new Runnable() {
                public void run() {
                    log("run task in thread: " + task.name);
                    task.execute();
                    log("finish task in thread: " + task.name);
                    // Completion is reported through the main thread so pendingTaskCount changes
                    // only there.
                    onThreadTaskFinished(task);
                }
            });
        }
    }

    private static void onThreadTaskFinished(final InitTaskList.InitTask task) {
        log("finished thread task: " + task.name);
        mainHandler.post( new Runnable() {
            public void run() {
                pendingTaskCount--;
                finishInitIfDone();
            }
        });
    }

    private static void postToMainThread(InitTaskList.InitTask task) {
        // The task's own run() executes it and then calls runFrom on its successor, continuing the
        // chain.
        mainHandler.post(task);
    }

    private static void reset() {
        listeners.clear();
        if (initThread != null) {
            // HandlerThread.quit stops the worker looper and discards messages still queued on it.
            initThread.quit();
        }
        initThread = null;
        initHandler = null;
        pendingTaskCount = 0;
        lastUiTaskFinished = false;
        // initState is left as is; callers set it after reset.
        enabled = true;
    }

    public static void log(String s) {
        System.out.println("InitHelper    " + s);
    }

    public static void logPair(String s1, String s2) {
        System.out.println(s1 + "    " + s2);
    }

    /**
     * Singly linked list of tasks appended at the tail, with a count of tasks whose isAsync
     * returns true.
     */
    static class InitTaskList {
        private int asyncTaskCount = 0;
        private InitTask head = null;
        private InitTask tail = null;

        public int getAsyncTaskCount() {
            return asyncTaskCount;
        }

        public void addTask(InitTask task) {
            // Null tasks are ignored.
            if (task == null) {
                
            } else {
                if (task.isAsync()) {
                    asyncTaskCount++;
                }
                // The first task added becomes both head and tail.
                if (this.head == null || this.tail == null) {
                    this.head = task;
                    this.tail = task;
                    return;
                }
                this.tail.next = task;
                this.tail = task;
            }
        }

        public void start() {
            runFrom(head);
        }

        public void runAllSync() {
            for (InitTask task = head; task != null; task = task.next) {
                if (task.isAsync()) {
                    final InitTask current = task;
                    // Each async task gets its own new Thread, and none of them is joined.
                    new Thread(new Runnable() {
                        public void run() {
                            InitHelper.log("sync run task in thread: " + current.name);
                            current.execute();
                            InitHelper.log("sync finish task in thead: " + current.name);
                        }
                    }).start();
                } else {
                    InitHelper.log("sync run task: " + task.name);
                    task.execute();
                    InitHelper.log("sync finish task: " + task.name);
                }
            }
        }

        // 连续的异步任务投递到工作线程，遇到第一个非异步任务时投递到主线程
        private static void runFrom(InitTask task) {
            // Example: for tasks A1 A2 M1 A3 M2 (A async), A1 and A2 go to the worker and M1 to
            // main; M1.run then resumes at A3, posting it and then M2.
            while (task != null && task.isAsync()) {
                InitHelper.postToWorkThread(task);
                task = task.next;
            }
            if (task != null) {
                InitHelper.postToMainThread(task);
            }
        }

        /**
         * isAsync defaults to false, so a task runs on the main thread unless a subclass overrides
         * it.
         */
        abstract static class InitTask implements Runnable {
            InitTask next = null;
            String name = "";

            public InitTask(String taskName) {
                this.name = taskName;
            }

            public boolean isAsync() {
                return false;
            }

            /**
             * Final so that every task run through the main handler continues the chain;
             * worker-thread tasks call execute directly and never run().
             */
            @Override
            public final void run() {
                InitHelper.log("run task: " + this.name);
                this.execute();
                InitHelper.log("finish task: " + this.name);
                InitTaskList.runFrom(this.next);
            }

            public abstract void execute();
        }
    }

    interface ITaskBuilder {
        InitTaskList build();
    }

    public interface IListener {
        void onFinished();
    }
}
