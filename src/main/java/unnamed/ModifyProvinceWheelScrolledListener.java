package unnamed;

import com.bramevo.android.ui.wheel.widget.OnWheelScrollListener;
import com.bramevo.android.ui.wheel.widget.WheelView;

/** When the province wheel comes to rest, the city wheel shows the cities of the province it rests on. */
public class ModifyProvinceWheelScrolledListener implements OnWheelScrollListener {

	private final LocationWheelHost fragment;
	private final WheelView city;
	private final WheelView province;

	public ModifyProvinceWheelScrolledListener(LocationWheelHost fragment, WheelView city, WheelView province) {
		this.fragment = fragment;
		this.city = city;
		this.province = province;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		fragment.updateCityWheel(city, fragment.buildCityNames(), province.getCurrentItem());
	}
}
