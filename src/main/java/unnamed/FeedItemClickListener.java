package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rallerel.blued.activity.DynamicDetailsActivity;
import com.rallerel.blued.activity.MyIngFeedActivity;
import com.rallerel.blued.model.BluedIngSelfFeed;

/**
 * A tap on one of the user's posts opens its details (comments and likes), request code 40 so the
 * list reloads when the details come back with RESULT_OK (e.g. after a delete).
 */
public class FeedItemClickListener implements AdapterView.OnItemClickListener {
	private final MyIngFeedActivity activity;

	public FeedItemClickListener(MyIngFeedActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof BluedIngSelfFeed) {
			Intent intent = new Intent(activity, DynamicDetailsActivity.class);
			intent.putExtra(DynamicDetailsActivity.EXTRA_FEED_ID, ((BluedIngSelfFeed) item).getFeed_id());
			activity.startActivityForResult(intent, 40);
		}
	}
}
