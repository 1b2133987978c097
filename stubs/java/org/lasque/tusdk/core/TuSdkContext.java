/* Stand-in for TuSDK: the SDK's application context and its asset loading. */
package org.lasque.tusdk.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class TuSdkContext {
    /** The running application (TuSdk.init is not called by the app, so the process's application is used). */
    public static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** A prepared player for an asset file; null when the asset is absent. */
    public static MediaPlayer loadMediaAsset(String path) {
        Context context = context();
        if (context == null || path == null) return null;
        try (AssetFileDescriptor fd = context.getAssets().openFd(path)) {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.prepare();
            return player;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
