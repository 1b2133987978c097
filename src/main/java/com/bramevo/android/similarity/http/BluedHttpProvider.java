/*
 * Builds and sends a POST that asks the server about a patch. The app version, the given patch
 * code and channel, and a fixed app flag are added to the shared base parameters. They are logged
 * under the "PTH" tag and posted to serverUrl plus "/acmeapp/patch".
 */
package com.bramevo.android.similarity.http;

import android.util.Log;

import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.utils.CommonTools;

import java.util.Map;

import org.apache.http.HttpEntity;

public class BluedHttpProvider {
    public static void postPatch(String serverUrl, String patchCode, String channel, StringHttpResponseHandler responseHandler) {
        String versionCode = CommonTools.getVersionCode();
        Map<String, String> parameters = BluedHttpTools.getBaseParams();
        parameters.put("version_code", versionCode);
        parameters.put("patch_code", patchCode);
        parameters.put("channel", channel);
        parameters.put("app", "1");
        String url = serverUrl + "/acmeapp/patch";

        Log.i("PTH", "version_code:" + versionCode);
        Log.i("PTH", "patch_code:" + patchCode);
        Log.i("PTH", "channel:" + channel);
        Log.i("PTH", "url:" + url);

        // Headers come from BluedHttpTools.getHeaders(false), the parameter map becomes the
        // request body, and the answer is delivered to responseHandler.
        HttpManager.post(url, responseHandler).setHeaders(BluedHttpTools.getHeaders(false)).setEntity(BluedHttpTools.buildEntity(parameters)).execute();
    }
}
