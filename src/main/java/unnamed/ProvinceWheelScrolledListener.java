package unnamed;

import com.bramevo.android.ui.wheel.widget.WheelView;

import com.rallerel.blued.ui.group.GroupLocationFragment;

/** The group location page's use of ModifyProvinceWheelScrolledListener (the wheels work alike on both location pages). */
public class ProvinceWheelScrolledListener extends ModifyProvinceWheelScrolledListener {

	public ProvinceWheelScrolledListener(GroupLocationFragment fragment, WheelView city, WheelView province) {
		super(fragment, city, province);
	}
}
