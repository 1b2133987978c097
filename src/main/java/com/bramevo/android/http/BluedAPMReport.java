/*
 * Implements the APM log-report hook: it logs the URL when network logging is on, then passes only
 * the JSON bytes to CommonHttpUtils.recommendPage.
 */
package com.bramevo.android.http;

import android.util.Log;

import com.bramevo.android.blued_apm.IApmLogReport;
import com.bramevo.android.core.net.HttpManager;
import com.rallerel.blued.http.CommonHttpUtils;

public class BluedAPMReport implements IApmLogReport {

    @Override
    public void report(String url, byte[] json) {
        if (HttpManager.isLogEnabled()) Log.v("apmlog", url);

        CommonHttpUtils.recommendPage(json);
    }
}
