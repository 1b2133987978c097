package unnamed;

import com.bramevo.android.ui.wheel.widget.OnWheelChangedListener;
import com.bramevo.android.ui.wheel.widget.WheelView;

/** A new province (set in code or picked) fills the city wheel with that province's cities. */
public class ModifyProvinceWheelChangedListener implements OnWheelChangedListener {

	private final LocationWheelHost fragment;
	private final WheelView city;

	public ModifyProvinceWheelChangedListener(LocationWheelHost fragment, WheelView city) {
		this.fragment = fragment;
		this.city = city;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		fragment.updateCityWheel(city, fragment.buildCityNames(), newValue);
	}
}
