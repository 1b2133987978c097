/* Stand-in for TuSDK: a filter by its code, wrapping the chain element that carries it (frames pass through). */
package org.lasque.tusdk.core.seles.tusdk;

import org.lasque.tusdk.core.seles.output.SelesSmartView;
import org.lasque.tusdk.core.seles.sources.SelesOutInput;
import org.lasque.tusdk.core.utils.hardware.InterfaceOrientation;

public class FilterWrap {
    private final String code;
    private final SelesOutInput filter = new SelesOutInput();
    private InterfaceOrientation orientation = InterfaceOrientation.Portrait;

    public FilterWrap(String code) {
        this.code = code;
    }

    public boolean equalsCode(String other) {
        return code != null && code.equals(other);
    }

    public SelesOutInput getFilter() {
        return filter;
    }

    /** The filter's output goes to the view. */
    public void bindWithCameraView(SelesSmartView view) {
        if (view != null) filter.addTarget(view);
    }

    /** The orientation its textures are turned to. */
    public void rotationTextures(InterfaceOrientation orientation) {
        if (orientation != null) this.orientation = orientation;
    }

    /** Renders the current frame again; no GPU program here, nothing to render. */
    public void processImage() {
    }

    @Override
    public FilterWrap clone() {
        FilterWrap copy = new FilterWrap(code);
        copy.orientation = orientation;
        return copy;
    }

    public void destroy() {
        filter.removeAllTargets();
    }
}
