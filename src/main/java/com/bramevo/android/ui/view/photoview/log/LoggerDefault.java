package com.bramevo.android.ui.view.photoview.log;

import android.util.Log;

/** The logger LogManager hands out: writes to the Android log. */
public class LoggerDefault implements Logger {

    @Override
    public int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return Log.i(tag, msg);
    }
}
