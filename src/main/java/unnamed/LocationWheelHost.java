package unnamed;

import android.view.View;

import com.bramevo.android.ui.wheel.widget.WheelView;
import com.rallerel.blued.ui.group.model.Province;

/** A page with the province and city wheels (the group location page and its editor): what the wheels' listeners read. */
public interface LocationWheelHost {
	Province getProvinceManager();

	String[][] buildCityNames();

	void updateCityWheel(WheelView city, String[][] cityWheel, int index);

	View getView();
}
