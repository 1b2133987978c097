/* Stand-in for TuSDK: a still picture as the source of a filter chain; the filters pass it on, so the processed
   output is the picture itself. */
package org.lasque.tusdk.core.seles.sources;

import android.graphics.Bitmap;

public class SelesPicture extends SelesOutput {
    private final Bitmap image;

    public SelesPicture(Bitmap image, boolean smoothlyScaleOutput) {
        this.image = image;
    }

    public void processImage() {
        informTargetsAboutNewFrame(0);
    }

    public Bitmap imageFromCurrentlyProcessedOutput() {
        return image;
    }
}
