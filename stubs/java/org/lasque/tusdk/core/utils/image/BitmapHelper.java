/* Stand-in for TuSDK: bitmap decoding and crop-resizing. */
package org.lasque.tusdk.core.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import org.lasque.tusdk.core.struct.TuSdkSize;

public class BitmapHelper {
    /** Decodes picture data (null for none or undecodable data). */
    public static Bitmap imageDecode(byte[] data, boolean mutable) {
        if (data == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = mutable;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * The picture turned (and mirrored) by its orientation, cropped around its centre to the ratio (size's own
     * ratio when ratio is 0) and scaled down to fit size.
     */
    public static Bitmap imageCorpResize(Bitmap image, TuSdkSize size, float ratio, ImageOrientation orientation,
            boolean filter) {
        if (image == null) return null;
        Matrix turn = new Matrix();
        if (orientation != null) {
            if (orientation.isMirrored()) turn.postScale(-1f, 1f);
            turn.postRotate(orientation.getDegree());
        }
        Bitmap turned = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), turn, filter);
        if (ratio <= 0 && size != null && size.isSize()) ratio = size.getRatioFloat();
        int w = turned.getWidth();
        int h = turned.getHeight();
        if (ratio > 0) {
            if (w / (float) h > ratio) w = Math.round(h * ratio);
            else h = Math.round(w / ratio);
        }
        float scale = 1f;
        if (size != null && size.isSize()) scale = Math.min(1f, Math.min(size.width / (float) w, size.height / (float) h));
        Matrix resize = new Matrix();
        resize.postScale(scale, scale);
        return Bitmap.createBitmap(turned, (turned.getWidth() - w) / 2, (turned.getHeight() - h) / 2, w, h, resize,
                filter);
    }
}
