package unnamed;

import com.bramevo.android.ui.wheel.widget.WheelView;

import com.rallerel.blued.ui.group.GroupLocationFragment;

/** The group location page's use of ModifyProvinceWheelChangedListener (the wheels work alike on both location pages). */
public class ProvinceWheelChangedListener extends ModifyProvinceWheelChangedListener {

	public ProvinceWheelChangedListener(GroupLocationFragment fragment, WheelView city) {
		super(fragment, city);
	}
}
