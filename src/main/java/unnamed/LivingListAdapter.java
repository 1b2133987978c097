package unnamed;

import android.content.Context;

import com.rallerel.blued.ui.live.model.BluedLiveListData;

import java.util.List;

/** Rows of the followed users on air: as the live follow list's rows. */
public class LivingListAdapter extends LiveFollowAdapter {
	public LivingListAdapter(Context context, List<BluedLiveListData> lives) {
		super(context, lives);
	}
}
