package unnamed;

import com.bramevo.android.ui.wheel.widget.WheelView;

import com.rallerel.blued.ui.group.GroupLocationFragment;

/** The group location page's use of ModifyCityWheelChangedListener (the wheels work alike on both location pages). */
public class CityWheelChangedListener extends ModifyCityWheelChangedListener {

	public CityWheelChangedListener(GroupLocationFragment fragment, WheelView province, WheelView city) {
		super(fragment, province, city);
	}
}
