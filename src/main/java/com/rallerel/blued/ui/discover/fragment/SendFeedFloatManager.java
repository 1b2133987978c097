package com.rallerel.blued.ui.discover.fragment;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/** The small floating window that shows the feeds still being sent; set up at start. */
public class SendFeedFloatManager {
    private static final SendFeedFloatManager instance = new SendFeedFloatManager();
    private Application application;
    private final List<String> queue = new ArrayList<>();

    public static SendFeedFloatManager getInstance() {
        return instance;
    }

    public void init(Application app) {
        application = app;
    }

    public boolean isInitialized() {
        return application != null;
    }

    public synchronized List<String> getQueue() {
        return new ArrayList<>(queue);
    }
}
