package com.bramevo.android.module.base.location;

import com.bramevo.android.core.ui.BaseFragment;

/**
 * Lets modules open the app's place picker without knowing it: the app sets its selector at start
 * (LocationSelectModule); until then a request opens nothing.
 */
public class LocationSelectProxy {
    private static final LocationSelectProxy INSTANCE = new LocationSelectProxy();

    private ILocationSelect locationSelect;

    public static LocationSelectProxy getInstance() {
        return INSTANCE;
    }

    public void setLocationSelect(ILocationSelect locationSelect) {
        this.locationSelect = locationSelect;
    }

    public void selectLocation(BaseFragment fragment, int requestCode, String name, String address, double longitude,
                               double latitude, int type) {
        if (locationSelect != null) {
            locationSelect.selectLocation(fragment, requestCode, name, address, longitude, latitude, type);
        }
    }
}
