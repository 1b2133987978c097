/* Stand-in for TuSDK: the device orientation listener, reporting the interface orientation (nearest quarter turn). */
package org.lasque.tusdk.core.listener;

import android.content.Context;
import android.view.OrientationEventListener;

import org.lasque.tusdk.core.utils.hardware.InterfaceOrientation;

public class TuSdkOrientationEventListener extends OrientationEventListener {
    public interface TuSdkOrientationDelegate {
        void onOrientationChanged(InterfaceOrientation orientation);
    }

    public interface TuSdkOrientationDegreeDelegate {
        void onOrientationDegreeChanged(int degree);
    }

    private TuSdkOrientationDelegate delegate;
    private TuSdkOrientationDegreeDelegate degreeDelegate;
    private InterfaceOrientation orientation = InterfaceOrientation.Portrait;

    public TuSdkOrientationEventListener(Context context) {
        super(context);
    }

    public void setDelegate(TuSdkOrientationDelegate delegate, TuSdkOrientationDegreeDelegate degreeDelegate) {
        this.delegate = delegate;
        this.degreeDelegate = degreeDelegate;
    }

    @Override
    public void onOrientationChanged(int degree) {
        if (degree == ORIENTATION_UNKNOWN) return;
        if (degreeDelegate != null) degreeDelegate.onOrientationDegreeChanged(degree);
        int quarter = ((degree + 45) / 90 * 90) % 360;
        for (InterfaceOrientation o : InterfaceOrientation.values()) {
            if (o.getDegree() == quarter && o != orientation) {
                orientation = o;
                if (delegate != null) delegate.onOrientationChanged(o);
            }
        }
    }
}
