/*
 * Runs one shared timer on the main-thread Handler that fires every 5 seconds and, on every second
 * tick, passes each registered listener a delay picked at random from 6, 30 or 50 seconds and then
 * calls onBeat. The timer starts when the first listener is added and stops when the last is
 * removed; the Runnable reposts itself after each run through scheduleNext for as long as beatTask
 * is set.
 */
package com.bramevo.android.imexp.util;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class HeartBeat {
    private static HeartBeat instance = null;
    // 延迟时间候选值，单位：s
    private final static int[] beatIntervals = new int[]{6, 30, 50};
    // 计数器
    private AtomicLong beatCount = new AtomicLong(0);
    // 心跳任务
    private Runnable beatTask = null;
    // 监听器集合
    private ConcurrentHashMap<OnBeatListener, OnBeatListener> listeners = new ConcurrentHashMap<>(2);
    // 随机一个整数（0,1,2）最大边界值为2
    private Random random = new Random();

    private HeartBeat() {
    }

    public static HeartBeat getInstance() {
        if (instance == null) {
            synchronized (HeartBeat.class) {
                if (instance == null) {
                    instance = new HeartBeat();
                }
            }
        }
        return instance;
    }

    /**
     * 开启心跳
     */
    private void startBeat() {
        // Does nothing while a task exists, so a second self-repeating Runnable is not posted; the
        // counter restarts at zero for each new timer.
        if (beatTask == null) {
            beatCount = new AtomicLong(0);
            // Counts go 1, 2, 3 on 5-second ticks, so listeners are called on counts 2, 4, 6,
            // about every 10 seconds.
            beatTask = new Runnable() {
                @Override
                public void run() {
                    // 每执行两次回调一次监听，延迟时间从（6s,30s,50s）中随机选取
                    if (beatCount.incrementAndGet() % 2 == 0) {
                        int beatDelay = beatIntervals[random.nextInt(beatIntervals.length)];
                        for (Map.Entry<OnBeatListener, OnBeatListener> entry : listeners.entrySet()) {
                            if (entry != null) {
                                OnBeatListener listener = entry.getValue();
                                if (listener != null) {
                                    listener.onBeatDelay(beatDelay);
                                    listener.onBeat();
                                }
                            }
                        }
                    }
                    // 下一次心跳时间
                    scheduleNext();
                }
            };
            scheduleNext();
        }
    }

    // 每5秒执行一次
    private void scheduleNext() {
        if (beatTask != null) {
            Utils.getMainHandler().postDelayed(beatTask, 5 * 1000);
        }
    }

    public void removeListener(OnBeatListener listener){
        if (listener != null) {
            listeners.remove(listener);
            // Both steps matter: the pending post is cancelled, and clearing beatTask makes
            // scheduleNext skip reposting from a run already in progress.
            if(listeners.size() == 0 && beatTask != null){
                // 停止心跳
                Utils.getMainHandler().removeCallbacks(beatTask);
                beatTask = null;
            }
        }
    }

    /**
     * 添加监听
     *
     * @param listener 监听器
     */
    public void addListener(OnBeatListener listener) {
        if (listener == null) {
            return;
        }
        // The timer is started before the put, while the map is still empty; startBeat ignores the
        // call if a task is still set.
        if (listeners.size() == 0) {
            // 开启心跳（第一次时）
            startBeat();
        }
        // 添加监听
        listeners.put(listener, listener);
    }

    /**
     * onBeatDelay receives the chosen seconds value just before onBeat is called on the same
     * listener.
     */
    public interface OnBeatListener {
        // 延迟处理
        void onBeatDelay(int within);

        // 心跳处理
        void onBeat();
    }
}
