package unnamed;

import com.bramevo.android.ui.wheel.widget.OnWheelChangedListener;
import com.bramevo.android.ui.wheel.widget.WheelView;
import com.rallerel.blued.ui.group.GroupLocationFragment;

/** A new province (set in code or picked) fills the city wheel with that province's cities. */
public class ProvinceWheelChangedListener implements OnWheelChangedListener {

	private final GroupLocationFragment fragment;
	private final WheelView city;

	public ProvinceWheelChangedListener(GroupLocationFragment fragment, WheelView city) {
		this.fragment = fragment;
		this.city = city;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		fragment.updateCityWheel(city, fragment.buildCityNames(), newValue);
	}
}
