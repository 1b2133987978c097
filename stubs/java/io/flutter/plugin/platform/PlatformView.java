/* Stand-in for the Flutter embedding (io.flutter, served only from download.flutter.io): the members the flutter_lottie plugin calls. */
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
