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

    /** Closes the floating live window and the room in it (going live from another room, logging out). */
    public void closeFloatWindow() {
        floatWindowShowing = false;
        liveRoomInit = false;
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

    /** A live room is open (full screen or floating), so another video feature must not start. */
    public boolean isBusy() {
        return liveRoomInit || floatWindowShowing;
    }

    /** The status bar's height (px), 0 when the system does not say. */
    public int getStatusBarHeight() {
        android.content.res.Resources res = android.content.res.Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private android.app.Application application;

    public void init(android.app.Application app) {
        application = app;
    }

    /** The screen's width (px), for sizing a full-screen video. */
    public int getScreenWidth() {
        return getSurfaceWidth();
    }

    public int getScreenHeight() {
        return getSurfaceHeight();
    }
}
