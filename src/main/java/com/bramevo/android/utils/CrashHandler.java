/*
 * Call getInstance().init(context, info) once at startup; before that, a crash writes no file. The
 * handler works at process level: uncaughtException runs on the crashing thread, writes the report
 * with saveCrashInfo, then always hands the exception to the handler that was installed before
 * init.
 */
package com.bramevo.android.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught exception handler: writes the app info and the stack trace to a log file in the app's
 * files dir ("crash" folder, name from the CrashInfoInterface), tells the interface, then passes the
 * exception on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    private Context context;
    private CrashInfoInterface infoInterface;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context, CrashInfoInterface infoInterface) {
        this.context = context;
        this.infoInterface = infoInterface;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Calling init again only updates the context and interface. Without this check the
        // handler would record itself as the previous handler and forward to itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashInfo(ex);
            if (infoInterface != null) {
                infoInterface.notifyException(ex);
            }
        } catch (Throwable ignored) {
        }
        // When there was no previous handler, nothing more happens here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) throws Exception {
        // Without init there is no folder to write to, so no file is written.
        if (context == null) {
            return;
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        if (infoInterface != null) {
            String info = infoInterface.recordAppInfo();
            if (info != null) {
                pw.println(info);
            }
        }
        ex.printStackTrace(pw);
        pw.close();

        // An empty or missing name falls back to crash- followed by the current milliseconds and
        // .log, which differs per crash.
        String name = infoInterface != null ? infoInterface.createLogName() : null;
        if (name == null || name.length() == 0) {
            name = "crash-" + System.currentTimeMillis() + ".log";
        }
        File dir = new File(context.getFilesDir(), "crash");
        // If the folder cannot be created, the report is dropped, and the exception is still
        // forwarded by the caller.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileWriter writer = new FileWriter(new File(dir, name));
        try {
            writer.write(sw.toString());
        } finally {
            // Closes the file even when the write fails, and the failure then reaches the catch in
            // uncaughtException.
            writer.close();
        }
    }
}
