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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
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
