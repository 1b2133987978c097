/*
 * Holds one shared Logger, a LoggerDefault created when the class loads, and returns it from
 * getLogger.
 */
package com.bramevo.android.ui.view.photoview.log;

public final class LogManager {

    private static Logger logger = new LoggerDefault();
    
    public static Logger getLogger() {
        return logger;
    }
}
