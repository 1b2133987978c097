/* Stand-in for TuSDK: the GL view showing the filter chain's output; frames reaching it redraw it (no GL here). */
package org.lasque.tusdk.core.seles.output;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import org.lasque.tusdk.core.seles.sources.SelesOutput;

public class SelesSmartView extends View implements SelesOutput.SelesInput {
    private SelesOutput renderer;
    private RectF displayRect = new RectF(0f, 0f, 1f, 1f);
    private int rendererFPS;
    private boolean continuously;

    public SelesSmartView(Context context) {
        super(context);
    }

    public void setRenderer(SelesOutput renderer) {
        this.renderer = renderer;
    }

    public void setDisplayRect(RectF rect) {
        if (rect != null) displayRect = rect;
    }

    public void setRendererFPS(int fps) {
        rendererFPS = fps;
    }

    public void setRenderModeContinuously() {
        continuously = true;
    }

    public void setRenderModeDirty() {
        continuously = false;
    }

    public boolean isRenderModeContinuously() {
        return continuously;
    }

    public void requestRender() {
        postInvalidate();
    }

    @Override
    public void newFrameReady(long frameTime) {
        requestRender();
    }
}
