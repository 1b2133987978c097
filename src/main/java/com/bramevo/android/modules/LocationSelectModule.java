/*
 * Connects a location picker to the base module. registerSelector gives LocationSelectProxy an
 * ILocationSelect that copies the name, address and coordinates into a PositionPOIModel and opens
 * LocationFragment's picker.
 */
package com.bramevo.android.modules;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.module.base.location.ILocationSelect;
import com.bramevo.android.module.base.location.LocationSelectProxy;
import com.rallerel.blued.ui.feed.fragment.LocationFragment;
import com.rallerel.blued.ui.msg.model.PositionPOIModel;

public class LocationSelectModule {

    protected static ILocationSelect locationSelector = new ILocationSelect() {
        @Override
        public void selectLocation(BaseFragment fragment, int requestCode, String name, String address, double longitude, double latitude, int type) {
            PositionPOIModel model = new PositionPOIModel();
            model.name = name;
            model.address = address;
            model.longitude = longitude;
            model.latitude = latitude;

            // The fragment, type and requestCode are passed on as given; only the place fields are
            // repacked into the model.
            LocationFragment.launchPicker(fragment, type, model, requestCode);
        }
    };

    public static void registerSelector() {
        LocationSelectProxy.getInstance().setLocationSelect(locationSelector);
    }
}
