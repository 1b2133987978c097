/*
 * Opens a followed live in PlayingOnliveFragment, either through an instance bound to a context or
 * through the static open used by item click listeners.
 */
package unnamed;

import android.content.Context;

import com.rallerel.blued.ui.live.fragment.PlayingOnliveFragment;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.LiveAnchorModel;

/** Opens a live of the follow lists in its viewer room. */
public class LiveFollowHelper {
	private final Context context;

	public LiveFollowHelper(Context context) {
		this.context = context;
	}

	public void openLive(BluedLiveListData live) {
		open(context, live);
	}

	static void open(Context context, BluedLiveListData live) {
		// A null live or a null lid ends without opening anything; lid must also be decimal text,
		// because Long.parseLong throws otherwise.
		if (live == null || live.lid == null) {
			return;
		}
		LiveAnchorModel anchor = live.anchor;
		// Without anchor data, a stand-alone anchor carrying only the live's uid is passed so the
		// room still knows whose live it is.
		if (anchor == null) {
			anchor = new LiveAnchorModel();
			anchor.uid = live.uid;
		}
		PlayingOnliveFragment.show(context, (short) 4, Long.parseLong(live.lid), anchor, "live_follow", 0, live.pic_url, null);
	}
}
