package unnamed;

import android.view.View;
import android.widget.TextView;

import com.bramevo.android.ui.wheel.widget.OnWheelChangedListener;
import com.bramevo.android.ui.wheel.widget.WheelView;
import com.rallerel.blued.R;

/**
 * A new city shows the place in the label: "province city" in Chinese, "city, province"
 * otherwise. Only the label changes (the location kept for the result follows the province wheel).
 */
public class ModifyCityWheelChangedListener implements OnWheelChangedListener {

	private final LocationWheelHost fragment;
	private final WheelView province;
	private final WheelView city;

	public ModifyCityWheelChangedListener(LocationWheelHost fragment, WheelView province, WheelView city) {
		this.fragment = fragment;
		this.province = province;
		this.city = city;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		String[][] cities = fragment.buildCityNames();
		int p = province.getCurrentItem();
		if (p < 0 || p >= cities.length || newValue < 0 || newValue >= cities[p].length) {
			return;
		}
		String provinceName = fragment.getProvinceManager().getProvinceList().get(p).getProvinceName();
		String cityName = cities[p][newValue];
		View root = fragment.getView() != null ? fragment.getView() : city.getRootView();
		TextView label = (TextView) root.findViewById(R.id.tv_location);
		if (label == null) {
			return;
		}
		label.setText(ConfigUtils.isChineseLocale() ? provinceName + " " + cityName : cityName + ", " + provinceName);
	}
}
