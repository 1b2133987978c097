/* Stand-in for the Flutter embedding (io.flutter, served only from download.flutter.io): the members the flutter_lottie plugin calls. */
package io.flutter.plugin.common;

import android.content.Context;

import io.flutter.plugin.platform.PlatformViewRegistry;

public interface PluginRegistry {

    /** What a plugin registering with the (v1) embedding is handed. */
    interface Registrar {
        Context context();

        PlatformViewRegistry platformViewRegistry();

        /** The Android asset path of a Flutter asset (under flutter_assets/). */
        String lookupKeyForAsset(String asset);
    }
}
