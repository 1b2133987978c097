package unnamed;

import android.content.Context;

import com.rallerel.blued.ui.group.model.Province;

import java.util.List;

/** The province wheel of the location editor: the names of the fragment's loaded provinces. */
public class ModifyProvinceWheelAdapter extends StringWheelAdapter {

	public ModifyProvinceWheelAdapter(LocationWheelHost fragment, Context context) {
		super(context, names(fragment.getProvinceManager().getProvinceList()));
		setTextSize(18);
	}

	private static String[] names(List<Province> provinces) {
		if (provinces == null) {
			return new String[0];
		}
		String[] names = new String[provinces.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = provinces.get(i).getProvinceName();
		}
		return names;
	}
}
