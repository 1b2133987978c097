/* Stand-in for TuSDK: rectangle helpers. */
package org.lasque.tusdk.core.utils;

import android.graphics.RectF;

import org.lasque.tusdk.core.struct.TuSdkSize;

public class RectHelper {
    /**
     * The smallest rectangle of the size's aspect ratio that covers bounds, centred on it (so it reaches
     * outside bounds on the longer side): a 4:3 picture over a 1080x1920 view gives -740..1820 x 0..1920.
     */
    public static RectF makeRectWithAspectRatioOutsideRect(TuSdkSize aspect, RectF bounds) {
        if (aspect == null || !aspect.isSize() || bounds == null || bounds.height() <= 0) return null;
        float ratio = aspect.getRatioFloat();
        float w = bounds.width();
        float h = bounds.height();
        if (w / h > ratio) {
            h = w / ratio;
        } else {
            w = h * ratio;
        }
        float left = bounds.centerX() - w / 2f;
        float top = bounds.centerY() - h / 2f;
        return new RectF(left, top, left + w, top + h);
    }
}
