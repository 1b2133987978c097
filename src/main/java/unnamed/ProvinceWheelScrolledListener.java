package unnamed;

import com.bramevo.android.ui.wheel.widget.OnWheelScrollListener;
import com.bramevo.android.ui.wheel.widget.WheelView;
import com.rallerel.blued.ui.group.GroupLocationFragment;

/** When the province wheel comes to rest, the city wheel shows the cities of the province it rests on. */
public class ProvinceWheelScrolledListener implements OnWheelScrollListener {

	private final GroupLocationFragment fragment;
	private final WheelView city;
	private final WheelView province;

	public ProvinceWheelScrolledListener(GroupLocationFragment fragment, WheelView city, WheelView province) {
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
