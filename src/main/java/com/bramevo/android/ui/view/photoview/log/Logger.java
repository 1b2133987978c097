/*
 * Contract of two methods, d and i, each taking a tag and a message string and returning an int.
 */
package com.bramevo.android.ui.view.photoview.log;

public interface Logger {

    public int d(String tag, String msg);

    public int i(String tag, String msg);
}
