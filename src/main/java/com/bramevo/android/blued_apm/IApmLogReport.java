package com.bramevo.android.blued_apm;

/**
 * Sends the performance (APM) records the monitor collects: the request url they concern and the
 * record as JSON.
 */
public interface IApmLogReport {
    void report(String url, byte[] json);
}
