/* Stand-in for TuSDK: the result of a capture (the picture taken). */
package org.lasque.tusdk.core;

import android.graphics.Bitmap;

public class TuSdkResult {
    public Bitmap image;
}
