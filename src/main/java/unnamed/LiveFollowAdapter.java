/*
 * Adapts a list of lives into rows showing the host's name, the title and the watcher count. The
 * list is kept by reference rather than copied, so after a caller changes it, notifyDataSetChanged
 * shows the new contents.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.live.model.BluedLiveListData;

import java.util.List;

/** Rows of the live follow list: the host, the live's title and how many watch. */
public class LiveFollowAdapter extends BaseAdapter {
	private final Context context;
	private final List<BluedLiveListData> lives;

	public LiveFollowAdapter(Context context, List<BluedLiveListData> lives) {
		this.context = context;
		this.lives = lives;
	}

	@Override
	public int getCount() {
		return lives.size();
	}

	@Override
	public BluedLiveListData getItem(int position) {
		return lives.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position stands in for an id, so ids change when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is reused as-is; each of its three text fields is overwritten
		// below, so no value from an earlier row remains.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_live_follow, parent, false);
		// A live without an anchor gets an empty host name rather than a null lookup.
		BluedLiveListData live = lives.get(position);
		((TextView) row.findViewById(R.id.tv_username)).setText(live.anchor == null ? "" : live.anchor.name);
		((TextView) row.findViewById(R.id.tv_live_description)).setText(live.title);
		((TextView) row.findViewById(R.id.tv_audience_count)).setText(context.getString(R.string.live_watching, live.realtime_count));
		return row;
	}
}
