/* Stand-in for the youme voice engine SDK: render ids are only tracked, nothing is drawn. */
package com.youme.voiceengine;

import java.util.HashSet;
import java.util.Set;

public class VideoRenderer {
    private static final Set<Integer> RENDERS = new HashSet<>();
    private static int nextId = 0;

    public static synchronized int createRender() {
        int id = nextId++;
        RENDERS.add(id);
        return id;
    }

    public static synchronized void deleteRender(int renderId) {
        RENDERS.remove(renderId);
    }

    public static synchronized boolean hasRender(int renderId) {
        return RENDERS.contains(renderId);
    }
}
