package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.rallerel.blued.ui.live.model.BluedLiveListData;

/** A tap on a live of the follow lists opens its room. */
public class LivingItemClickListener implements AdapterView.OnItemClickListener {
	public LivingItemClickListener(Object page, Object unused) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof BluedLiveListData) {
			LiveFollowHelper.open(view.getContext(), (BluedLiveListData) item);
		}
	}
}
