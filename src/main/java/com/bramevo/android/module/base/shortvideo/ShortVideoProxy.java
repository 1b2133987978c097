package com.bramevo.android.module.base.shortvideo;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The short-video module's view of the app's pages opened from its editor: a page registers under
 * its name while it is open (and unregisters when it closes), so the module knows its flow still
 * has pages on top of it.
 */
public class ShortVideoProxy {
    private static final ShortVideoProxy INSTANCE = new ShortVideoProxy();

    private final Set<String> pages = new LinkedHashSet<String>();

    public static ShortVideoProxy getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String page) {
        pages.add(page);
    }

    public synchronized void unregister(String page) {
        pages.remove(page);
    }
}
