package unnamed;

import android.os.Build;
import android.widget.EditText;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.feed.fragment.FeedSendFragment;

import java.util.Calendar;

/** What the send steps of FeedSendFragment share: the typed text and posting the feed. */
final class FeedSendSteps {
	private FeedSendSteps() {
	}

	static String content(FeedSendFragment fragment) {
		EditText edit = fragment.getView() == null ? null : (EditText) fragment.getView().findViewById(R.id.content);
		return edit == null ? "" : edit.getText().toString().trim();
	}

	/** Posts the feed: type "0" when pictures follow, "1" for text only. */
	static void publish(ResponseCallback<String> cb, String content, String type) {
		UserApi.publishFeed(cb, content, com.rallerel.blued.utils.BluedPreferences.getLongitude(),
				com.rallerel.blued.utils.BluedPreferences.getLatitude(), "Android" + Build.VERSION.RELEASE,
				Build.MANUFACTURER + Build.MODEL,
				type, Integer.toBinaryString(Calendar.getInstance().getTimeZone().getRawOffset() / 1000));
	}
}
