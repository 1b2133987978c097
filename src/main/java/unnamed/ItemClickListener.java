package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rallerel.blued.activity.UserInfoActivity;
import com.rallerel.blued.chat.activity.LoadBigImageActivity;
import com.rallerel.blued.model.BluedIngSelfFeed;

/**
 * A tap on a feed of the user page opens its first picture full size.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
	private final UserInfoActivity activity;

	public ItemClickListener(UserInfoActivity activity, byte unused) {
		this.activity = activity;
	}

	/** On the live follow list a tap opens the live's room. */
	public ItemClickListener(LiveListPage livePage, Object unused) {
		this.activity = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof com.rallerel.blued.ui.live.model.BluedLiveListData) {
			LiveFollowHelper.open(view.getContext(), (com.rallerel.blued.ui.live.model.BluedLiveListData) item);
			return;
		}
		if (!(item instanceof BluedIngSelfFeed)) {
			return;
		}
		String[] pics = ((BluedIngSelfFeed) item).getFeed_pics();
		if (pics != null && pics.length > 0 && !StringUtils.isEmpty(pics[0])) {
			Intent intent = new Intent(activity, LoadBigImageActivity.class);
			intent.putExtra("photo", pics[0]);
			activity.startActivity(intent);
		}
	}
}
