/*
 * Loads the ffmpeg-utils native library once, through a lazily created singleton. It exposes
 * native run and setting calls, a background runner and a helper that joins commands into one
 * string.
 */
package com.meltavex.mobile.android.shortvideo.utils;

import java.util.List;

public class FFMpegUtils {
    private static final String TAG = FFMpegUtils.class.getSimpleName();
    private static FFMpegUtils instance;

    public static FFMpegUtils getInstance() {
        if (instance == null)
            instance = new FFMpegUtils();

        return instance;
    }

    private FFMpegUtils() {
        System.loadLibrary("ffmpeg-utils");
    }

    public void runAsync(final String[] args, final Runnable onComplete) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                FFMpegUtils.this.run(args);
                if (onComplete != null)
                    onComplete.run();
            }
        });
        t.start();
    }

    public native int run(String[] argStrs);

    /**
     * Appends a space after every item, so ["ffmpeg", "-y"] gives "ffmpeg -y " and an empty list
     * gives "".
     */
    public static String concatCommands(List<String> cmds) {
        StringBuilder sb = new StringBuilder();

        for (String c : cmds) {
            sb.append(c + " ");
        }

        return sb.toString();
    }

    public native int setting(int key, int val);
}
