package com.bramevo.android.module.base.location;

import com.bramevo.android.core.ui.BaseFragment;

/** Opens the app's place picker for a module's page; the pick comes back to fragment under requestCode. */
public interface ILocationSelect {
    void selectLocation(BaseFragment fragment, int requestCode, String name, String address, double longitude,
                        double latitude, int type);
}
