/* Stand-in for TuSDK: the SDK entry; here only its temporary folder. */
package org.lasque.tusdk.core;

import android.content.Context;

import java.io.File;

public class TuSdk {
    /** The SDK's temporary folder in the app's cache (created when missing). */
    public static File getAppTempPath() {
        Context context = TuSdkContext.context();
        File base = context == null ? new File(System.getProperty("java.io.tmpdir"))
                : (context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir());
        File dir = new File(base, "TuSdkTemp");
        dir.mkdirs();
        return dir;
    }
}
