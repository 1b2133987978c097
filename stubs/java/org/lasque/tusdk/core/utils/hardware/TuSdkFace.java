/* Stand-in for TuSDK: a detected face, its box as fractions of the picture. */
package org.lasque.tusdk.core.utils.hardware;

import android.graphics.RectF;

public class TuSdkFace {
    public RectF rect;
}
