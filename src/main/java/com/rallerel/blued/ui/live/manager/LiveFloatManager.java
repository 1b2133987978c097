package com.rallerel.blued.ui.live.manager;

/**
 * Tracks the live room the user has open (full screen or as the floating window). While one is
 * initialized, other features (such as an incoming call) must not take over the screen directly.
 */
public class LiveFloatManager {

    private static final LiveFloatManager INSTANCE = new LiveFloatManager();

    private volatile boolean liveRoomInit;

    public static LiveFloatManager getInstance() {
        return INSTANCE;
    }

    private volatile boolean floatWindowShowing;

    /** Brings the minimized live room back as the floating window, when one is open. */
    public void startAndShowFloatWindow() {
        floatWindowShowing = liveRoomInit;
    }

    /** Back from sharing a landscape room: the room comes back full screen (no longer floating). */
    public void showPlayingOnliveFragment() {
        floatWindowShowing = false;
    }

    /** Closes the floating live window (going live from another room). */
    public void closeFloatWindow() {
        floatWindowShowing = false;
    }

    public boolean isFloatWindowShowing() {
        return floatWindowShowing;
    }

    /** Width (px) of the surface a full-screen video fills: the screen's width. */
    public int getSurfaceWidth() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** Height (px) of the surface a full-screen video fills: the screen's height. */
    public int getSurfaceHeight() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public boolean isLiveRoomInit() {
        return liveRoomInit;
    }

    private volatile boolean landLayout;

    /** True while the open live room is shown in landscape (a game live): its panels use the land layouts. */
    public boolean isLandLayout() {
        return landLayout;
    }

    public void setLandLayout(boolean land) {
        landLayout = land;
    }

    /** Set when a live room has been set up, cleared when it is closed. */
    public void setLiveRoomInit(boolean init) {
        liveRoomInit = init;
    }

    private android.app.Application application;

    public void init(android.app.Application app) {
        application = app;
    }
}
