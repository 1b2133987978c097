package unnamed;

import android.content.Context;

import com.rallerel.blued.ui.group.GroupLocationFragment;

/** The group location page's use of ModifyProvinceWheelAdapter (the wheels work alike on both location pages). */
public class ProvinceWheelAdapter extends ModifyProvinceWheelAdapter {

	public ProvinceWheelAdapter(GroupLocationFragment fragment, Context context) {
		super(fragment, context);
	}
}
