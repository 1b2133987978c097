/*
 * Supplies user-facing strings from the app's resources to both string provider interfaces it
 * implements, reading them through the application context held by AppInfo. All error text is
 * built in getErrorString. The HTTP toast and secure-connection toast methods call it, so every
 * error message ends with its numeric code.
 */
package com.bramevo.android.similarity_operation_provider;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.similarity.operation_provider.IStringResourceProvider;
import com.rallerel.blued.R;

public class StringResourceProvider implements IStringResourceProvider, com.bramevo.android.operation_provider.IStringResourceProvider {
    @Override
    public String getWebSelectFileUploadString() {
        return AppInfo.getAppContext().getString(R.string.web_select_file_upload);
    }

    @Override
    public String getNetworkTimeoutString() {
        return AppInfo.getAppContext().getResources().getString(R.string.network_timeout);
    }

    /**
     * 错误码对应错误描述信息
     */
    @Override
    public String getErrorString(int errno) {
        String errtip = null;
        // Code 0 gives the timeout text and each listed 4xx code has its own text, with 401 using
        // the account text. Code 500 and any unlisted code, including a negative one, fall back to
        // the common network error.
        switch (errno) {
            case 0:
                errtip = AppInfo.getAppContext().getResources().getString(R.string.network_timeout);
                break;
            case 400:
                errtip = AppInfo.getAppContext().getResources().getString(R.string.e400);
                break;
            case 401:
                errtip = AppInfo.getAppContext().getResources().getString(R.string.account_abnormal);
                break;
            case 402:
                errtip = AppInfo.getAppContext().getResources().getString(R.string.e402);
                break;
            case 403:
                errtip = AppInfo.getAppContext().getResources().getString(R.string.e403);
                break;
            case 404:
                errtip = AppInfo.getAppContext().getResources().getString(R.string.e404);
                break;
            case 405:
                errtip = AppInfo.getAppContext().getResources().getString(R.string.e405);
                break;
            case 410:
                errtip = AppInfo.getAppContext().getResources().getString(R.string.e410);
                break;
            case 415:
                errtip = AppInfo.getAppContext().getResources().getString(R.string.e415);
                break;
            case 422:
                errtip = AppInfo.getAppContext().getResources().getString(R.string.e422);
                break;
            case 429:
                errtip = AppInfo.getAppContext().getResources().getString(R.string.e429);
                break;
            case 500:
                errtip = AppInfo.getAppContext().getResources().getString(R.string.common_net_error);
                break;
            default:
                errtip = AppInfo.getAppContext().getResources().getString(R.string.common_net_error);
                break;
        }

        // Appends the code for the user to see: errno 404 gives the e404 text followed by
        // ":(404)", and errno 0 gives the timeout text followed by ":(0)".
        return errtip + ":(" + errno + ")";
    }

    @Override
    public String getHttpErrorToast(int code) {
        // HTTP status codes use the same table, so 503 yields the common network error text
        // followed by ":(503)".
        return getErrorString(code);
    }

    /** A failed secure connection is a failed connection (code 0), as the similarity module reports it. */
    @Override
    public String getHttpSSLExceptionToast() {
        return getErrorString(0);
    }

}
